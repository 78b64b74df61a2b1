/*
 * Offers log methods at info, debug, error, verbose and warn levels, each with an optional tag and
 * Throwable. Every body is empty, so calls from classes such as LoginUtil write nothing.
 */
package cn.com.daltator.moonreport.utils;

public class LogUtils {

	private static final String TAG = "Blue Moon House";

	public static void i(String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void d(String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void e(String tag) {
	}

	public static void e(String tag, String msg, Throwable tr) {
	}

	public static void e(String tag, String msg) {
	}

	public static void v(String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void i(String tag, String msg, Throwable tr) {
	}

	public static void w(Throwable tr) {
	}

	public static void w(String tag, Throwable tr) {
	}

	public static void w(String tag, String msg) {
	}
}
