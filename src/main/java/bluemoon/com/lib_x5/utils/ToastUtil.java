/*
 * Shows short toasts from a string or resource id, and sets a view's visibility.
 */
package bluemoon.com.lib_x5.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 提示与控件显示工具
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overload reads resId as a string resource; an unknown id throws
     * Resources.NotFoundException.
     */
    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置控件显示状态，状态相同时不再设置
     */
    public static void setViewVisibility(View view, int visibility) {
        // View must not be null.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
