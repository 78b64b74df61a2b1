package bluemoon.com.lib_x5.interfaces;

import com.tencent.smtt.sdk.WebView;

/**
 * Description : JS与native交互接口
 */

public interface IX5JsInterface {
    // 关闭webView
    void closeWebView(WebView webView, String posCallBackFun);

    // 扫码
    void scan(WebView webView, String scanTitle, String posCallBackFun);

    // 文件下载
    void downloadAttachment(WebView webView, String fileURL, String posCallBackFun);

    // 分享
    void share(WebView webView, String shareTitle, String shareDescription, String sharePic, String shareUrl,
               String posCallBackFun);

    // 设置标题
    void setTitle(WebView webView, String title, String posCallBackFun);

    // app的版本
    void setAppInfo(WebView webView, String posCallBackFun, String version);

    // 获取用户地理位置
    void getLocation(WebView webView, String posCallBackFun);

    // 检查摄像头的授权信息
    void checkCameraAuthority(WebView webView, String posCallBackFun);

    // 获取手机通讯录信息
    void getPhoneBook(WebView webView, String posCallBackFun);

    // 拨打电话
    void call(WebView webView, String number);

    // 打开文档附件
    void openDocument(WebView webView, String url, String posCallBackFun);

    // 打开h5
    void webview(WebView webView, String url, String title, boolean isNav, String posCallBackFun,
                 String titleStartColor, String titleEndColor, String titleFontColor, String titleBackColor);

    // 退出登录
    void logout(WebView webView, String posCallBackFun);

    // 打开微信
    void openWeChat(WebView webView, String posCallBackFun);

    // 在线客服
    void showCustomerService(WebView webView, String posCallBackFun);

    // 设置token信息
    void setToken(WebView webView, String token, String posCallBackFun);
}
