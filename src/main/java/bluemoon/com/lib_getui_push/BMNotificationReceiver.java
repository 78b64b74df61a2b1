/*
 * Receives the broadcast fired when a notification built by BMPushSDK.getClickNotify is tapped,
 * and hands its view and url extras to a subclass's gotoView; broadcasts with any other action are
 * ignored.
 */
package bluemoon.com.lib_getui_push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BMNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(BMPushSDK.CLICK_ACTION)){
            gotoView(context, intent, intent.getStringExtra(BMPushSDK.CLICK_VIEW), intent.getStringExtra(BMPushSDK.CLICK_URL));
        }
    }

    /**
     * 实现此方法 跳转页面
     * @param context
     * @param intent
     * @param view
     * @param url
     */
    public abstract void gotoView(final Context context, Intent intent, String view, String url);
}
