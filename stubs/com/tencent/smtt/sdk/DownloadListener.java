/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.DownloadListener: told when the page asks to
 * download a file (forwarded from android.webkit.DownloadListener by the stand-in WebView).
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
