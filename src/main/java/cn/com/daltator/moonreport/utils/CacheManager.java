/*
 * Measures and clears three cache locations together: the context cache directory, the private
 * "webview" directory, and FileUtil's temp directory. The size is summed in bytes and formatted by
 * the inherited getFormatSize. The temp path is only meaningful after FileUtil.init has run.
 */
package cn.com.daltator.moonreport.utils;

import android.content.Context;

import cn.com.daltator.lib.utils.LibCacheUtil;

import java.io.File;

public class CacheManager extends LibCacheUtil {

	/** 获取应用程序缓存文件夹下的所有文件大小 */
	public static String getBlueMoonCacheSize(Context context) throws Exception {
		File file = context.getCacheDir();

		long size = 0L;
		if (file.exists()) {
			size = getFolderSize(file);
		}
		File webFilesDir = context.getDir("webview", Context.MODE_PRIVATE);
		if (webFilesDir.exists()) {
			size += getFolderSize(webFilesDir);
		}

		File tmpDir = new File(FileUtil.getPathTemp());
		if (tmpDir.exists()) {
			size += getFolderSize(tmpDir);
		}
		return getFormatSize(size);
	}

	/** 清除应用程序缓存文件夹下所有的文件 */
	public static void clearBlueMoonCacheSize(Context context) {
		deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
		cleanWebViewCache(context);
		deleteFolderFile(FileUtil.getPathTemp(), false);
	}

}
