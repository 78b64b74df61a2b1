package cn.com.daltator.moonreport.utils.tencentX5;

import bluemoon.com.lib_x5.utils.JsBridgeUtil;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's side of the page's JS bridge.
 */
public class JsConnectManager {

    /**
     * Hands the back key to the page: runs its app.util.isCloseWebView() (the lib_x5 JsBridgeUtil
     * convention), which goes back inside the page or asks to close it.
     */
    public static void keyBack(WebView webView) {
        JsBridgeUtil.keyBack(webView);
    }
}
