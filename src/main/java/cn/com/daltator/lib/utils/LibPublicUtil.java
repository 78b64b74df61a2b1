package cn.com.daltator.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.daltator.moonreport.R;

/**
 * Common helpers of the lib (toasts, network state, app version, device id, links, prices); the
 * app's PublicUtil extends this class.
 */
public class LibPublicUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastServerBusy(Context context) {
        showToast(context, context.getString(R.string.lib_server_busy));
    }

    public static void showToastServerOvertime(Context context) {
        showToast(context, context.getString(R.string.lib_server_overtime));
    }

    public static void showToastNoInternet(Context context) {
        showToast(context, context.getString(R.string.lib_no_internet));
    }

    /**
     * A toast in the middle of the screen with the lib's own look: white text on a dark rounded
     * panel, shown for the long duration.
     */
    public static void showCustomToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        int padH = (int) (20 * density + 0.5f);
        int padV = (int) (12 * density + 0.5f);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        textView.setBackground(background);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean hasIntenet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's version name without what follows its dotted number, e.g. "2.1.0-debug" or
     * "2.1.0_beta" gives "2.1.0". Without any digits the version name is returned as it is.
     */
    public static String getAppVersionNoSuffix(Context context) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (versionName == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)*").matcher(versionName);
        if (matcher.find()) {
            return matcher.group();
        }
        return versionName;
    }

    /**
     * The device id from the TelephonyManager. Throws SecurityException when the phone-state
     * permission is missing (and on systems that no longer hand it out to apps).
     */
    public static String getMachineImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    /**
     * Opens the url in a browser (or whatever app handles it). Throws ActivityNotFoundException
     * when nothing can open it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Formats a price with two decimals, rounding half up: 19.5 gives "19.50", 0.125 gives "0.13".
     */
    public static String getPriceFrom(double price) {
        return new BigDecimal(Double.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
