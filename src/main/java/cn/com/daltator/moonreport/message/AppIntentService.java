/*
 * Handles Getui push callbacks: it stores the client id and turns each transparent message into an
 * in-app event and a system notification. A payload is decoded to text, passed through
 * PublicUtil.parseBr and parsed as a PushMessage. The contParam type picks which EventBus count
 * update is posted, and then a notification is built whose click sends a broadcast to the SDK's
 * receiver carrying the contParam JSON and URL. A failure while parsing or building is printed and
 * that message is dropped.
 */
package cn.com.daltator.moonreport.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import bluemoon.com.lib_getui_push.BMPushSDK;
import bluemoon.com.lib_getui_push.GetuiIntentService;

import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.api.model.PushContParam;
import cn.com.daltator.moonreport.api.model.PushMessage;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.message.GTTransmitMessage;

import org.greenrobot.eventbus.EventBus;

public class AppIntentService extends GetuiIntentService {

    /**
     * 获取个推的 clientid
     * @param context
     * @param clientId
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        super.onReceiveClientId(context, clientId);
        // Saved so other code can read the current push client id from ClientStateManager.
        ClientStateManager.setClientId(clientId);

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            data = PublicUtil.parseBr(data);
            Log.d(TAG, "receiver payload = " + data);
            try {
                // A null parse result makes sendMessageEvent throw; the catch absorbs it, so no
                // notification is shown either.
                PushMessage message = JSON.parseObject(data, PushMessage.class);  //解析JSON数据

                //发送EventBus通知消息
                sendMessageEvent(message);
                BMPushSDK.showNotification(context, getNotification(context, message));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    private void sendMessageEvent(PushMessage message) {
        PushContParam contParam = message.getContParam();
        // A message without contParam or type posts no event. An unlisted type is ignored.
        if (contParam != null && contParam.getType() != null) {
            String type = contParam.getType();
            switch (type) {
                case "TYPE_NOTICE": //通知
                    EventBus.getDefault().post(new MessageEvent(MessageType.ADD_ONE_NOTICE));
                    break;
                case "TYPE_TUTORIAL": //教程
                    EventBus.getDefault().post(new MessageEvent(MessageType.ADD_ONE_TUTORIAL));
                    break;
                case "TYPE_FEEDBACK": //反馈
                    EventBus.getDefault().post(new MessageEvent(MessageType.ADD_ONE_FEEDBACK));
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 获取点击通知栏的notification
     */
    public Notification getNotification(Context context, PushMessage message) {
        // A null message gives a null notification.
        if (message == null)
            return null;

        String title = message.getTitle();
        String text = message.getDescription();
        // Both click extras default to empty text when contParam is absent.
        String view = "";
        String url = "";
        if (message.getContParam() != null) {
            // The whole contParam is serialized, so the click receiver gets every field and not
            // only the URL.
            view = JSON.toJSONString(message.getContParam());
            url = message.getContParam().getUrl();
        }

        return getClickNotify(context, title, text, view, url);
    }

    public Notification getClickNotify(Context context, String title, String text, String view, String url) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        // The small and the large icon both come from the same SDK resource id.
        builder.setSmallIcon(BMPushSDK.getResouceId());
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), BMPushSDK.getResouceId()));

        //通知栏消息，设置点击消息属性
        Intent broadIntent = new Intent(context, BMPushSDK.getNotificationReceiverClass());
        broadIntent.setAction(BMPushSDK.CLICK_ACTION);
        broadIntent.putExtra(BMPushSDK.CLICK_VIEW, view);
        broadIntent.putExtra(BMPushSDK.CLICK_URL, url);
        // The request code comes from BMPushSDK.getIncreaseNumber(); PendingIntents with different
        // request codes stay separate, so FLAG_UPDATE_CURRENT only refreshes extras on one with
        // the same code.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context,
                BMPushSDK.getIncreaseNumber(), broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        //提醒方式(声音+震动+灯光)
        builder.setDefaults(Notification.DEFAULT_ALL);
        return builder.build();
    }

}
