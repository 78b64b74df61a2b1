package cn.com.daltator.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of the lib; the app's DateUtil extends this class.
 */
public class LibDateUtil {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern in the default time
     * zone, e.g. getTime(t, "yyyy-MM-dd") gives "2017-05-03".
     */
    public static String getTime(long milliseconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(milliseconds));
    }
}
