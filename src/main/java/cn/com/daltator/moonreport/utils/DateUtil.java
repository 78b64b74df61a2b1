/*
 * Formats a millisecond timestamp as a yyyy-MM-dd string through the inherited getTime.
 */
package cn.com.daltator.moonreport.utils;

import cn.com.daltator.lib.utils.LibDateUtil;

public class DateUtil extends LibDateUtil {

	public static String getTime(long milliseconds) {
		return getTime(milliseconds, "yyyy-MM-dd");
	}
}
