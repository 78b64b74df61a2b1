/*
 * Checks usage tracking: app actions and TrackManager.addBody queue records that are posted to the
 * backend and read back through backend.trackRecords. TrackManager keeps a static queue and an
 * isPosting flag, so setUp resets both through reflection before each test. Tests compare the list
 * of record codes, in order, against what they expect; waitPosted waits for isPosting to clear so
 * a post attempt is over before the backend's answer code changes.
 */
package cn.com.daltator.moonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import cn.com.daltator.moonreport.track.TrackManager;

/** Job 15: usage tracking posted to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.freshBackend();
        ClientStateManager.setLoginToken(backend.login("10001"));
        ClientStateManager.setUserId("10001");
        // TrackManager's queue is static and outlives a test; start each one empty.
        ((List<?>) field("queue").get(null)).clear();
        // Reset together with the queue, so each test begins with no post under way.
        field("isPosting").setBoolean(null, false);
    }

    @Test
    public void menuPicksMessageIconAndReadAllArePosted() {
        final Activity main = AppRunner.startApp();
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return AppRunner.describe(main).contains("[Monthly Sales]");
            }
        });
        // clickRow goes through the ListView's item click as a tap would; settle lets the Monthly
        // Sales sub-menus load before their row is clicked.
        clickRow(main.getWindow().getDecorView(), "Monthly Sales");
        AppRunner.settle();
        clickRow(main.getWindow().getDecorView(), "Monthly Summary");
        main.findViewById(R.id.rlt_right).performClick();
        Intent next;
        // Earlier clicks also started activities, so recorded intents are skipped until the
        // message center's one.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().endsWith(".MessageCenterActivity"));
        AppRunner.open(next).findViewById(R.id.tv_right).performClick();

        // Expected order: category 120, report 121, message icon 060001, read-all 060002; the
        // second record is the report open, so it carries that report's page URL.
        waitForCodes("120", "121", "060001", "060002");
        JSONObject report = backend.trackRecords().get(1);
        assertEquals(backend.baseUrl() + "/pages/report-121.html", report.getString("url"));
        assertEquals("10001", report.getString("userId"));
        // The time is checked by shape only: yyyy-MM-dd HH:mm:ss.
        assertTrue(report.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void refusedPostIsSentAgainAndTooLongIsDropped() throws Exception {
        // Answer 102 refuses the post: A stays queued and is sent again together with B once
        // normal answers return.
        backend.forceTrackCode("102");
        TrackManager.addBody("A");
        waitPosted();
        assertTrue(backend.trackRecords().isEmpty());
        backend.forceTrackCode(null);
        TrackManager.addBody("B");
        waitForCodes("A", "B");

        // Answer 101 marks the body as too long: C is dropped and never resent, so only D follows
        // A and B.
        backend.forceTrackCode("101");
        TrackManager.addBody("C");
        waitPosted();
        backend.forceTrackCode(null);
        TrackManager.addBody("D");
        waitForCodes("A", "B", "D");
    }

    private void waitForCodes(String... codes) {
        final List<String> want = Arrays.asList(codes);
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return codes().equals(want);
            }
        });
        // After the match, settle and check again, so a late extra record such as a second resend
        // fails the test.
        AppRunner.settle();
        assertEquals(want, codes());
    }

    /** Clicks the list row that shows this text, as a tap on it would. */
    private static boolean clickRow(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs until the view's parent is the ListView, so the item click gets the row
            // itself.
            while (!(view.getParent() instanceof ListView)) {
                view = (View) view.getParent();
            }
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            // performItemClick returns true when the list has an item click listener to call, and
            // that result ends the search.
            return list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<String>();
        // Codes follow the order of trackRecords, so every comparison is order-sensitive.
        for (JSONObject record : backend.trackRecords()) {
            codes.add(record.getString("code"));
        }
        return codes;
    }

    private static void waitPosted() {
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                try {
                    // getBoolean declares IllegalAccessException, so it is wrapped as an
                    // AssertionError to fail the test.
                    return !field("isPosting").getBoolean(null);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    private static Field field(String name) {
        try {
            // Reads TrackManager's private static fields by name; a renamed field fails the test
            // with an AssertionError.
            Field f = TrackManager.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
