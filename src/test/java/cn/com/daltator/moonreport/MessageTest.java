/*
 * Runs the message center in the default phone configuration. There, tutorial pages, the feedback
 * form, history and detail open as separate activities, taken from the shadow's next started
 * activity. The static helpers are also used by MessagePadTest: fresh resets the event bus and
 * backend and logs a user in, center opens the center on a tab, and frag searches the fragment
 * tree. The row, tap, dot and assertShows helpers poll through AppRunner.waitFor until a list or
 * screen reaches the expected state. The static backend field holds the server from the latest
 * fresh call.
 */
package cn.com.daltator.moonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import backend.Backend;
import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.moonreport.message.AddFeedbackActivity;
import cn.com.daltator.moonreport.message.FeedBackFuncFragment;
import cn.com.daltator.moonreport.message.FeedbackDetailActivity;
import cn.com.daltator.moonreport.message.FeedbackListActivity;
import cn.com.daltator.moonreport.message.MessageCenterActivity;
import cn.com.daltator.moonreport.message.MessageEvent;
import cn.com.daltator.moonreport.message.MessageType;
import cn.com.daltator.moonreport.message.NoticeListFragment;
import cn.com.daltator.moonreport.message.TutorialListFragment;
import cn.com.daltator.moonreport.report.ChartFragment;

