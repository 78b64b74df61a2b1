package bluemoon.com.lib_x5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import bluemoon.com.lib_x5.bean.TitleStyle;
import bluemoon.com.lib_x5.utils.JsBridgeUtil;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The lib_x5 example (README "lib_x5 example"): a BMWebView with a small JsClient in an activity
 * under Robolectric. The page navigates to a bm:// URL (setTitle) and to a tel: link; the URLs are
 * handed to BMWebView's client as the renderer would, and the calls that arrive are printed.
 * Not a test (surefire only picks it when named with -Dtest=X5Example).
 */
@RunWith(RobolectricTestRunner.class)
public class X5Example {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BMWebView webView = new BMWebView(activity, null);
        activity.setContentView(webView);
        Client client = new Client();
        webView.setJsClient(client);

        String[] urls = {bmUrl("setTitle", "title", "Monthly sales", "callback", "app.onTitle"),
                "tel:13800000001"};
        for (String url : urls) {
            System.out.println("page opens " + url + " -> handled by app: " + navigate(webView, url));
        }
        for (String call : client.calls) {
            System.out.println("JsClient." + call);
        }
    }

    /** bm://moonMall?method:BASE64&key:BASE64..., as JsUtil.getBMJSParams reads it. */
    static String bmUrl(String method, String... keysAndValues) {
        StringBuilder url = new StringBuilder(JsBridgeUtil.URL_BM).append("?method:").append(b64(method));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            url.append('&').append(keysAndValues[i]).append(':').append(b64(keysAndValues[i + 1]));
        }
        return url.toString();
    }

    private static String b64(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /** Hands a navigation to BMWebView's client, as the renderer does; true = the app took it. */
    static boolean navigate(BMWebView webView, String url) {
        android.webkit.WebView inner = (android.webkit.WebView) webView.getView();
        return shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, url);
    }

    /** A JsClient for the bm:// bridge that notes each call that arrives, e.g. "call(138...)". */
    static class Client extends JsClient {
        final List<String> calls = new ArrayList<String>();

        private void note(String call) {
            calls.add(call);
        }

        @Override public String getAppType() { return JsBridgeUtil.URL_BM; }
        @Override public void setTitle(WebView w, String title, String cb) { note("setTitle(" + title + ", " + cb + ")"); }
        @Override public void call(WebView w, String number) { note("call(" + number + ")"); }
        @Override public void share(WebView w, String topic, String content, String pic, String url, String cb) {
            note("share(" + topic + ", " + content + ", " + pic + ", " + url + ", " + cb + ")");
        }
        @Override public void cleanCache(WebView w, String params) { note("cleanCache(" + params + ")"); }
        @Override public String getAppInfo(String params) { return "info:" + params; }
        @Override public void newWebView(String url, String title, boolean isNavBar, TitleStyle style) {
            note("newWebView(" + url + ", " + title + ", " + isNavBar + ", "
                    + Integer.toHexString(style.getStartColor()) + ")");
        }
        @Override public void showWaitDialog(WebView w) { note("showWaitDialog"); }
        @Override public void hideWaitDialog(WebView w) { note("hideWaitDialog"); }
        @Override public void showErrorView(WebView w) { note("showErrorView"); }
        @Override public void hideErrorView(WebView w) { note("hideErrorView"); }
        @Override public void closeWebView(WebView w, String cb) { note("closeWebView"); }
        @Override public void scan(WebView w, String title, String cb) { note("scan"); }
        @Override public void getLocation(WebView w, String cb) { note("getLocation"); }
        @Override public void getPhoneBook(WebView w, String cb) { note("getPhoneBook"); }
        @Override public void logout(WebView w, String cb) { note("logout"); }
        @Override public void showCustomerService(WebView w, String cb) { note("showCustomerService"); }
        @Override public void setToken(WebView w, String token, String cb) { note("setToken(" + token + ", " + cb + ")"); }
        @Override public void openFileChooser(WebView w, ValueCallback<Uri> f, ValueCallback<Uri[]> fs) { note("openFileChooser"); }
        @Override public boolean checkCameraAuthority() { return false; }
    }
}
