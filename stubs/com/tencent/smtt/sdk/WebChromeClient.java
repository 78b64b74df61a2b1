/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient: title, progress and file
 * chooser callbacks of the stand-in WebView, called from an android.webkit.WebChromeClient that
 * the WebView installs on its inner android.webkit.WebView. Defaults do nothing.
 * openFileChooser is the pre-Lollipop chooser call; android.webkit no longer makes it.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    /** Parameters of a file chooser request (not read by the app). */
    public static class FileChooserParams {
        FileChooserParams() {
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** Returns true when the callback will be answered. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }
}