/** Message center on a phone: badge, unread dots, notices, tutorials, feedback, read-all. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    /**
     * Set by fresh and read by tests here and in MessagePadTest, which call removeTutorials on it
     * to change what later requests answer.
     */
    static Backend backend;

    /** A fresh backend with userId logged in; screens of earlier tests left on a new event bus. */
    static void fresh(String userId) throws Exception {
        // Clearing EventBus's static defaultInstance by reflection makes the next getDefault build
        // a new bus, so subscribers registered by screens from earlier tests do not receive this
        // test's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        backend = AppRunner.freshBackend();
        // The token comes straight from backend.login, so the user counts as logged in without any
        // login request; the user id is stored beside it.
        ClientStateManager.setLoginToken(backend.login(userId));
        ClientStateManager.setUserId(userId);
    }

    /**
     * Opens a new MessageCenterActivity on every call and clicks the given tab view; tests call it
     * again to get a screen that loads from the backend anew and so check what the backend kept.
     */
    static MessageCenterActivity center(int tabId) {
        MessageCenterActivity center = (MessageCenterActivity) AppRunner.open(
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        center.findViewById(tabId).performClick();
        AppRunner.settle();
        return center;
    }

    /**
     * Answers the first fragment of the given type, searching depth-first through child fragment
     * managers, or null when none is attached; tests use the null to check that a pane was
     * removed.
     */
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(List<Fragment> list, Class<T> type) {
        for (Fragment f : list) {
            // A fragment of the wanted type is returned as it is; otherwise its own children are
            // searched before the loop moves to the next sibling.
            T found = type.isInstance(f) ? (T) f : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) return found;
        }
        return null;
    }

    static View view(Fragment f, int id) {
        // Throws NullPointerException when the fragment has no view yet.
        return f.getView().findViewById(id);
    }

    static ListView list(Object screen) {
        // A fragment is searched from its own view and an activity from its window's decor view;
        // either way a PullToRefreshListView with id listview_main must be present, and its inner
        // ListView is returned.
        View root = screen instanceof Fragment ? ((Fragment) screen).getView() : ((Activity) screen).getWindow().getDecorView();
        return ((PullToRefreshListView) root.findViewById(R.id.listview_main)).getRefreshableView();
    }

    /** Row i (after the refresh header) as the adapter draws it, once loaded. */
    static View row(final ListView lv, final int i) {
        // Adapter position 0 is the refresh header, so row i sits at position i + 1 and the wait
        // needs a count above i + 1; for i = 0 the count must reach 2.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return lv.getAdapter().getCount() > i + 1;
            }
        });
        // The row is built anew by the adapter with no convert view, so it shows the adapter's
        // current data, not a view already on screen.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    /** Taps row i and waits until the row shows as read. */
    static void tap(final ListView lv, final int i) {
        // Waiting for the row first keeps the click from landing on a position the adapter does
        // not have yet.
        row(lv, i);
        // Clicked at i + 1 to skip the header, with a null view and id 0.
        lv.performItemClick(null, i + 1, 0);
        // The wait makes every tap also assert that the item became read; a row that was already
        // read passes at once.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return !dot(lv, i);
            }
        });
    }

    static boolean dot(ListView lv, int i) {
        // A row counts as unread only when its txt_count view is VISIBLE; INVISIBLE and GONE both
        // count as read.
        return shown(row(lv, i).findViewById(R.id.txt_count));
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    static void waitHidden(final View v) {
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return !shown(v);
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes and consumes the next activity started from the given one, checks its class by name,
     * and opens that intent through AppRunner; throws NullPointerException when nothing was
     * started.
     */
    static Activity next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppRunner.open(intent);
    }

    /** Waits until the screen shows every text. */
    static void assertShows(final Activity a, final String... texts) {
        // Passes once every text is a substring of AppRunner.describe(a); with no texts it passes
        // at once.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                String shown = AppRunner.describe(a);
                for (String t : texts) if (!shown.contains(t)) return false;
                return true;
            }
        });
    }

    @Test
    public void mainBadgeCountsUnreadAndIconOpensCenterWithDots() throws Exception {
        fresh("10001");
        Activity main = AppRunner.startApp();
        ChartFragment chart = frag((FragmentActivity) main, ChartFragment.class);
        AppRunner.settle();
        // User 10001's seeded data gives a badge of 5; setting 100 must then show the capped form
        // 99+.
        assertEquals("5", text(chart.getView(), R.id.txt_count));
        chart.setUnReadMsgTotalNum(100);
        assertEquals("99+", text(chart.getView(), R.id.txt_count));

        view(chart, R.id.rlt_right).performClick();
        Activity center = next(main, MessageCenterActivity.class);
        // Opening the center from the chart's right button must show all three tab dots, as this
        // user has unread items in each tab.
        assertTrue(shown(center.findViewById(R.id.tv_notice_dot)));
        assertTrue(shown(center.findViewById(R.id.tv_tutorial_dot)));
        assertTrue(shown(center.findViewById(R.id.tv_feedback_dot)));
    }

    @Test
    public void tappingUnreadNoticesMarksThemRead() throws Exception {
        fresh("10001");
        MessageCenterActivity center = center(R.id.rlt_tab_notice);
        ListView lv = list(frag(center, NoticeListFragment.class));
        tap(lv, 0);
        // After reading row 0 the notice tab dot is still expected; only after row 1 is read too
        // must it hide.
        assertTrue(shown(center.findViewById(R.id.tv_notice_dot)));
        tap(lv, 1);
        waitHidden(center.findViewById(R.id.tv_notice_dot));
        // A newly opened center must also show no notice dot, so the read state is checked as
        // loaded again, not only on the first screen.
        assertFalse(shown(center(R.id.rlt_tab_notice).findViewById(R.id.tv_notice_dot)));
    }

    @Test
    public void tutorialOpensWithoutStarAndIsMarkedRead() throws Exception {
        fresh("10001");
        MessageCenterActivity center = center(R.id.rlt_tab_tutorial);
        ListView lv = list(frag(center, TutorialListFragment.class));
        tap(lv, 1);
        // On the phone, row 1 starts X5WebViewActivity; its url must carry the login token and the
        // favourite star must be hidden.
        Activity web = next(center, X5WebViewActivity.class);
        assertTrue(web.getIntent().getStringExtra("url").contains("token=" + ClientStateManager.getLoginToken()));
        assertFalse(shown(web.findViewById(R.id.img_favorite)));
        // Reading one tutorial still leaves the tutorial tab dot shown.
        assertTrue(shown(center.findViewById(R.id.tv_tutorial_dot)));

        backend.removeTutorials();
        assertShows(center(R.id.rlt_tab_tutorial), center.getString(R.string.tutorial_no_data));
    }

    @Test
    public void feedbackFormRefusesEmptyTextAndPastDate() throws Exception {
        fresh("10001");
        MessageCenterActivity center = center(R.id.rlt_tab_feedback);
        view(frag(center, FeedBackFuncFragment.class), R.id.llt_feedback).performClick();
        Activity form = next(center, AddFeedbackActivity.class);

        // Submitting with no text must show an alert whose message is feedback_desc_empty.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(form.getString(R.string.feedback_desc_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        View root = form.getWindow().getDecorView();
        String today = text(root, R.id.tv_fb_time);
        form.findViewById(R.id.llt_fb_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks yesterday's date; the form must refuse it with the feedback_error_date toast and
        // keep the date it showed before.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals(form.getString(R.string.feedback_error_date), ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(root, R.id.tv_fb_time));
    }

    @Test
    public void sentFeedbackAppearsInHistoryAndOpensItsDetail() throws Exception {
        // User 10003 is used because history must start empty and show feedback_no_data.
        fresh("10003");
        MessageCenterActivity center = center(R.id.rlt_tab_feedback);
        FeedBackFuncFragment menu = frag(center, FeedBackFuncFragment.class);
        view(menu, R.id.llt_history).performClick();
        assertShows(next(center, FeedbackListActivity.class), center.getString(R.string.feedback_no_data));

        view(menu, R.id.llt_feedback).performClick();
        final Activity form = next(center, AddFeedbackActivity.class);
        // Choosing advice_rbtn sets the type that the detail later shows as feedback_type_advice,
        // with the icon_wait status drawable.
        form.findViewById(R.id.advice_rbtn).performClick();
        ((TextView) form.findViewById(R.id.editText)).setText("Add a dark theme");
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishing itself marks success, and it is polled before the toast is read.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return form.isFinishing();
            }
        });
        assertEquals(form.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());

        view(menu, R.id.llt_history).performClick();
        Activity history = next(center, FeedbackListActivity.class);
        ListView lv = list(history);
        assertEquals("Add a dark theme", text(row(lv, 0), R.id.tv_msg_desc));
        tap(lv, 0);
        Activity detail = next(history, FeedbackDetailActivity.class);
        assertShows(detail, "Add a dark theme", detail.getString(R.string.feedback_type_advice));
        assertEquals(R.drawable.icon_wait, shadowOf(detail.findViewById(R.id.status_iv).getBackground()).getCreatedFromResId());
    }

    @Test
    public void readingLastUnreadFeedbackHidesMenuDotUntilPushAddsOne() throws Exception {
        fresh("10001");
        MessageCenterActivity center = center(R.id.rlt_tab_feedback);
        // The same view object is kept and checked again later, so the assertions follow this menu
        // instance's dot rather than a newly looked-up one.
        View menuDot = view(frag(center, FeedBackFuncFragment.class), R.id.txt_count);
        assertTrue(shown(menuDot));
        view(frag(center, FeedBackFuncFragment.class), R.id.llt_history).performClick();
        Activity history = next(center, FeedbackListActivity.class);
        // Row 1 of user 10001's history is the answered problem report; after it is read the menu
        // dot and the feedback tab dot must both hide.
        tap(list(history), 1);
        Activity detail = next(history, FeedbackDetailActivity.class);
        assertShows(detail, "Fixed in the latest release, thank you.", detail.getString(R.string.feedback_type_problem));
        assertEquals(R.drawable.icon_close, shadowOf(detail.findViewById(R.id.status_iv).getBackground()).getCreatedFromResId());
        waitHidden(menuDot);
        assertFalse(shown(center.findViewById(R.id.tv_feedback_dot)));

        // Posting ADD_ONE_FEEDBACK on the bus must show both dots again without reopening any
        // screen; the checks run immediately after the post, with no wait.
        EventBus.getDefault().post(new MessageEvent(MessageType.ADD_ONE_FEEDBACK));
        assertTrue(shown(menuDot));
        assertTrue(shown(center.findViewById(R.id.tv_feedback_dot)));
    }

    @Test
    public void readAllClearsEveryMarkAndTheBadge() throws Exception {
        fresh("10001");
        MessageCenterActivity center = center(R.id.rlt_tab_tutorial);
        // Visiting every tab before read-all lets the test look up each tab's fragment and list
        // afterwards.
        center.findViewById(R.id.rlt_tab_feedback).performClick();
        center.findViewById(R.id.rlt_tab_notice).performClick();
        ListView notices = list(frag(center, NoticeListFragment.class));
        ListView tutorials = list(frag(center, TutorialListFragment.class));

        // tv_right in the notice list triggers read-all. It must clear the row dots in both lists,
        // all three tab dots, the feedback menu dot and, on a newly started main screen, the chart
        // badge.
        view(frag(center, NoticeListFragment.class), R.id.tv_right).performClick();
        waitHidden(center.findViewById(R.id.tv_notice_dot));
        assertFalse(dot(notices, 0) || dot(notices, 1) || dot(tutorials, 0) || dot(tutorials, 1));
        assertFalse(shown(center.findViewById(R.id.tv_tutorial_dot)));
        assertFalse(shown(center.findViewById(R.id.tv_feedback_dot)));
        assertFalse(shown(view(frag(center, FeedBackFuncFragment.class), R.id.txt_count)));

        // Starting the app again loads the badge anew, so the hidden txt_count shows that read-all
        // reached the backend.
        ChartFragment chart = frag((FragmentActivity) AppRunner.startApp(), ChartFragment.class);
        AppRunner.settle();
        assertFalse(shown(view(chart, R.id.txt_count)));
    }
}
