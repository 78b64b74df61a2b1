/*
 * Drives BMWebView under Robolectric without a real page. Each test attaches the recording
 * X5Example.Client, then calls the inner platform WebViewClient directly, either
 * shouldOverrideUrlLoading through navigate or the load callbacks. It then checks the calls noted,
 * the activity started or the javascript URL loaded.
 */
package bluemoon.com.lib_x5;

import static bluemoon.com.lib_x5.X5Example.bmUrl;
import static bluemoon.com.lib_x5.X5Example.navigate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BMWebViewTest {

    private Activity activity;
    private BMWebView webView;
    private android.webkit.WebView inner;
    private X5Example.Client client;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BMWebView(activity, null);
        activity.setContentView(webView);
        client = new X5Example.Client();
        webView.setJsClient(client);
        // The tests rely on getView returning a platform WebView here; its shadow exposes the
        // client and the last loaded URL.
        inner = (android.webkit.WebView) webView.getView();
    }

    @Test
    public void bridgeCallsAndTelLinksReachTheJsClient() {
        assertTrue(navigate(webView, bmUrl("setTitle", "title", "Monthly sales", "callback", "app.onTitle")));
        assertTrue(navigate(webView, "tel:13800000001"));
        // Calls are noted in navigation order, and the tel: number arrives without its scheme.
        assertEquals(Arrays.asList("setTitle(Monthly sales, app.onTitle)", "call(13800000001)"), client.calls);
    }

    @Test
    public void setTokenAndDownloadAttachmentAreDispatched() {
        assertTrue(navigate(webView, bmUrl("setToken", "token", "t-42", "callback", "app.onToken")));
        assertEquals(Arrays.asList("setToken(t-42, app.onToken)"), client.calls);
        String file = "http://127.0.0.1/files/report.pdf";
        assertTrue(navigate(webView, bmUrl("downloadAttachment", "url", file, "callback", "app.onDownload")));
        // The attachment never reaches the client; the expected result is a started activity whose
        // data is the file URL.
        assertEquals(file, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void base64ParametersArriveWholeAndTheAnswerGoesToTheCallback() {
        // The &, ? and = inside the value would break a plain query string; Base64 lets the value
        // arrive whole.
        String appInfo = "{\"version\":\"2.1\",\"from\":\"a&b?c=d\"}";
        assertTrue(navigate(webView, bmUrl("setAppInfo", "version", appInfo, "callback", "app.onAppInfo")));
        assertEquals(Arrays.asList("cleanCache(" + appInfo + ")"), client.calls);
        // The callback name becomes a javascript: URL that passes getAppInfo's answer as a quoted
        // string.
        assertEquals("javascript:app.onAppInfo('info:" + appInfo + "')", shadowOf(inner).getLastLoadedUrl());
    }

    @Test
    public void otherSchemesAreLeftToThePage() {
        // An http URL is not taken, even with a method: part, and it notes no call.
        assertFalse(navigate(webView, "http://127.0.0.1/report.html?method:c2V0VGl0bGU="));
        assertTrue(client.calls.isEmpty());
    }

    @Test
    public void isHideTitleOfTheOpenedUrlOverridesIsNav() {
        String hide = "http://h/r?isHideTitle=true", show = "http://h/r?a=1&isHideTitle=false", plain = "http://h/r";
        navigate(webView, bmUrl("webview", "url", hide, "title", "Sales", "isNav", "false", "startColor", "#FF0000"));
        navigate(webView, bmUrl("webview", "url", show, "title", "Sales", "isNav", "true"));
        navigate(webView, bmUrl("webview", "url", plain, "isNav", "true", "startColor", ""));
        navigate(webView, bmUrl("webview", "url", plain, "isNav", "true", "startColor", "dark"));
        // Expected: the nav bar flag is true only when the URL carries isHideTitle=false, whatever
        // isNav says. #FF0000 becomes ffff0000 with full alpha, an empty or unparseable startColor
        // gives 0, and a missing title gives an empty string.
        assertEquals(Arrays.asList("newWebView(" + hide + ", Sales, false, ffff0000)",
                "newWebView(" + show + ", null, true, 0)",
                "newWebView(" + plain + ", , false, 0)", "newWebView(" + plain + ", , false, 0)"), client.calls);
    }

    @Test
    public void aFailedLoadShowsTheErrorViewUntilTheNextLoad() {
        shadowOf(inner).getWebViewClient().onReceivedError(inner, -2, "offline", "http://h/r");
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "http://h/r");
        shadowOf(inner).getWebViewClient().onPageStarted(inner, "http://h/r", null);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "http://h/r");
        // Read as: the first finish after the error shows the error view, the restart shows the
        // wait dialog, and the clean finish hides both the dialog and the error view.
        assertEquals(Arrays.asList("hideWaitDialog", "showErrorView", "showWaitDialog", "hideWaitDialog",
                "hideErrorView"), client.calls);
    }

    @Test
    public void aFailedImageLeavesThePageShown() {
        // A request that is not for the main frame stands for a failed sub-resource such as an
        // image.
        shadowOf(inner).getWebViewClient().onReceivedError(inner, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://h/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
        }, null);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, "http://h/r");
        assertEquals(Arrays.asList("hideWaitDialog", "hideErrorView"), client.calls);
    }
}
