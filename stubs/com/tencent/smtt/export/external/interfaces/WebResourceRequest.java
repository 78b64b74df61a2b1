/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceRequest (the
 * request a load error belongs to). BMWebView asks whether it was the page itself or one of its
 * resources.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {

    boolean isForMainFrame();
}
