/*
 * Push SDK callback service that turns transmitted message payloads into click notifications.
 * onReceiveMessageData decodes the payload bytes to text, parses it as JSON into a PushItem, and
 * passes the result through getNotification to BMPushSDK.showNotification; the remaining callbacks
 * only log or do nothing.
 */
package bluemoon.com.lib_getui_push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    public String TAG = this.getClass().getSimpleName();

    public GetuiIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        Log.d(TAG, "onReceiveServicePid -> " + i);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            // Any parse or notification failure is caught and printed, so a malformed payload
            // drops that message without stopping the service.
            try {
                PushItem pushItem = JSON.parseObject(data, PushItem.class);
                // A null parse result shows nothing.
                if (pushItem != null) {
                    BMPushSDK.showNotification(context, getNotification(context, pushItem));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * Maps title and description straight across; view and url stay empty strings when the item
     * has no ContParam, so the receiver gets empty rather than null extras in that case. Returns
     * null for a null item.
     */
    public Notification getNotification(Context context, PushItem pushItem) {
        if (pushItem == null) return null;
        String title = pushItem.getTitle();
        String content = pushItem.getDescription();
        String view = "";
        String url = "";
        PushItem.ContParam contParam = pushItem.getContParam();
        if (contParam != null) {
            view = contParam.getView();
            url = contParam.getUrl();
        }
        return BMPushSDK.getClickNotify(context, title, content, view, url);
    }


    @Override
    public void onReceiveClientId(Context context, String s) {
        Log.d(TAG, "onReceiveClientId -> " + "clientid = " + s);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.d(TAG, "onReceiveOnlineState -> " + (b ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}
