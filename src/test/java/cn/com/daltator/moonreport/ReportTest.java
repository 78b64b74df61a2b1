/*
 * Checks the phone layout's report flows against a fresh backend: main tabs with one chart
 * fragment per tab, category and sub-menu lists, pull-to-refresh, opening a report in a separate
 * X5 web view activity, toggling favourites and the favourites list. Tests act only through the
 * visible UI: click finds a shown TextView by its exact text and clicks it, through its enclosing
 * ListView when there is one, then calls AppRunner.settle. waitText and star wait until a screen
 * description or the latest toast shows the expected text. ReportPadTest uses the same static
 * helpers, so a change to them affects both classes.
 */
package cn.com.daltator.moonreport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.moonreport.account.MyFavoriteActivity;
import cn.com.daltator.moonreport.api.model.SubMenu;
import cn.com.daltator.moonreport.utils.Constants;

/** Jobs 3-6 on a phone (main tabs, report menus, opening reports, favourites, favourites list);
 *  the helpers here serve ReportPadTest too. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.freshBackend();
        // The favourite map comes from a static getter and outlives a test, so each test starts
        // with it empty.
        Constants.getFavoriteMap().clear();
    }

    @Test
    public void mainTabsHoldOneChartPerTabAndBackAsksToExit() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Finance");
        waitText(main, "Revenue Overview");
        click(main, "Operations");
        waitText(main, "Delivery Times");
        // Visiting Finance and Operations after the first tab leaves three chart fragments, one
        // per tab; index 1 is the Finance chart, which carries menu id 200 and its title as
        // arguments.
        List<Fragment> charts = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        assertEquals(3, charts.size());
        assertEquals("200", charts.get(1).getArguments().getString("menuId"));
        assertEquals("Finance", charts.get(1).getArguments().getString("title"));
        // getTabHost must return the tab strip view itself; the tablet test checks that view's
        // visibility.
        assertSame(main.findViewById(R.id.main_tab_strip), ((MainTabActivity) main).getTabHost());

        // Back on the main tabs only asks; the activity finishes after the dialog's positive
        // button is clicked and settle has run.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit MoonReport?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menusShowCategoriesWithIconsAndTheChosenOnesSubMenus() {
        final Activity main = mainTabs(backend, "10001");
        final ListView categories = (ListView) main.findViewById(R.id.listview_category);
        // The wait ends once the second row's icon is no longer the default icon_category
        // drawable, that is, once the icon served by the backend is shown.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                ImageView icon = (ImageView) categories.getChildAt(1).findViewById(R.id.imageview);
                return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.icon_category;
            }
        });
        click(main, "Monthly Sales");
        waitText(main, "Monthly Summary");
        // Choosing Monthly Sales replaces the sub-menu list, so the first category's report must
        // be gone from the screen.
        assertFalse(AppRunner.describe(main).contains("Sales by Region"));
    }

    @Test
    public void pullToRefreshWithFewerCategoriesSelectsTheFirst() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Monthly Sales");
        waitText(main, "Monthly Summary");
        // Withdraws Monthly Sales (120) from tab 100 while it is selected; after the refresh the
        // app must fall back to the first category and show its reports.
        backend.removeCategory("100", "120");
        pull((PullToRefreshListView) main.findViewById(R.id.listview_title));
        waitText(main, "Sales by Region");
        assertFalse(AppRunner.describe(main).contains("Monthly"));
    }

    @Test
    public void phoneOpensReportInX5WithTokenAndUserId() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Sales by Region");
        // On a phone the click starts a new activity; AppRunner.open takes the recorded intent and
        // brings that activity up.
        Activity report = AppRunner.open(shadowOf(main).getNextStartedActivity());
        assertTrue(report instanceof X5WebViewActivity);
        waitText(report, "Sales by Region");
        assertEquals(backend.baseUrl() + "/pages/report-111.html?token=" + ClientStateManager.getLoginToken()
                + "&userid=10001", loadedUrl(report));
    }

    @Test
    public void phoneStarTurnsFavouriteOffAndOnAndLaterOpenShowsIt() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Sales by Region");
        Activity report = AppRunner.open(shadowOf(main).getNextStartedActivity());
        assertEquals(R.drawable.star_fill, image(report, R.id.img_favorite));

        star(report, R.id.img_favorite, "Removed from favourites");
        assertEquals(R.drawable.start_empty, image(report, R.id.img_favorite));
        assertFalse(Constants.getFavoriteMap().get("111"));
        // The back arrow finishes the report; the next click on the same row starts a fresh report
        // activity, which must read the favourite state again.
        report.findViewById(R.id.img_back).performClick();
        assertTrue(report.isFinishing());

        click(main, "Sales by Region");
        report = AppRunner.open(shadowOf(main).getNextStartedActivity());
        assertEquals(R.drawable.start_empty, image(report, R.id.img_favorite));
        star(report, R.id.img_favorite, "Added to favourites");
        assertEquals(R.drawable.star_fill, image(report, R.id.img_favorite));
        assertTrue(Constants.getFavoriteMap().get("111"));
    }

    @Test
    public void favouritesListOpensReportAndReloadsAfterUnfavouring() {
        Activity main = mainTabs(backend, "10001");
        // img_left opens the personal screen, and its favourite row opens the favourites list.
        main.findViewById(R.id.img_left).performClick();
        Activity person = AppRunner.open(shadowOf(main).getNextStartedActivity());
        person.findViewById(R.id.layout_favorite).performClick();
        final Activity favourites = AppRunner.open(shadowOf(person).getNextStartedActivity());
        waitText(favourites, "Revenue Overview");

        click(favourites, "Sales by Region");
        Intent open = shadowOf(favourites).getNextStartedActivity();
        Activity report = AppRunner.open(open);
        assertTrue(loadedUrl(report).contains("/pages/report-111.html?token="));
        star(report, R.id.img_favorite, "Removed from favourites");
        report.findViewById(R.id.img_back).performClick();
        // The report's result intent is handed to the favourites screen with receiveResult, after
        // which its list is expected to reload without Sales by Region.
        shadowOf(favourites).receiveResult(open, Activity.RESULT_OK, shadowOf(report).getResultIntent());
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return rows(favourites).equals("Revenue Overview;");
            }
        });
    }

    @Test
    public void emptyFavouritesShowTheNoDataRow() {
        // User 10003 has no favourites, so the list shows its no-data row.
        ClientStateManager.setLoginToken(backend.login("10003"));
        Activity favourites = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
        waitText(favourites, "No favourite reports yet");
    }

    /** Logs userId in and starts the app; returns the main tabs with the first tab's menus shown. */
    static Activity mainTabs(Backend backend, String userId) {
        // Both the token and the user id are set before startApp; the report URLs carry the user
        // id.
        ClientStateManager.setLoginToken(backend.login(userId));
        ClientStateManager.setUserId(userId);
        Activity main = AppRunner.startApp();
        // Sales by Region showing means the first tab's categories and the first category's
        // sub-menus have loaded.
        waitText(main, "Sales by Region");
        return main;
    }

    static String loadedUrl(Activity screen) {
        // The X5 WebView wraps a platform WebView reached through getView, and that view's shadow
        // records the last URL loaded; a screen without common_webview ends in a
        // NullPointerException.
        WebView x5 = (WebView) screen.findViewById(R.id.common_webview);
        return shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
    }

    /** The report names in the sub-menu list. */
    static String rows(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview_title)).getRefreshableView();
        StringBuilder out = new StringBuilder();
        // getCount includes the header views pull-to-refresh adds, so the loop starts after them;
        // two rows give for example "Revenue Overview;Sales by Region;".
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.append(((SubMenu) list.getItemAtPosition(i)).getSubMenuName()).append(';');
        }
        return out.toString();
    }

    /** A finger drags the list down from its top and lets go. */
    static void pull(PullToRefreshListView list) {
        // Four events, 50 ms apart at x 50: down at y 10, moves to 40 and 400, up at 800.
        float[] ys = {10, 40, 400, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The arguments are downTime, eventTime, action, x, y and metaState; each event is
            // recycled after dispatch because obtain takes it from a pool.
            MotionEvent e = MotionEvent.obtain(0, i * 50, actions[i], 50, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static int image(Activity screen, int id) {
        // Compares by the resource id the drawable was created from, which the Robolectric shadow
        // records.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks a star and waits for the backend's answer in a toast. */
    static void star(Activity screen, int id, final String answer) {
        // The toast text tells which way the toggle went, so the expected message both waits for
        // the backend's answer and checks its direction.
        screen.findViewById(id).performClick();
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return answer.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitText(final Activity screen, final String text) {
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                // The brackets match a whole shown text in describe's output, not part of a longer
                // one.
                return AppRunner.describe(screen).contains("[" + text + "]");
            }
        });
    }

    /** Clicks the shown text as a user would: a list row through its list, else the view itself. */
    static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        // The text is the failure message, so a missing view names what was looked for.
        assertNotNull(text, view);
        View row = view;
        // Climbs from the text view to the row that is a direct child of a ListView, stopping at
        // the root, whose parent is not a View.
        while (!(row.getParent() instanceof ListView) && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof ListView) {
            ListView list = (ListView) row.getParent();
            // performItemClick runs the list's item click listener as a tap on the row would; a
            // plain click on the TextView would not reach it.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        AppRunner.settle();
    }

    private static View find(View view, String text) {
        // Views that are not shown are skipped with their whole subtree, so text on a hidden pane
        // or tab is never found; the search is depth first and returns the first match.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
