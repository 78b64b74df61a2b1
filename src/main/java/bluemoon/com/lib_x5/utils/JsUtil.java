/*
 * Static helpers for the web layer: parsing query strings from page URLs, running page script
 * through javascript: URLs, checking for and launching other apps or opening links, and tinting
 * images or painting solid or gradient backgrounds. The two parsers share one shape and differ
 * only in their separator and in whether values are Base64-decoded. No method keeps state; each
 * works only on the view or Context it is given.
 */
package bluemoon.com.lib_x5.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;

/**
 * js工具类
 */
public class JsUtil {

    /**
     * 获取JS调用参数（值为Base64编码）
     */
    public static HashMap<String, String> getBMJSParams(String url) {
        // Takes everything after the first '?'. With no '?', indexOf gives -1, so the whole URL is
        // parsed as the query.
        String str = url.substring(url.indexOf("?") + 1, url.length());
        String[] arrays = str.split("&");
        HashMap<String, String> result = new HashMap<>();
        for (int i = 0; i < arrays.length; i++) {
            String key = null;
            String value = null;
            // Pieces with no ':' or starting with ':' are skipped. The split is at the first
            // colon, so any later colons stay in the value.
            if (arrays[i].indexOf(":") > 0) {
                key = arrays[i].substring(0, arrays[i].indexOf(":"));
                value = arrays[i].substring(arrays[i].indexOf(":") + 1);
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                // Decodes with DEFAULT flags and builds the text with the platform default
                // charset. An empty value yields an empty string, and malformed Base64 makes
                // Base64.decode throw IllegalArgumentException, which propagates out of this
                // method.
                value = new String(Base64.decode(value.getBytes(), Base64.DEFAULT));
                Log.d("jsConnect", "result =" + key + "=" + value);
                // A repeated key keeps its last value.
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * 获取参数
     */
    public static HashMap<String, String> getUrlParams(String url) {
        String str = url.substring(url.indexOf("?") + 1, url.length());
        String[] arrays = str.split("&");
        HashMap<String, String> result = new HashMap<>();
        for (int i = 0; i < arrays.length; i++) {
            String key = null;
            String value = null;
            // Same split as getBMJSParams, but on '=' and with no Base64 or URL decoding. For
            // example, p?a=1&b=&=2&c gives a=1 and b="" and drops =2 and c. A '#' fragment stays
            // inside the last value.
            if (arrays[i].indexOf("=") > 0) {
                key = arrays[i].substring(0, arrays[i].indexOf("="));
                value = arrays[i].substring(arrays[i].indexOf("=") + 1);
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                Log.d("jsConnect", "result =" + key + "=" + value);
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * 调用js的方法
     *
     * @param method 方法名
     */
    public static void runJsMethod(WebView webView, String method) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // Builds javascript:name() and loads it, so method may be a dotted path such as
        // app.util.isCloseWebView.
        webView.loadUrl("javascript:" + method + "()");
    }

    /**
     * Passes params as one single-quoted JS string argument; empty params fall back to the
     * no-argument call.
     */
    public static void runJsMethod(WebView webView, String method, String params) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        if (TextUtils.isEmpty(params)) {
            runJsMethod(webView, method);
        } else {
            // 转义，保证参数作为js字符串原样传入
            String escaped = params.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Backslashes are escaped first so the backslashes added for quotes and line breaks
            // are not doubled. For example, it's becomes f('it\'s').
            webView.loadUrl("javascript:" + method + "('" + escaped + "')");
        }
    }

    /**
     * 检查是否存在
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also lets the lookup find a package removed with its data
            // kept. A missing package throws NameNotFoundException, which maps to false.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkApkExist(Context context, Intent intent) {
        // True when at least one activity resolves. With flags 0, activities lacking the default
        // category also count.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测设备是否安装了微信
     */
    public static boolean isExistWeiXin(Context context) {
        return checkApkExist(context, "com.tencent.mm");
    }

    /**
     * 打开微信
     */
    public static boolean openWeChat(Context context, String msg) {
        try {
            Intent intent = new Intent();
            // Explicit launcher component in that package. Checking that it resolves first avoids
            // starting an intent nothing can handle.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets this start from a non-Activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            if (JsUtil.checkApkExist(context, intent)) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing resolves or launching threw. The toast shows only for a non-empty
        // msg, and the result is false either way.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.toast(context, msg);
        }
        return false;
    }

    /**
     * 允许打开外链
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            // Hands the URI to whatever handles ACTION_VIEW. A failure, such as no handler, is
            // printed and swallowed, so the caller gets no signal.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageColor(ImageView imageView, int res, int color) {
        // Loads the drawable with the theme-less Resources.getDrawable, then tints it.
        setImageDrawable(imageView, imageView.getResources().getDrawable(res), color);
    }

    public static void setImageDrawable(ImageView imageView, Drawable drawable, int color) {
        // Wrapping lets the tint apply on API levels without native drawable tint. The list holds
        // one color, so every state gets the same tint.
        drawable = DrawableCompat.wrap(drawable);//包一层，有可能出现crash
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        imageView.setImageDrawable(drawable);
    }

    @SuppressLint("NewApi")
    public static void setBackgrounds(View view, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        // Equal colors paint a plain color instead of a one-color gradient.
        if (startColor == endColor) {
            view.setBackgroundColor(startColor);
        } else {
            int[] colors = new int[]{startColor, endColor};
            // A null orientation defaults to LEFT_RIGHT, running from startColor to endColor.
            GradientDrawable drawable = new GradientDrawable(orientation == null ? GradientDrawable.Orientation.LEFT_RIGHT : orientation, colors);
            // setBackground exists from API 16 on; older devices use the deprecated
            // setBackgroundDrawable, which is why the NewApi lint warning is suppressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    public static void setBackgrounds(View view, int startColor, int endColor) {
        // Passing null picks the left-to-right default.
        setBackgrounds(view, startColor, endColor, null);
    }
}
