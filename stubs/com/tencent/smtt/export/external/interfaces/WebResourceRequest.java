/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceRequest (the
 * request a load error belongs to). Only passed along as a callback argument; no caller reads it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
