/*
 * Exposes one setter through which a JsClient is attached to the custom web view.
 */
package bluemoon.com.lib_x5.interfaces;

import bluemoon.com.lib_x5.JsClient;

/**
 * Description : 自定义webview对外暴露接口
 */

public interface IBMWebView {
	void setJsClient(JsClient client);
}
