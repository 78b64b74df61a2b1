package cn.com.daltator.lib.utils;

/**
 * File helpers of the lib. The app's FileUtil extends this class and keeps its own paths; no
 * member of this class is called by the app.
 */
public class LibFileUtil {
}
