package cn.com.daltator.lib.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache size and cleaning helpers of the lib; the app's CacheManager extends this class.
 */
public class LibCacheUtil {

    /**
     * Total size in bytes of a file, or of every file below a folder.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return file.length();
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * Formats a byte count with one decimal and the largest unit that keeps the value at least 1:
     * 0 gives "0.0B", 1536 gives "1.5KB", then MB, GB and TB.
     */
    public static String getFormatSize(double size) {
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        BigDecimal result = new BigDecimal(Double.toString(value));
        return result.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Deletes everything below the given folder. With deleteThisPath the folder itself (or the
     * file, when the path names a file) is deleted too. An empty path does nothing.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (LibStringUtil.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * Clears what WebView keeps for the app: its databases and everything in the "webview" folder
     * (app_webview), which the app counts in its cache size.
     */
    public static void cleanWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFolderFile(context.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath(), false);
    }
}
