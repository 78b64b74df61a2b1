/*
 * Collects static helpers used across the app's screens: a cached device identifier, login token
 * and user id appended to URLs, routing of error responses either to the login screen or to a
 * toast, price text with a smaller decimal part, dp/px conversion, tablet detection, day-level
 * date comparison, and an exit dialog. Session values are read from ClientStateManager on each
 * call. The static IMEI field is the only state kept between calls.
 */
package cn.com.daltator.moonreport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;

import cn.com.daltator.lib.utils.LibPublicUtil;
import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.AppStartActivity;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.LoginActivity;
import cn.com.daltator.moonreport.MainTabActivity;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.X5WebViewActivity;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.api.model.ResultNomalBase;
import cn.com.daltator.moonreport.manager.ActivityManager;

import com.alibaba.fastjson.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.ui.KJActivityStack;

/**
 * 公共方法类
 * 
 */
public class PublicUtil extends LibPublicUtil {

    /**
     * Lazily filled cache for getMachineImei; it stays empty until a lookup returns a non-empty
     * value.
     */
    private static String IMEI;

    /**
     * 获取手机IMEI
     */
    public static String getMachineImei() {
        // An empty cached value is not treated as a hit, so a failed or empty lookup is retried on
        // the next call.
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }
        try {
            IMEI = getMachineImei(AppContext.getInstance());
            return IMEI;
        } catch (Exception e) {
            // A failure, such as a missing phone-state permission, is logged and the caller gets
            // an empty string instead of an exception.
            LogUtils.d("获取手机状态权限未开启");
        }
        return "";
    }

    /**
     * The dialog cannot be dismissed, so the user's only way out is its button, which opens login
     * and finishes the current screen.
     */
    public static void showMessageTokenExpire(final Activity context) {
        new CommonAlertDialog.Builder(context).setCancelable(false).setMessage(context.getString(R.string.token_out)).setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                context.finish();
            }
        }).show();
    }

    /**
     * 获取地址，加上token和userid
     */
    public static String getTokenString(String url) {
        // Picks the separator so the parameters join an existing query: "a/b" becomes
        // "a/b?token=T&userid=U", while "a/b?x=1" becomes "a/b?x=1&token=T&userid=U".
        if (url.indexOf("?") == -1) {
            return url + "?token=" + ClientStateManager.getLoginToken() + "&userid=" + ClientStateManager.getUserId();
        } else {
            return url + "&token=" + ClientStateManager.getLoginToken() + "&userid=" + ClientStateManager.getUserId();
        }
    }

    public static void showLogin(Context context, boolean showToast) {
        // If the activity cannot be started, the exception is only logged and no toast is shown.
        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);

            context.startActivity(intent);

            if (showToast) {
                showToast(context, context.getString(R.string.login_first_content));
            }
        } catch (Exception e) {
            LogUtils.e("showLogin", "please sure context is activity");
        }
    }

    public static void showLogin(Context context) {
        showLogin(context, true);
    }

    public static void showErrorMsg(Context context, String str) {
        // A null or empty message falls back to the generic server-timeout toast.
        if (StringUtils.isEmpty(str)) {
            showToastServerOvertime(context);
        } else {
            showToast(context, str);
        }
    }

    /**
     * These no-context overloads use the application instance, so they can be called from code
     * that holds no Activity.
     */
    public static void showToast(String msg) {
        showToast(AppContext.getInstance(), msg);
    }

    public static void showToastServerBusy() {
        showToastServerBusy(AppContext.getInstance());
    }

    public static void showToastServerOvertime() {
        showToastServerOvertime(AppContext.getInstance());
    }

    public static void showToastNoInternet() {
        showToastNoInternet(AppContext.getInstance());
    }

    public static void showErrorMsg(final Activity activity, ResultBase response, final LoginUtil.LoginCallback loginCallback) {

        // An expired token sends the user to login; any other code shows the mapped local message
        // if one exists, otherwise the server's own description.
        if (Constants.RESPONSE_RESULT_TOKEN_EXPIRED.equals(response.getRespCode())) {
            gotoLogin(activity);
        } else {
            String msg = Constants.ERROR_MAP.get(response.getRespCode());
            if (StringUtils.isEmpty(msg)) {
                showToast(activity, response.getRespDesc());
            } else {
                showToast(activity, msg);
            }
        }
    }

    public static void gotoLogin(Activity activity) {
        showToast(activity, activity.getString(R.string.token_expired_error));

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isExpired",true);
        // The main tab and start screens are finished and marked for restart. Any other screen
        // stays on the stack, so after logging in the user returns to it.
        if (activity instanceof MainTabActivity || activity instanceof AppStartActivity) {
            intent.putExtra("restartMain", true);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // 重新回到当前页面
            intent.putExtra("restartMain", false);
            activity.startActivity(intent);
        }
    }

    public static void showErrorMsgNomal(final Activity activity, ResultNomalBase response, final LoginUtil.LoginCallback loginCallback) {
        // Same routing as the ResultBase version, but it reads this response type's own code and
        // message fields and compares against the other expired-token constant.
        if (Constants.RESPONSE_RESULT_TOKEN_EXPIRED_ANGEL == response.getResponseCode()) {
            gotoLogin(activity);
        } else {
            String msg = Constants.ERROR_MAP.get(response.getResponseCode());
            if (StringUtils.isEmpty(msg)) {
                showToast(activity, response.getResponseMsg());
            } else {
                showToast(activity, msg);
            }
        }
    }

    public static String getPriceFrom(int price) {
        // The price is in hundredths, so 1999 is formatted from 19.99.
        return getPriceFrom(price / 100.0);
    }

    public static SpannableString getPriceFrom(int price, int decimalPointSize) {

        String data = getPriceFrom(price / 100.0);
        SpannableString spannableString = new SpannableString(data);
        // Resizes everything after the first '.', for example "19.99" to "99", to decimalPointSize
        // pixels. If the text has no '.', indexOf gives -1 and the span covers the whole string.
        spannableString.setSpan(new AbsoluteSizeSpan(decimalPointSize), data.indexOf('.') + 1, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String getAppInfo() {
        Map<String, String> info = new HashMap<>();
        // The result is a JSON object with "version" and "client" keys. HashMap gives no fixed key
        // order in the output.
        info.put("version", AppContext.getInstance().getPackageInfo().versionName);
        info.put("client", "android");
        return JSONObject.toJSONString(info);
    }

    public static void clearUserData(Context context) {
        ClientStateManager.setLoginToken("");
    }

    /**
     * 打开webview
     */
    public static void openWebView(Context context, Fragment fragment, String url, String mid, boolean isFavorite, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("mid", mid);
        intent.putExtra("isFavorite", isFavorite);
        intent.putExtra("progress", true);
        intent.setClass(context, X5WebViewActivity.class);
        // The fragment launches the screen, so the result comes back to that fragment's
        // onActivityResult with requestCode. The context only supplies the package for the target
        // class.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 退出app
     */
    public static void exitDialog(final Activity context) {
        new CommonAlertDialog.Builder(context).setMessage(R.string.exit_app_msg).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both activity stacks are emptied. The second call is guarded so an exception
                // there is logged and does not escape the click handler.
                ActivityManager.getInstance().finishAllActivity();
                try {
                    KJActivityStack.create().finishAllActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.btn_cancel, null).show();
    }

    public static Uri getUriByResId(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }


    public static boolean isPad(Context context) {
        String MODEL = Build.MODEL;
        //特殊机型判断：GEM-703LT不算平板
        if ("GEM-703LT".equalsIgnoreCase(MODEL) || MODEL.contains("GEM-703LT")) {
            return false;
        }
        // Masks out the screen size class, so large and xlarge layouts count as tablets and small
        // or normal ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.3dp at density 2.0 gives
        // 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }


    // 根据一个dp值，转换成px值，在不同的设备中显示都处理中一致的大小

    public static int dp2px(Context context, float dp) {

        // Unlike dip2px, the result is truncated without rounding, so 10.3dp at density 2.0 gives
        // 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

    }


    /**

     * 将px值转换为dip或dp值，保证尺寸大小不变

     */

    public static int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Rounds to the nearest dp: 35px at density 3.0 gives 11.67 + 0.5 = 12.17, so 12.
        return (int) (pxValue / scale + 0.5f);

    }

    /**
     * 判断时间是否已过
     */
    public static boolean isPastDate(String time) {
        boolean result = false;
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting today and parsing it back gives midnight of the current day, so only the
            // date part is compared.
            String now = dft.format(new Date());

            long nowTime = dft.parse(now).getTime();
            long timeTime = dft.parse(time).getTime();
            // True only for a strictly earlier day. Today's date gives false, and so does an
            // unparseable string, because the exception is caught and result keeps its initial
            // value.
            if (timeTime < nowTime) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * java替换html标签<br/>
     */
    public static String parseBr(String str) {
        // Only the exact "<br/>" form is replaced; variants such as "<br>" or "<br />" are left as
        // they are.
        return str.replace("<br/>" , "\n");
    }
}
