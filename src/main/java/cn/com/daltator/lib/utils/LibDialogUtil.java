package cn.com.daltator.lib.utils;

import android.content.Context;

import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.moonreport.R;

/**
 * Dialog helpers of the lib.
 */
public class LibDialogUtil {

    /**
     * A dialog builder with the message and one OK button that closes it; call show() on it.
     */
    public static CommonAlertDialog.Builder getMessageDialog(Context context, String message) {
        return new CommonAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.lib_btn_ok, null);
    }
}
