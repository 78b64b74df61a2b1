/*
 * Callback contract a host screen implements so the browser layer can hand it progress, title,
 * error-view and wait-dialog changes, file choosing and downloads, URL overrides, new-page
 * requests and app-information queries.
 */
package bluemoon.com.lib_x5.interfaces;

import android.net.Uri;
import android.widget.ProgressBar;

import bluemoon.com.lib_x5.bean.TitleStyle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * Description :webView监听功能接口
 */

public interface IBMClient {
    // 获取图片选择时的回调
    void openFileChooser(WebView webView, ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFiles);

    void onProgressChanged(WebView webView, int newProgress);

    void showErrorView(WebView webView);

    void hideErrorView(WebView webView);

    void showWaitDialog(WebView webView);

    void hideWaitDialog(WebView webView);

    void onReceivedTitle(WebView webView, String title);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onDownFile(WebView webView, String fileURL, String mimetype, boolean autoOpen);

    void cleanCache(WebView webView, String paramsStr);

    String getAppInfo(String paramsStr);

    String getAppType();

    boolean checkCameraAuthority();

    /**
     * The TitleStyle argument bundles the start, end, font and button colors for the new page's
     * title bar.
     */
    void newWebView(String url,String title, boolean isNavBar, TitleStyle titleStyle);

    ProgressBar getProgressBar();
}
