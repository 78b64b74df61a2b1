package bluemoon.com.lib_getui_push;

import com.igexin.sdk.PushService;

/**
 * 个推服务，传给 PushManager.initialize() 启动；应用可继承后在 AndroidManifest.xml 中注册
 */
public class GetuiPushService extends PushService {
}
