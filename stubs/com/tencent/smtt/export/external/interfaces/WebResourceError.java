/*
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceError (the
 * error of a failed load). Only passed along as a callback argument; no caller reads it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
