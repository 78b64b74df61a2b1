/*
 * Runs the report flows on an xlarge (tablet) screen, where picking a sub-menu shows the report
 * inside the main tabs screen and starts no new activity. Each test gets a fresh backend and an
 * empty favourite map in setUp, and AppRunner.finishRequests runs after each one. The tests drive
 * the UI only through ReportTest's static helpers (mainTabs, click, star, image, loadedUrl, rows,
 * waitText), so they share its view lookups and waits.
 */
package cn.com.daltator.moonreport;

import static cn.com.daltator.moonreport.ReportTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Backend;
import cn.com.daltator.moonreport.account.MyFavoriteActivity;
import cn.com.daltator.moonreport.utils.Constants;

/** Jobs 3-6 on a tablet: reports open in the right pane of the same screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class ReportPadTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    /**
     * Replaced before every test; the tests log in against it and build expected URLs from its
     * baseUrl.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.freshBackend();
        // The favourite map comes from a static getter, so it outlives a test; clearing it keeps
        // one test's star toggles out of the next.
        Constants.getFavoriteMap().clear();
    }

    @Test
    public void padOpensReportInRightPaneAndCategoryPickClearsIt() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Sales by Region");
        // On a tablet the click must start no activity; the report loads in this screen's own web
        // view instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Sales by Region", ((TextView) main.findViewById(R.id.tv_sub_title)).getText().toString());
        // The URL carries the login token from ClientStateManager and the user id; 111 is Sales by
        // Region's sub-menu id, since the backend serves reports at
        // /pages/report-<subMenuID>.html.
        assertEquals(backend.baseUrl() + "/pages/report-111.html?token=" + ClientStateManager.getLoginToken()
                + "&userid=10001", loadedUrl(main));

        // Picking a category empties the right pane: the web view leaves the view tree and the
        // report title bar is hidden.
        click(main, "Monthly Sales");
        assertNull(main.findViewById(R.id.common_webview));
        assertEquals(View.GONE, main.findViewById(R.id.rlt_sub_title).getVisibility());
    }

    @Test
    public void padHideSwitchesLeftPaneAndFullScreenHidesTabsAndPane() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Sales by Region");
        View left = main.findViewById(R.id.llt_left);
        // Pane widths are set in dp, so the expected pixels scale with density: 300 dp at density
        // 2 gives 600 px, and the int cast drops any fraction.
        float density = main.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density), left.getLayoutParams().width);
        // The hide button toggles the left pane between 90 dp and 300 dp, so two clicks must bring
        // back the starting width.
        main.findViewById(R.id.float_hide).performClick();
        assertEquals((int) (90 * density), left.getLayoutParams().width);
        main.findViewById(R.id.float_hide).performClick();
        assertEquals((int) (300 * density), left.getLayoutParams().width);

        // Full screen hides both the tab strip and the left pane and shows the floating favourite
        // star; back must restore both.
        main.findViewById(R.id.float_full).performClick();
        View tabs = ((MainTabActivity) main).getTabHost();
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_favorite).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());
    }

    @Test
    public void padStarsTurnFavouriteOffAndOnAndLaterOpenShowsIt() {
        Activity main = mainTabs(backend, "10001");
        click(main, "Sales by Region");
        // Report 111 starts as a favourite of user 10001, so its star is filled on open.
        assertEquals(R.drawable.star_fill, image(main, R.id.img_favorite));
        star(main, R.id.img_favorite, "Removed from favourites");
        assertEquals(R.drawable.start_empty, image(main, R.id.img_favorite));
        // get returns a Boolean, so a missing key would fail on unboxing; this also checks that
        // the id was recorded as false.
        assertFalse(Constants.getFavoriteMap().get("111"));

        // Opening another report and then coming back reloads 111, which shows the un-star was
        // kept and not only drawn.
        click(main, "Sales by Product");
        click(main, "Sales by Region");
        assertEquals(R.drawable.start_empty, image(main, R.id.img_favorite));
        main.findViewById(R.id.float_full).performClick();
        // Starring from the floating button must update both stars: the floating one gets its pad
        // drawable and the title-bar one turns filled.
        star(main, R.id.float_favorite, "Added to favourites");
        assertEquals(R.drawable.pad_favorite_fill, image(main, R.id.float_favorite));
        assertEquals(R.drawable.star_fill, image(main, R.id.img_favorite));
        assertTrue(Constants.getFavoriteMap().get("111"));
    }

    @Test
    public void padFavouritesListOpensInRightPaneAndReloadsAfterUnfavouring() {
        // Only logs in and starts no main tabs, so the favourites screen is opened directly on its
        // own.
        ClientStateManager.setLoginToken(backend.login("10001"));
        final Activity favourites = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
        waitText(favourites, "Revenue Overview");
        click(favourites, "Sales by Region");
        // The favourites list also loads the report in its own web view on a tablet.
        assertTrue(loadedUrl(favourites).contains("/pages/report-111.html?token="));

        // After the un-star the list must reload and drop Sales by Region, leaving only Revenue
        // Overview; rows ends each name with a semicolon.
        star(favourites, R.id.img_favorite, "Removed from favourites");
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return rows(favourites).equals("Revenue Overview;");
            }
        });
    }
}
