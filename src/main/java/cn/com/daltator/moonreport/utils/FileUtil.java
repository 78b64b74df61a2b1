/*
 * Keeps the app's working directory paths, all rooted at one main folder that init chooses. Until
 * init runs the main folder is empty, so getPathTemp returns "/temp" at the filesystem root.
 */
package cn.com.daltator.moonreport.utils;

import android.content.Context;

import cn.com.daltator.lib.utils.LibCacheUtil;
import cn.com.daltator.lib.utils.LibFileUtil;

import java.io.File;

public class FileUtil extends LibFileUtil {

	private static String PATH_MAIN = "";
	private static String PATH_PHOTO = PATH_MAIN + "/images";
	private static String PATH_APK = PATH_MAIN + "/apk";
	private static String PATH_CACHE = PATH_MAIN + "/cache";
	private static String PATH_DOWN = PATH_MAIN + "/down";
	private static String PATH_LOG = PATH_MAIN + "/log";
	private static String PATH_TEMP = PATH_MAIN + "/temp";

	public static String getPathApk() {
		return PATH_APK;
	}

	public static String getPathLog() {
		return PATH_LOG;
	}

	public static String getPathTemp() {
		return PATH_TEMP;
	}

	public static void init(Context act) {
		// Prefers the external cache directory and falls back to the internal cache directory when
		// the external one is null.
		PATH_MAIN = null;
		if (act.getExternalCacheDir() != null) {
			// 有SD卡的时候
			PATH_MAIN = act.getExternalCacheDir().getPath();
		}
		if (PATH_MAIN == null) {
			// 没有SD卡的时候
			PATH_MAIN = act.getCacheDir().getPath();
		}
		// Every derived path is rebuilt here because the field initialisers ran while the main
		// folder was still empty.
		PATH_PHOTO = PATH_MAIN + "/images";
		PATH_APK = PATH_MAIN + "/apk";
		PATH_CACHE = PATH_MAIN + "/cache";
		PATH_DOWN = PATH_MAIN + "/down";
		PATH_LOG = PATH_MAIN + "/log";
		PATH_TEMP = PATH_MAIN + "/temp";
		File mainPath = new File(PATH_PHOTO);
		mainPath.mkdirs();
		File cache = new File(PATH_CACHE);
		cache.mkdirs();
		File down = new File(PATH_DOWN);
		down.mkdirs();
		File log = new File(PATH_LOG);
		log.mkdirs();
		// When mkdirs returns false, for instance because temp already exists from an earlier run,
		// the folder is passed to deleteFolderFile with false, as CacheManager does when clearing
		// caches.
		File temp = new File(PATH_TEMP);
		if (!temp.mkdirs()) {
			LibCacheUtil.deleteFolderFile(PATH_TEMP, false);
		}
	}
}
