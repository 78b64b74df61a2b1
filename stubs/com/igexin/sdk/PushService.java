/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushService, the service an app subclasses and
 * names in PushManager.initialize. The real one keeps the connection to Getui's servers; this one
 * only tells PushManager it runs, which then hands the client id to the registered intent service.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager.getInstance().onPushServiceStarted();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
