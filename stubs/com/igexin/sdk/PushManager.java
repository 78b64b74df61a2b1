/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK talks to Getui's servers
 * and is not served from a registry). It keeps what the app registers and plays the SDK's start-up:
 *   initialize(context, serviceClass)      starts the push service (a PushService subclass);
 *   registerPushIntentService(context, c)  names the GTIntentService subclass that gets callbacks;
 *   once the push service runs (PushService.onStartCommand) and an intent service is registered,
 *   the intent service is started with the client id (see GTIntentService for the extras).
 * The client id is made once per process (32 hex digits, like Getui's).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private Context appContext;
    private Class intentServiceClass;
    private boolean pushServiceStarted;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** Starts the push service; it hands the client id on once it runs. */
    public void initialize(Context context, Class userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    /** Names the service that receives the SDK callbacks. */
    public void registerPushIntentService(Context context, Class userIntentServiceClass) {
        appContext = context.getApplicationContext();
        intentServiceClass = userIntentServiceClass;
        if (pushServiceStarted) {
            sendClientId();
        }
    }

    /** Called by PushService when it starts. */
    void onPushServiceStarted() {
        pushServiceStarted = true;
        if (intentServiceClass != null) {
            sendClientId();
        }
    }

    private void sendClientId() {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent(appContext, intentServiceClass);
        intent.putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
        appContext.startService(intent);
    }
}
