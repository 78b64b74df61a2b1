/*
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback: like X5's, it is the
 * android.webkit.ValueCallback interface under X5's name.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
