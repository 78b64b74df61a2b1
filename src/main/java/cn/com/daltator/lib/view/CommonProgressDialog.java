package cn.com.daltator.lib.view;

import android.app.ProgressDialog;
import android.content.Context;

import cn.com.daltator.moonreport.R;

/**
 * The lib's loading dialog: a spinning ProgressDialog with a "loading" message that a touch
 * outside does not close (back still does).
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.lib_loading));
        setCanceledOnTouchOutside(false);
    }
}
