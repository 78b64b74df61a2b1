package cn.com.daltator.lib.utils;

/**
 * String helpers of the lib; the app's StringUtil extends this class.
 */
public class LibStringUtil {

    /**
     * True for null and for a string that is empty or only white space, so " " counts as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
