/*
 * Base text handler for requests tied to an Activity. It stores the charset, activity, log tag and
 * optional progress dialog, and handles every failure the same way while leaving onSuccess to
 * subclasses.
 */
package cn.com.daltator.moonreport.api;

import android.app.Activity;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 处理返回警告
 */
public abstract class TextHttpResponseHandlerExtra extends TextHttpResponseHandler {

    private Activity aty;
    private String TAG;
    private CommonProgressDialog progressDialog;

    public TextHttpResponseHandlerExtra(String encoding, Activity aty, String TAG, CommonProgressDialog progressDialog) {
        super.setCharset(encoding);
        this.aty = aty;
        this.progressDialog = progressDialog;
        this.TAG = TAG;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtils.e(TAG, throwable.getMessage());
        // After logging, a null or finishing Activity stops here, so the dialog is not dismissed
        // and the timeout toast is not shown over a screen that is going away.
        if (aty == null || aty.isFinishing()) return;
        if (progressDialog != null)
            progressDialog.dismiss();
        PublicUtil.showToastServerOvertime();
    }

    @Override
    public abstract void onSuccess(int i, Header[] headers, String s);
}
