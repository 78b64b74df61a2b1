/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebViewClient: page-load callbacks of the
 * stand-in WebView, called from an android.webkit.WebViewClient that the WebView installs on its
 * inner android.webkit.WebView. Defaults do nothing (and let the WebView load the URL itself).
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
