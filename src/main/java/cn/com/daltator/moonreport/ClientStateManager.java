package cn.com.daltator.moonreport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's state (login token, user id, name, mobile) and the push client id, kept in
 * the app's SharedPreferences so they survive a restart.
 */
public class ClientStateManager {

    private static final String PREFS_NAME = "client_state";

    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_MOBILE = "user_mobile";
    private static final String KEY_CLIENT_ID = "client_id";

    private static SharedPreferences getPreferences() {
        return AppContext.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return getPreferences().getString(key, "");
    }

    private static void set(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static String getLoginToken() {
        return get(KEY_LOGIN_TOKEN);
    }

    public static void setLoginToken(String token) {
        set(KEY_LOGIN_TOKEN, token);
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    public static void setUserId(String userId) {
        set(KEY_USER_ID, userId);
    }

    public static String getUserName() {
        return get(KEY_USER_NAME);
    }

    public static void setUserName(String userName) {
        set(KEY_USER_NAME, userName);
    }

    public static String getUserMoblie() {
        return get(KEY_USER_MOBILE);
    }

    public static void setUserMoblie(String mobile) {
        set(KEY_USER_MOBILE, mobile);
    }

    /** The push (Getui) client id, stored by AppIntentService and sent with the login. */
    public static String getClientId() {
        return get(KEY_CLIENT_ID);
    }

    public static void setClientId(String clientId) {
        set(KEY_CLIENT_ID, clientId);
    }
}
