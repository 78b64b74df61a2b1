/*
 * Routes custom-scheme URLs from a page to native handlers, and reads title settings from page
 * URLs. jsConnect checks the URL prefix and has JsUtil.getBMJSParams split the query and
 * Base64-decode its values. It then calls the IX5JsInterface method named by the method parameter;
 * tel: links go straight to call. keyBack works the other way, running page script from native
 * code. The class holds no state, and its key and value constants fix the wire names both sides
 * must share.
 */
package bluemoon.com.lib_x5.utils;

import bluemoon.com.lib_x5.interfaces.IX5JsInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class JsBridgeUtil {
    /**
     * Query keys read from the decoded bridge parameters; a key missing from the URL reaches the
     * handler as null.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_PIC = "picUrl";
    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_VERSION = "version";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ISNAV = "isNav";
    private static final String KEY_STARTCOLOR = "startColor";
    private static final String KEY_ENDCOLOR = "endColor";
    private static final String KEY_FONTCOLOR = "fontColor";
    private static final String KEY_BTNCOLOR = "btnColor";
    private static final String KEY_TOKEN = "token";

    /**
     * Its value picks the handler and is matched case-sensitively against the VALUE_ constants
     * below.
     */
    private static final String KEY_METHOD = "method";

    private static final String VALUE_CLOSE_WEB_VIEW = "closeWebView";
    private static final String VALUE_SCAN = "scan";
    private static final String VALUE_DOWNLOAD_ATTACHMENT = "downloadAttachment";
    private static final String VALUE_SHARE = "share";
    private static final String VALUE_SET_TITLE = "setTitle";
    private static final String VALUE_SET_APP_INFO = "setAppInfo";
    private static final String VALUE_GET_LOCATION = "getLocation";
    private static final String VALUE_CHECK_CAMERA_AUTHORITY = "checkCameraAuthority";
    private static final String VALUE_GET_PHONE_BOOK = "getPhoneBook";
    private static final String VALUE_CALL = "call";
    private static final String VALUE_OPEN_DOCUMENT = "openDocument";
    private static final String VALUE_WEB_VIEW = "webview";
    private static final String VALUE_LOGOUT = "logout";
    private static final String VALUE_OPEN_WE_CHAT = "openWeChat";
    private static final String VALUE_SHOW_CUSTOMER_SERVICE = "showCustomerService";
    private static final String VALUE_SET_TOKEN = "setToken";

    /**
     * Compared with equals, so only the exact lowercase text counts; text such as True or 1
     * matches neither.
     */
    private static final String TRUE = "true";
    private static final String FALSE = "false";
    public static final String URL_BM = "bm://moonMall";
    public static final String URL_OA = "oa://moonMall";
    public static final String URL_SFA = "sfa://moonMall";
    public static final String URL_ANGEL = "angel://moonMall";

    /**
     * native触发js物理返回按钮事件--需要设置setWebViewClient
     */
    public static void keyBack(WebView webView) {
        // Becomes loadUrl of javascript:app.util.isCloseWebView(), so the page's own script
        // function runs on the back press.
        JsUtil.runJsMethod(webView, "app.util.isCloseWebView");
    }

    /**
     * 获取标题样式
     */
    public static int getTitleType(String url) {
        // Parsed as plain key=value pairs with no decoding. For example, ?isHideTitle=true gives 0
        // and ?isHideTitle=false gives 1, while a missing key or any other value, such as TRUE,
        // gives -1.
        HashMap<String, String> hashMap = JsUtil.getUrlParams(url);
        if (TRUE.equals(hashMap.get("isHideTitle"))) {
            return 0;
        } else if (FALSE.equals(hashMap.get("isHideTitle"))) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 与JS交互
     */
    public static boolean jsConnect(WebView webView, String tag, String url, IX5JsInterface jsInterface) {
        if (url.startsWith(tag)) {
            // A URL with the tag still counts as handled (true) even though nothing is dispatched.
            if (jsInterface == null) {
                return true;
            }
            Map<String, String> map = JsUtil.getBMJSParams(url);
            // Only the first matching branch runs. An unknown or missing method dispatches nothing
            // but still returns true below.
            if (VALUE_CLOSE_WEB_VIEW.equals(map.get(KEY_METHOD))) {
                jsInterface.closeWebView(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_SCAN.equals(map.get(KEY_METHOD))) {
                jsInterface.scan(webView, map.get(KEY_TITLE), map.get(KEY_CALLBACK));
            } else if (VALUE_SHARE.equals(map.get(KEY_METHOD))) {
                // Bridge keys and handler parameters differ in name: topic becomes the share
                // title, content the description and picUrl the picture.
                jsInterface.share(webView, map.get(KEY_TOPIC), map.get(KEY_CONTENT), map.get(KEY_PIC), map.get(KEY_URL),
                        map.get(KEY_CALLBACK));
            } else if (VALUE_SET_TITLE.equals(map.get(KEY_METHOD))) {
                jsInterface.setTitle(webView, map.get(KEY_TITLE), map.get(KEY_CALLBACK));
            } else if (VALUE_SET_APP_INFO.equals(map.get(KEY_METHOD))) {
                // The callback comes before the version here, matching the parameter order of
                // setAppInfo.
                jsInterface.setAppInfo(webView, map.get(KEY_CALLBACK), map.get(KEY_VERSION));
            } else if (VALUE_GET_LOCATION.equals(map.get(KEY_METHOD))) {
                jsInterface.getLocation(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_CHECK_CAMERA_AUTHORITY.equals(map.get(KEY_METHOD))) {
                jsInterface.checkCameraAuthority(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_GET_PHONE_BOOK.equals(map.get(KEY_METHOD))) {
                jsInterface.getPhoneBook(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_CALL.equals(map.get(KEY_METHOD))) {
                jsInterface.call(webView, map.get(KEY_NUMBER));
            } else if (VALUE_OPEN_DOCUMENT.equals(map.get(KEY_METHOD))) {
                jsInterface.openDocument(webView, map.get(KEY_URL), map.get(KEY_CALLBACK));
            } else if (VALUE_WEB_VIEW.equals(map.get(KEY_METHOD))) {
                // isNav is true only for the exact text "true". The four colors pass on as raw
                // decoded strings.
                jsInterface.webview(webView, map.get(KEY_URL), map.get(KEY_TITLE),
                        TRUE.equals(map.get(KEY_ISNAV)), map.get(KEY_CALLBACK),
                        map.get(KEY_STARTCOLOR), map.get(KEY_ENDCOLOR),
                        map.get(KEY_FONTCOLOR), map.get(KEY_BTNCOLOR));
            } else if (VALUE_LOGOUT.equals(map.get(KEY_METHOD))) {
                jsInterface.logout(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_OPEN_WE_CHAT.equals(map.get(KEY_METHOD))) {
                jsInterface.openWeChat(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_SHOW_CUSTOMER_SERVICE.equals(map.get(KEY_METHOD))) {
                jsInterface.showCustomerService(webView, map.get(KEY_CALLBACK));
            } else if (VALUE_DOWNLOAD_ATTACHMENT.equals(map.get(KEY_METHOD))) {
                jsInterface.downloadAttachment(webView, map.get(KEY_URL), map.get(KEY_CALLBACK));
            } else if (VALUE_SET_TOKEN.equals(map.get(KEY_METHOD))) {
                jsInterface.setToken(webView, map.get(KEY_TOKEN), map.get(KEY_CALLBACK));
            }
            return true;
        } else if (url.startsWith("tel:")) {
            if (jsInterface != null) {
                // Strips the four-character tel: prefix, so tel:12345 passes 12345 with no
                // decoding.
                jsInterface.call(webView, url.substring(4));
            }
            return true;
        } else {
            // Neither a tagged nor a tel: URL, so the URL is reported as not handled.
            return false;
        }
    }

}
