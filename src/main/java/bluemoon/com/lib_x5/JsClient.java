/*
 * Base bridge between web pages and the app: BMWebView routes page events here, and
 * shouldOverrideUrlLoading passes each URL to JsBridgeUtil.jsConnect along with this object as the
 * handler. Results go back to the page by running a named JavaScript callback with
 * JsUtil.runJsMethod. Subclasses supply app-specific pieces such as the camera check, cache
 * cleaning, app info and new WebView screens. They may also replace the progress bar, download and
 * title defaults.
 */
package bluemoon.com.lib_x5;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.interfaces.IBMClient;
import bluemoon.com.lib_x5.interfaces.IX5JsInterface;
import bluemoon.com.lib_x5.utils.JsBridgeUtil;
import bluemoon.com.lib_x5.utils.JsUtil;
import bluemoon.com.lib_x5.utils.ToastUtil;

import com.tencent.smtt.sdk.WebView;

public abstract class JsClient implements IX5JsInterface, IBMClient {

    private ProgressBar progressBar;

    /**
     * 检测相机权限
     * @param webView
     * @param posCallBackFun
     */
    @Override
    public final void checkCameraAuthority(WebView webView, String posCallBackFun) {
        // The result reaches the page as the string true or false passed to the named callback.
        if(checkCameraAuthority()){
            JsUtil.runJsMethod(webView, posCallBackFun, "true");
        } else {
            JsUtil.runJsMethod(webView, posCallBackFun, "false");
        }
    }

    /**
     * 打开微信 [扫一扫/加微信账号]
     * @param webView
     * @param posCallBackFun
     */
    @Override
    public void openWeChat(WebView webView, String posCallBackFun) {
        // JsUtil.openWeChat reports success as a boolean, relayed to the page as true or false.
        if(JsUtil.openWeChat(webView.getContext(), null)){
            JsUtil.runJsMethod(webView, posCallBackFun, "true");
        } else {
            JsUtil.runJsMethod(webView, posCallBackFun, "false");
        }
    }

    /**
     * 设置APP初始化信息并获取缓存
     * @param webView
     * @param posCallBackFun
     * @param version
     */
    @Override
    public final void setAppInfo(WebView webView, String posCallBackFun, String version) {
        // Cache cleaning runs before the app info is built and sent for the same version.
        cleanCache(webView, version);
        JsUtil.runJsMethod(webView, posCallBackFun, getAppInfo(version));
    }

    /**
     * 打开指定文档
     * @param webView
     * @param url
     * @param posCallBackFun
     */
    @Override
    public final void openDocument(WebView webView, String url, String posCallBackFun) {
        // Opens with autoOpen true, while downloadAttachment passes false; both go through the
        // overridable onDownFile.
        onDownFile(webView, url, null, true);
    }

    /**
     * 下载附件
     * @param webView
     * @param fileURL
     * @param posCallBackFun
     */
    @Override
    public final void downloadAttachment(WebView webView, String fileURL, String posCallBackFun) {
        onDownFile(webView, fileURL, null, false);
    }

    /**
     * 点击跳转WEB
     * @param webView
     * @param url
     * @param title
     * @param isNav
     * @param posCallBackFun
     * @param titleStartColor
     * @param titleEndColor
     * @param titleFontColor
     * @param titleBackColor
     */
    @Override
    public void webview(WebView webView, String url, String title, boolean isNav, String posCallBackFun, String titleStartColor, String titleEndColor, String titleFontColor, String titleBackColor) {
        // A title type of -1 keeps the caller's isNav, 0 forces it true and any other value forces
        // it false.
        int titleType = JsBridgeUtil.getTitleType(url);
        if(titleType != -1){
            if(titleType == 0){
                isNav = true;
            } else {
                isNav = false;
            }
        }

        // With a navigation bar the title is never null (null becomes empty); without one it is
        // always null. Example: type 2 gives isNav false, so newWebView gets title null and true
        // as its third argument.
        if(isNav){
            if(title == null){
                title = "";
            }
        } else {
            title = null;
        }

        newWebView(
                url,
                title,
                !isNav,
                new TitleStyle(
                        parseColor(titleStartColor),
                        parseColor(titleEndColor),
                        parseColor(titleFontColor),
                        parseColor(titleBackColor)
                ));
    }

    /**
     * A missing, empty or unknown colour gives Color.TRANSPARENT.
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) return Color.TRANSPARENT;
        try {
            // Accepts forms such as #RRGGBB or #AARRGGBB; #FF0000 gives opaque red, 0xFFFF0000.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * 拦截URL
     *
     * @return
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return JsBridgeUtil.jsConnect(webView, getAppType(), url, this);
    }

    /**
     * 更新加载进度条
     */
    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // Nothing happens while no bar exists; the first non-null bar is cached and reused for
        // later calls.
        if(progressBar == null && getProgressBar() == null) return;
        if(progressBar == null){
            progressBar = getProgressBar();
        }

        // Below 100 the bar is shown with the current value; at 100 it is hidden.
        if (newProgress < 100) {
            ToastUtil.setViewVisibility(progressBar, View.VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            ToastUtil.setViewVisibility(progressBar, View.GONE);
        }
    }

    /**
     * 获取加载进度条控件 -- 返回null时使用showWaitDialog和hideWaitDialog
     * @return
     */
    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    /**
     * 打开、下载文件
     * @param webView
     * @param url
     * @param mimetype
     * @param autoOpen
     */
    @Override
    public void onDownFile(WebView webView, String url, String mimetype, boolean autoOpen) {
        // The default ignores mimetype and autoOpen and just opens the URL.
        JsUtil.openUrl(webView.getContext(), url);
    }

    /**
     * 标题改变
     * @param title
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }
}
