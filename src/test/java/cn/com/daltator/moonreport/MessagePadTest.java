/*
 * Runs the message center under the xlarge qualifier. Here the tutorial content, feedback form,
 * history and detail are found as fragments inside MessageCenterActivity, not as started
 * activities. The tests reuse MessageTest's static helpers and its shared backend field. Each test
 * calls MessageTest.fresh to log a user in against a new backend, then drives clicks and waits
 * through AppRunner, and calls finishRequests after every test whether it passed or failed.
 */
package cn.com.daltator.moonreport;

import static cn.com.daltator.moonreport.MessageTest.assertShows;
import static cn.com.daltator.moonreport.MessageTest.center;
import static cn.com.daltator.moonreport.MessageTest.frag;
import static cn.com.daltator.moonreport.MessageTest.fresh;
import static cn.com.daltator.moonreport.MessageTest.list;
import static cn.com.daltator.moonreport.MessageTest.row;
import static cn.com.daltator.moonreport.MessageTest.tap;
import static cn.com.daltator.moonreport.MessageTest.text;
import static cn.com.daltator.moonreport.MessageTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.daltator.moonreport.message.AddFeedbackFragment;
import cn.com.daltator.moonreport.message.FeedBackFuncFragment;
import cn.com.daltator.moonreport.message.FeedbackDetailFragment;
import cn.com.daltator.moonreport.message.FeedbackListFragment;
import cn.com.daltator.moonreport.message.MessageCenterActivity;
import cn.com.daltator.moonreport.message.TutorialContentFragment;
import cn.com.daltator.moonreport.message.TutorialListFragment;

/** Message center on a tablet: tutorials and feedback open in the right pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class MessagePadTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    @Test
    public void tutorialOpensInRightPaneAndIsMarkedRead() throws Exception {
        // Row 1 of the tutorial list is the one whose title is checked; tap only returns once that
        // row's unread dot is hidden, which covers the "marked read" half of the test name.
        fresh("10001");
        MessageCenterActivity center = center(R.id.rlt_tab_tutorial);
        tap(list(frag(center, TutorialListFragment.class)), 1);
        assertEquals("Using favourites", text(frag(center, TutorialContentFragment.class).getView(), R.id.tv_tbb_title));

        // MessageTest.backend is the server fresh just made; a newly opened center must then load
        // an empty list and show tutorial_no_data instead of rows.
        MessageTest.backend.removeTutorials();
        center = center(R.id.rlt_tab_tutorial);
        assertShows(center, center.getString(R.string.tutorial_no_data));
    }

    @Test
    public void feedbackFormHistoryAndDetailShareTheRightPane() throws Exception {
        fresh("10001");
        final MessageCenterActivity center = center(R.id.rlt_tab_feedback);
        FeedBackFuncFragment menu = frag(center, FeedBackFuncFragment.class);
        // The menu's feedback entry puts AddFeedbackFragment in the right pane; settle runs before
        // frag so the lookup can see the new fragment.
        view(menu, R.id.llt_feedback).performClick();
        AppRunner.settle();
        AddFeedbackFragment form = frag(center, AddFeedbackFragment.class);
        ((TextView) view(form, R.id.editText)).setText("Export to PDF please");
        view(form, R.id.btn_submit).performClick();
        // Success is judged by the form fragment leaving the pane; polling for that keeps the
        // history step from running before the submit is done.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return frag(center, AddFeedbackFragment.class) == null;
            }
        });

        view(menu, R.id.llt_history).performClick();
        AppRunner.settle();
        ListView lv = list(frag(center, FeedbackListFragment.class));
        // Row 0 of history is the feedback just submitted, so newest entries are expected first.
        assertEquals("Export to PDF please", text(row(lv, 0), R.id.tv_msg_desc));
        // Row 2 is the seeded answered problem report; its reply text, problem type label and
        // icon_close status drawable are checked next.
        tap(lv, 2);
        AppRunner.settle();
        FeedbackDetailFragment detail = frag(center, FeedbackDetailFragment.class);
        assertShows(center, "Fixed in the latest release, thank you.", center.getString(R.string.feedback_type_problem));
        assertEquals(R.drawable.icon_close, shadowOf(view(detail, R.id.status_iv).getBackground()).getCreatedFromResId());

        // img_person in the detail pane leads back: afterwards no detail fragment may remain and
        // the history list must be in the pane again.
        view(detail, R.id.img_person).performClick();
        AppRunner.settle();
        assertNull(frag(center, FeedbackDetailFragment.class));
        assertNotNull(frag(center, FeedbackListFragment.class));
    }
}
