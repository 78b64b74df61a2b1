/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService: the IntentService an app
 * subclasses (and registers with PushManager.registerPushIntentService) to receive the SDK's
 * callbacks. The real SDK starts it from its own service; here PushManager does, and a test can
 * do the same by starting the subclass with one of these intents:
 *
 *   client id:            extra "action" = "clientId",        extra "clientid" = String
 *                         -> onReceiveClientId(context, clientid)
 *   transmitted message:  extra "action" = "transmitMessage", extra "payload" = byte[]
 *                         -> onReceiveMessageData(context, new GTTransmitMessage(payload))
 *
 * e.g. new Intent(ctx, AppIntentService.class).putExtra("action", "transmitMessage")
 *          .putExtra("payload", json.getBytes())
 * Other actions are ignored. The remaining callbacks are declared because subclasses implement
 * them; this stand-in has no source for them.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public static final String EXTRA_ACTION = "action";
    public static final String ACTION_CLIENT_ID = "clientId";
    public static final String ACTION_TRANSMIT_MESSAGE = "transmitMessage";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra(EXTRA_ACTION);
        if (ACTION_CLIENT_ID.equals(action)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (ACTION_TRANSMIT_MESSAGE.equals(action)) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
