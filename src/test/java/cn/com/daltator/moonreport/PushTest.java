/*
 * Checks push delivery end to end. Starting the app must start AppPushService and store a
 * 32-character client id. A transmitted JSON message given to AppIntentService must raise exactly
 * one notification and post the matching ADD_ONE_ MessageEvent; sending its content intent must
 * start the screen for the message type. The test object subscribes to the default EventBus from
 * logIn to unregister, collecting push events into events. The last test uses the library path
 * instead: GetuiIntentService builds the notification and its click must reach Receiver.gotoView.
 */
package cn.com.daltator.moonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import bluemoon.com.lib_getui_push.BMNotificationReceiver;
import bluemoon.com.lib_getui_push.BMPushSDK;
import bluemoon.com.lib_getui_push.GetuiIntentService;
import cn.com.daltator.moonreport.message.AppIntentService;
import cn.com.daltator.moonreport.message.AppPushService;
import cn.com.daltator.moonreport.message.FeedbackDetailActivity;
import cn.com.daltator.moonreport.message.MessageCenterActivity;
import cn.com.daltator.moonreport.message.MessageEvent;
import cn.com.daltator.moonreport.message.MessageType;

/** Job 14 (push into the app) and job 18 (the lib_getui_push glue) with the Getui stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Written by onEvent, which may run on another thread, so every read and write holds its lock;
     * a new test instance starts it empty.
     */
    private final List<MessageType> events = new ArrayList<MessageType>();
    private Backend backend;

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Screens left open by earlier tests answer with events of their own: keep the push ones.
        synchronized (events) {
            // Example: ADD_ONE_NOTICE is kept, while an event type whose name lacks the ADD_ONE_
            // prefix is dropped.
            if (event.msgType.name().startsWith("ADD_ONE_")) events.add(event.msgType);
        }
    }

    @Before
    public void logIn() throws Exception {
        // The backend and user 10001's token are set up before registering, so the collection
        // starts only once the test's own setup is done.
        backend = AppRunner.freshBackend();
        ClientStateManager.setLoginToken(backend.login("10001"));
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() throws Exception {
        // Without unregistering, the default bus would keep this instance and deliver later tests'
        // events to it.
        EventBus.getDefault().unregister(this);
        AppRunner.finishRequests();
    }

    @Test
    public void mainTabsStartPushAndClientIdIsStored() {
        Activity main = AppRunner.startApp();
        // runStartedServices answers the names of services started; AppPushService must appear
        // after start and again after the permission result is forwarded.
        assertTrue(AppRunner.runStartedServices().contains(AppPushService.class.getName()));
        // Robolectric grants the app's permissions up front; the answer to a request is forwarded too.
        main.onRequestPermissionsResult(BMPushSDK.REQUEST_PERMISSION, new String[0], new int[0]);
        assertTrue(AppRunner.runStartedServices().contains(AppPushService.class.getName()));
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return ClientStateManager.getClientId().length() == 32;
            }
        });
    }

    @Test
    public void noticePushOpensMessageCenter() {
        // The <br/> in the description must become a newline in the notification's content text.
        Notification n = push("{\"title\":\"New notice\",\"description\":\"Read it<br/>now\","
                + "\"contParam\":{\"type\":\"TYPE_NOTICE\",\"id\":\"2\"}}", MessageType.ADD_ONE_NOTICE);
        assertEquals("New notice", shadowOf(n).getContentTitle().toString());
        assertEquals("Read it\nnow", shadowOf(n).getContentText().toString());
        assertTrue(tap(n) instanceof MessageCenterActivity);
    }

    @Test
    public void tutorialPushOpensTutorialPage() {
        Notification n = push("{\"title\":\"New tutorial\",\"description\":\"Favourites\",\"contParam\":{"
                + "\"type\":\"TYPE_TUTORIAL\",\"id\":\"2\",\"url\":\"" + backend.baseUrl()
                + "/pages/tutorial-2.html?id=2\",\"tutorialName\":\"Using favourites\"}}", MessageType.ADD_ONE_TUTORIAL);
        Activity page = tap(n);
        assertTrue(page instanceof X5WebViewActivity);
        // The tutorial page must show the tutorial name in brackets in its description and open
        // exactly the url from contParam.
        assertTrue(AppRunner.describe(page), AppRunner.describe(page).contains("[Using favourites]"));
        assertEquals(backend.baseUrl() + "/pages/tutorial-2.html?id=2", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void feedbackPushOpensFeedbackDetail() {
        Notification n = push("{\"title\":\"Feedback answered\",\"description\":\"See the reply\","
                + "\"contParam\":{\"type\":\"TYPE_FEEDBACK\",\"id\":\"1\"}}", MessageType.ADD_ONE_FEEDBACK);
        final Activity detail = tap(n);
        assertTrue(detail instanceof FeedbackDetailActivity);
        // The reply text appears only once the detail has loaded, so it is polled.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return AppRunner.describe(detail).contains("Fixed in the latest release");
            }
        });
    }

    @Test
    public void unknownTypeOpensStartAndMalformedPayloadShowsNothing() {
        // An unknown type passes null, so no event may be collected, and the tap falls back to
        // AppStartActivity.
        Notification n = push("{\"title\":\"Hello\",\"description\":\"Other\",\"contParam\":{\"type\":\"TYPE_OTHER\"}}", null);
        assertTrue(tap(n) instanceof AppStartActivity);

        // Truncated JSON must raise no notification and post no event; deliver cancels the earlier
        // notification first, so an empty list means none was made.
        deliver(AppIntentService.class, "{\"title\":\"Broken\",");
        AppRunner.settle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void libraryPayloadNotificationReachesGotoView() {
        // got is static and outlives a test, so it is cleared first.
        Receiver.got = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // initPush is given AppPushService, GetuiIntentService and Receiver; Receiver is also
        // registered for CLICK_ACTION so the click broadcast reaches it.
        BMPushSDK.initPush(host, R.mipmap.ic_launcher, AppPushService.class, GetuiIntentService.class, Receiver.class);
        app.registerReceiver(new Receiver(), new IntentFilter(BMPushSDK.CLICK_ACTION));
        deliver(GetuiIntentService.class, "{\"title\":\"Lib\",\"description\":\"Payload\","
                + "\"contParam\":{\"view\":\"report\",\"url\":\"http://x/r.html\"}}");
        Notification n = awaitNotification();
        assertEquals("Payload", shadowOf(n).getContentText().toString());
        send(n);
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                // gotoView joins view and url with a space, so this string means both contParam
                // fields arrived intact.
                return "report http://x/r.html".equals(Receiver.got);
            }
        });
    }

    /** Records what gotoView gets. */
    public static class Receiver extends BMNotificationReceiver {
        static String got;

        @Override
        public void gotoView(Context context, Intent intent, String view, String url) {
            got = view + " " + url;
        }
    }

    /** Delivers a transmitted message to the app and answers its notification; checks the event. */
    private Notification push(String json, MessageType event) {
        AppRunner.startApp();
        AppRunner.runStartedServices();
        deliver(AppIntentService.class, json);
        Notification n = awaitNotification();
        synchronized (events) {
            // events must hold exactly the given type once, or nothing when event is null.
            assertEquals(event == null ? new ArrayList<MessageType>() : Arrays.asList(event), events);
        }
        return n;
    }

    /** The Getui stand-in's way of handing a transmitted message to an intent service. */
    private void deliver(Class<? extends Service> service, String json) {
        // Cancelling first means awaitNotification's "exactly one" check can only match this
        // delivery.
        nm.cancelAll();
        // The message goes as action extra transmitMessage, with the JSON encoded as bytes in the
        // platform default charset under payload.
        app.startService(new Intent(app, service).putExtra("action", "transmitMessage").putExtra("payload", json.getBytes()));
        AppRunner.runStartedServices();
    }

    private Notification awaitNotification() {
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return shadowOf(nm).getAllNotifications().size() == 1;
            }
        });
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Taps the notification and opens the screen it starts. */
    private Activity tap(Notification n) {
        // Drains earlier started activities so the one read after send is the one the notification
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop earlier starts
        }
        send(n);
        final Intent[] next = new Intent[1];
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return AppRunner.open(next[0]);
    }

    private static void send(Notification n) {
        try {
            // Sending the content intent is what a tap on the notification does; any exception,
            // including a cancelled intent, fails the test.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
