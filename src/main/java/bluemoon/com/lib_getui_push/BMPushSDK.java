/*
 * Static helper that holds push configuration and builds and posts tap-to-open notifications.
 * initPush stores the service, intent-service and receiver classes plus the icon resource in
 * static fields. It then either starts the push SDK or requests permissions, leaving the start to
 * onRequestPermissionsResult. getClickNotify reads those stored fields, so initPush must run
 * first. Each built notification carries a broadcast PendingIntent aimed at the stored receiver
 * class, and one shared counter supplies both PendingIntent request codes and notification ids.
 */
package bluemoon.com.lib_getui_push;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.igexin.sdk.PushManager;

/**
 * Step1：初始化SDK
 * BMPushSDK.initPush(this, R.mipmap.ic_launcher, BMPushService.class, GetuiIntentService.class, NotificationReceiver.class);
 *
 * Step2：在activity的onRequestPermissionsResult()方法中调用BMPushSDK.onRequestPermissionsResult()方法
class Match{
@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
super.onRequestPermissionsResult(requestCode, permissions, grantResults);
BMPushSDK.onRequestPermissionsResult(this, requestCode);
}
}
 *
 * Step3:实现NotificationReceiver广播类
class NotificationReceiver extends BMNotificationReceiver{

@Override
public void gotoView(Context context, Intent intent, String view, String url) {
AppManager.getInstance().gotoView(context, intent, view, url); //此处可以继续封装利用AppManager中所提供的API进行页面跳转
}
}
 *
 *
 *
 * Step4:在AndroidManifast.xml中注册相应的类
<!--个推初始化操作 start-->
<service android:name=".manager.push.BMPushService"/>
<service
        android:name=".manager.push.GetuiIntentService"
        android:exported="true" />
<receiver android:name=".receiver.NotificationReceiver" />
<!--个推初始化操作 end-->
 */
public class BMPushSDK {

    /**
     * 广播点击事件
     */
    public static final String CLICK_ACTION = "click_action";
    /**
     * Extra keys read back by BMNotificationReceiver, so both sides must use the same values.
     */
    public static final String CLICK_VIEW = "view";
    public static final String CLICK_URL = "url";

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION = 0;

    private static Class pushServiceClass;  //个推服务类
    private static Class intentServiceClass; //个推自定义IntentService
    private static Class<?> notificationReceiverClass; //个推通知挂载的广播
    /**
     * Used as both the small icon and, decoded to a bitmap, the large icon.
     */
    private static int resouceId; //notification资源id

    /**
     * 初始化SDK
     * @param context
     */
    public static void initPush(Activity context, int resouceId, Class pushServiceClass, Class intentServiceClass, Class<?> notificationReceiverClass){
        BMPushSDK.pushServiceClass = pushServiceClass;
        BMPushSDK.intentServiceClass = intentServiceClass;
        BMPushSDK.notificationReceiverClass = notificationReceiverClass;
        BMPushSDK.resouceId = resouceId;

        PackageManager packageManager = context.getPackageManager();
        boolean allowWrite = (packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean allowRead = (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // When this check calls for a permission request, initialization is deferred to
        // onRequestPermissionsResult; otherwise the SDK starts at once with the application
        // context.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!allowWrite) || (!allowRead)) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
        } else {
            PushManager.getInstance().initialize(context.getApplicationContext(), pushServiceClass);
        }
        // Registration runs in both branches, so in the request branch it happens before the SDK
        // is initialized.
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), intentServiceClass);
    }

    /**
     * 相应权限回调
     * @param context
     * @param requestCode
     * @return 返回true则代表成功
     */
    public static boolean onRequestPermissionsResult(Activity context, int requestCode) {
        // Only the request code is checked, not the grant results, so the SDK is initialized even
        // if the user denied the permissions.
        if(requestCode == REQUEST_PERMISSION) {
            PushManager.getInstance().initialize(context.getApplicationContext(), BMPushSDK.pushServiceClass);
            return true;
        }
        return false;
    }

    /**
     * Starts at 1 and only grows; the value is returned and then incremented, so the first call
     * yields 1.
     */
    private static int notifyId = 1;//通知ID计数
    public static int getIncreaseNumber() {
        return notifyId++;
    }

    /**
     * 简单设置click事件的notification
     * @param title
     * @param content
     * @param view
     * @param url
     * @return
     */
    public static Notification getClickNotify(Context context, String title, String content, String view, String url) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setShowWhen(true); //显示时间
        builder.setAutoCancel(true);
        builder.setSmallIcon(resouceId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resouceId));

        /** 自定义Intent进行跳转*/
        Intent intent = new Intent(context, notificationReceiverClass);
        intent.setAction(CLICK_ACTION);
        intent.putExtra(CLICK_VIEW, view);
        intent.putExtra(CLICK_URL, url);

        // Each call draws a fresh request code, so PendingIntents for different notifications stay
        // distinct and one tap does not reuse another's extras; FLAG_ONE_SHOT makes each usable
        // once. Example: getClickNotify followed by showNotification(context, n) takes code 1 here
        // and notification id 2.
        PendingIntent pi = PendingIntent.getBroadcast(context, getIncreaseNumber(), intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pi);

        // Ongoing plus FLAG_NO_CLEAR below keep the notification from being swiped or cleared
        // away, while setAutoCancel removes it when tapped.
        builder.setOngoing(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * 显示消息
     * @param context
     * @param notification
     * @param notifyId     显示ID
     */
    public static void showNotification(Context context, Notification notification, int notifyId) {
        // A null notification is silently skipped; notifying again with an id already in use
        // replaces the earlier notification.
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 显示消息
     * @param context
     * @param notification
     */
    public static void showNotification(Context context, Notification notification) {
        // Draws a new id each time, so successive notifications stack instead of replacing each
        // other.
        showNotification(context, notification, getIncreaseNumber());
    }

    public static Class<?> getNotificationReceiverClass() {
        return notificationReceiverClass;
    }

    public static int getResouceId() {
        return resouceId;
    }
}
