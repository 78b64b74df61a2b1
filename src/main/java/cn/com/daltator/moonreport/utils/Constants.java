/*
 * Holds shared server response codes, crypto settings, timing values and two lookup maps. The
 * version check interval works out to 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours, and
 * the splash screen stays at least 3.2 seconds.
 */
package cn.com.daltator.moonreport.utils;

import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.R;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	/**
	 * String codes are matched against the respCode text the server returns; LoginUtil treats
	 * "100" as a successful login.
	 */
	public static final String RESPONSE_RESULT_TOKEN_EXPIRED = "-1";
	public final static String RESPONSE_RESULT_SUCCESS = "100";
	public final static String TAG_HTTP_RESPONSE_SUCCESS = "TAG_HTTP_RESPONSE_SUCCESS";
	public final static String TAG_HTTP_RESPONSE_NOT_SUCCESS = "TAG_HTTP_RESPONSE_NOT_SUCCESS";
	public final static String TAG_HTTP_RESPONSE_EXCEPTION = "TAG_HTTP_RESPONSE_EXCEPTION";
	public final static String TAG_HTTP_RESPONSE_FAILURE = "TAG_HTTP_RESPONSE_FAILURE";
	/**
	 * Integer codes sit alongside the string ones; the token-expired variant, 2301, is
	 * package-private and so visible only inside utils.
	 */
	public final static int RESPONSE_RESULT_LOCAL_PARAM_ERROR = -123;
	public final static int RESPONSE_RESULT_SUCCESS_ANGEL = 0;
	static final int RESPONSE_RESULT_TOKEN_EXPIRED_ANGEL = 2301;
	public final static int RESPONSE_RESULT_SMS_VAILD = 2403;
	// 追踪服务器返回的REGCODE
	public final static String RESPONSE_RESULT_SUCCESS_TRACK = "100";
	public final static String RESPONSE_RESULT_TOO_LONG_TRACK = "101";
	public final static String RESPONSE_RESULT_ERROR_TRACK = "102";
	/** 私钥 */
	public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

	/** des算法关键字 */
	static final String DES = "DES";

	/** des秘钥 */
	public static final String DES_KEY = "YOUR_DES_KEY";

	/** 启动页最少显示时间（毫秒） */
	public static final long SPLASH_SCREEN_MIN_SHOW_TIME = 3200;

	/** APP客户端类型 */
	public static final String APP_TYPE = "reportForm";

	/** 强制检查版本的时间间隔（毫秒） */
	public static final long FORCE_CHECK_VERSION_TIME = 2 * 60 * 60 * 1000;

	/** 打包模式 */
	public static final int MODE_CHECK = 0;

	/**
	 * 通过服务器返回码从自定义异常map中获取对应的描述
	 */
	static final Map<String, String> ERROR_MAP = new HashMap<>();

	static {
		// 无权限
		ERROR_MAP.put("0", AppContext.getInstance()
				.getResources().getString(R.string.no_auth));
		// Both entries are read from string resources once, when Constants is first loaded, so the
		// map keeps the text of that moment.
		ERROR_MAP.put("105", AppContext.getInstance().getResources()
				.getString(R.string.no_empty));
	}

	/** 标示是否已经添加到收藏夹 true：已收藏、false：未收藏 */
	private static final Map<String, Boolean> FAVORITE_MAP = new HashMap<>();

	/**
	 * Returns the single shared mutable map, so every caller reads and writes the same favourite
	 * flags.
	 */
	public static Map<String, Boolean> getFavoriteMap() {
		return FAVORITE_MAP;
	}

}
