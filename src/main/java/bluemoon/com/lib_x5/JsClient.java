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
     * @param jsFuntionName
     */
    @Override
    public final void checkCameraAuthority(WebView webView, String jsFuntionName) {
        if(checkCameraAuthority()){
            JsUtil.runJsMethod(webView, jsFuntionName, "true");
        } else {
            JsUtil.runJsMethod(webView, jsFuntionName, "false");
        }
    }

    /**
     * 打开微信 [扫一扫/加微信账号]
     * @param webView
     * @param jsFuntionName
     */
    @Override
    public void openWeChat(WebView webView, String jsFuntionName) {
        if(JsUtil.openWeChat(webView.getContext(), null)){
            JsUtil.runJsMethod(webView, jsFuntionName, "true");
        } else {
            JsUtil.runJsMethod(webView, jsFuntionName, "false");
        }
    }

    /**
     * 设置APP初始化信息并获取缓存
     * @param webView
     * @param jsFuntionName
     * @param appInfo
     */
    @Override
    public final void setAppInfo(WebView webView, String jsFuntionName, String appInfo) {
        cleanCache(webView, appInfo);
        JsUtil.runJsMethod(webView, jsFuntionName, getAppInfo(appInfo));
    }

    /**
     * 打开指定文档
     * @param webView
     * @param jsFuntionName
     * @param urlName
     */
    @Override
    public final void openDocument(WebView webView, String jsFuntionName, String urlName) {
        onDownFile(webView, jsFuntionName, null, true);
    }

    /**
     * 下载附件
     * @param webView
     * @param jsFuntionName
     * @param urlName
     */
    @Override
    public final void downloadAttachment(WebView webView, String jsFuntionName, String urlName) {
        onDownFile(webView, jsFuntionName, null, false);
    }

    /**
     * 点击跳转WEB
     * @param webView
     * @param attachmentUrlAddsr
     * @param title
     * @param showBackButton
     * @param paramaterStyle
     * @param navigationBackgroundColor
     * @param navigationTitleColor
     * @param navigationButtonTitleColor
     * @param statusBarColor
     */
    @Override
    public void webview(WebView webView, String attachmentUrlAddsr, String title, boolean showBackButton, String paramaterStyle, String navigationBackgroundColor, String navigationTitleColor, String navigationButtonTitleColor, String statusBarColor) {
        int titleType = JsBridgeUtil.getTitleType(attachmentUrlAddsr);
        if(titleType != -1){
            if(titleType == 0){
                showBackButton = true;
            } else {
                showBackButton = false;
            }
        }

        if(showBackButton){
            if(title == null){
                title = "";
            }
        } else {
            title = null;
        }

        newWebView(
                attachmentUrlAddsr,
                title,
                !showBackButton,
                new TitleStyle(
                        parseColor(navigationBackgroundColor),
                        parseColor(navigationTitleColor),
                        parseColor(navigationButtonTitleColor),
                        parseColor(statusBarColor)
                ));
    }

    /**
     * A missing, empty or unknown colour gives Color.TRANSPARENT.
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) return Color.TRANSPARENT;
        try {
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
        if(progressBar == null && getProgressBar() == null) return;
        if(progressBar == null){
            progressBar = getProgressBar();
        }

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
     * @param autoOpentype
     */
    @Override
    public void onDownFile(WebView webView, String url, String mimetype, boolean autoOpentype) {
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
