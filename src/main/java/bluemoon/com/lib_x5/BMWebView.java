/*
 * WebView subclass that forwards its page, chrome and download events to a JsClient. The
 * constructor installs three listener objects held in fields; each one dereferences jsClient, so
 * setJsClient must be called before any page loads. Page errors are recorded in a flag during
 * loading and turned into an error view when the page finishes.
 */
package bluemoon.com.lib_x5;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import bluemoon.com.lib_x5.interfaces.IBMWebView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BMWebView extends X5WebView implements IBMWebView {

    private JsClient jsClient;

    public BMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /** web客户端设置 */
        setWebViewClient(webViewClient);
        // These fields are initialized before this constructor body runs, since instance
        // initializers execute right after super returns, so none of them is null here.
        setWebChromeClient(chromeClient);
        setDownloadListener(downloadListener);
    }

    @Override
    public void setJsClient(JsClient jsClient) {
        this.jsClient = jsClient;
    }

    /**
     * Set by either onReceivedError overload, then consumed and reset in onPageFinished.
     */
    private boolean isError;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return jsClient.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The wait dialog is used only when the client supplies no progress bar; otherwise
            // JsClient.onProgressChanged drives the bar.
            if(jsClient.getProgressBar() == null){
                jsClient.showWaitDialog(webView);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if(jsClient.getProgressBar() == null){
                jsClient.hideWaitDialog(webView);
            }
            if(isError){
                jsClient.showErrorView(webView);
            } else {
                jsClient.hideErrorView(webView);
            }

            // Reset so the next load starts clean. Example: a failed main-frame load sets the
            // flag, the finish shows the error view, and a later successful load hides it again.
            isError = false;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            isError = true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Failures of subresources such as images do not mark the page as failed.
            if (webResourceRequest.isForMainFrame()) {
                isError = true;
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            jsClient.onReceivedTitle(webView, s);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            jsClient.onProgressChanged(webView, i);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // This newer path hands over the multi-file callback with a null single-file one;
            // openFileChooser below does the reverse.
            jsClient.openFileChooser(webView, null, valueCallback);
            return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
            jsClient.openFileChooser(BMWebView.this, valueCallback, null);
            super.openFileChooser(valueCallback, s, s1);
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String mimetype, long l) {
            // Browser downloads always pass autoOpen false, unlike JsClient.openDocument.
            jsClient.onDownFile(BMWebView.this, url, mimetype, false);
        }
    };
}
