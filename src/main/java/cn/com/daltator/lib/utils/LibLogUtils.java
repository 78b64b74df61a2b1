package cn.com.daltator.lib.utils;

import android.util.Log;

/**
 * Log helper of the lib.
 */
public class LibLogUtils {

    private static final String TAG = "DaltatorLib";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
