/*
 * End-to-end account tests: each starts a fresh fake Backend, seeds ClientStateManager with
 * Alice's login and starts the app through AppRunner. Each then clicks through the person center,
 * settings, about or personal info screens. Network answers come back asynchronously, so the
 * helpers poll with AppRunner.waitFor for a dialog, a toast or a started activity. Confirming
 * buttons are checked screen by screen, since they differ between dialogs.
 */
package cn.com.daltator.moonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.lib.view.SettingItemView;
import cn.com.daltator.moonreport.account.PersonCenterActivity;
import cn.com.daltator.moonreport.account.PersoninfoActivity;
import cn.com.daltator.moonreport.account.SettingActivity;
import cn.com.daltator.moonreport.account.SettingInfoActivity;
import cn.com.daltator.moonreport.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** Jobs 7 and 8: person center, settings, about and personal info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, whether it passed or not.
     */
    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    private Backend backend;
    private String token;
    private Activity main;

    /** Alice is logged in; the app starts to the main tabs (FileUtil.init included). */
    private void loggedIn() throws Exception {
        // Each test gets a new backend; the token it issues for 10001 is stored as if the user had
        // logged in, and the logout tests later check it with isTokenLive.
        backend = AppRunner.freshBackend();
        token = backend.login("10001");
        ClientStateManager.setLoginToken(token);
        ClientStateManager.setUserId("10001");
        ClientStateManager.setUserName("Alice Chen");
        ClientStateManager.setUserMoblie("13800000001");
        main = AppRunner.startApp();
    }

    /** The person icon of the main screen's title bar opens the person center. */
    private Activity personCenter() throws Exception {
        loggedIn();
        // img_left is the person icon; the click must start PersonCenterActivity, which AppRunner
        // then opens.
        main.findViewById(R.id.img_left).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), next.getComponent().getClassName());
        return AppRunner.open(next);
    }

    private static String row(Activity screen, int id) {
        // Reads the value text of a SettingItemView row, such as the version or the cache size.
        return ((SettingItemView) screen.findViewById(id)).getContentView().getText().toString();
    }

    private static AlertDialog waitDialog() {
        // Polls until the newest dialog is a CommonAlertDialog that is showing; a ProgressDialog
        // spinner shown in front does not count.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d instanceof CommonAlertDialog && d.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitToast(final String text) {
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static Intent waitStarted(final Activity from) {
        // A one-slot array lets the anonymous check hand out the intent; getNextStartedActivity
        // consumes it, so the one found must be kept.
        final Intent[] next = new Intent[1];
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    @Test
    public void personIconOpensPersonCenterWithUserAndVersion() throws Exception {
        String screen = AppRunner.describe(personCenter());
        // describe renders each labelled row in brackets; the name and id come from the seeded
        // ClientStateManager.
        assertTrue(screen, screen.contains("[Alice Chen] [Account: 10001]"));
        // 1.0.0 is the installed version; the update check compares against it, as the
        // same-version test shows.
        assertTrue(screen, screen.contains("[Check for updates] [1.0.0]"));
    }

    @Test
    public void newerVersionAsksThenDownloadsAndOpensInstaller() throws Exception {
        Activity person = personCenter();
        person.findViewById(R.id.layout_about).performClick();
        AlertDialog dialog = waitDialog();
        assertEquals("New version available", shadowOf(dialog).getTitle().toString());
        // Release notes are shown one per line, each line ending in a newline.
        assertEquals("Faster report loading\nFavourites list\nBug fixes\n", shadowOf(dialog).getMessage().toString());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A 15sp message: at scaledDensity 2.0 the text size is 30 pixels, within 0.01.
        assertEquals(15 * person.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
        // Here the positive button is Later, so the negative button is the one that starts the
        // download.
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the queued dismiss and shows the download progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        Intent install = waitStarted(person);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is offered as a content URI under the app's FileProvider authority.
        assertEquals("cn.com.daltator.moonreport.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is named after the new version, 1.1.0, and must not be empty.
        File apk = new File(FileUtil.getPathApk(), "moonreport_1.1.0.apk");
        assertTrue(apk.length() > 0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedDownloadOpensTheDownloadLink() throws Exception {
        Activity person = personCenter();
        person.findViewById(R.id.layout_about).performClick();
        AlertDialog dialog = waitDialog();
        // The check has already succeeded; stopping the backend now makes only the download fail.
        backend.stop();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent browse = waitStarted(person);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // On a failed download the app falls back to a VIEW intent for the backend's download
        // link.
        assertEquals(backend.baseUrl() + "/download/moonreport.apk", browse.getDataString());
    }

    @Test
    public void sameVersionShowsNoUpdateToast() throws Exception {
        Activity person = personCenter();
        // The latest version equals the installed one, so the answer is a toast and no update
        // dialog.
        backend.setLatestVersion("1.0.0");
        person.findViewById(R.id.layout_about).performClick();
        waitToast("You already have the latest version.");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof CommonAlertDialog);
    }

    @Test
    public void failedVersionCheckClosesTheSpinnerOnPersonCenterAndAbout() throws Exception {
        Activity person = personCenter();
        Activity about = AppRunner.open(new Intent(main, SettingInfoActivity.class));
        // With the backend down, every version check fails on both screens.
        backend.stop();
        for (Activity screen : new Activity[] {person, about}) {
            ShadowToast.reset();
            // The same check sits on layout_about in the person center and on layout_check in
            // about.
            screen.findViewById(screen == person ? R.id.layout_about : R.id.layout_check).performClick();
            AlertDialog spinner = ShadowAlertDialog.getLatestAlertDialog();
            // The spinner is up as soon as the click returns, before any answer.
            assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
            waitToast("Connection timed out, please try again later");
            // The failure toast must come with the spinner dismissed, or the spinner would stay
            // over the screen.
            assertFalse(spinner.isShowing());
        }
    }

    @Test
    public void versionAnswerAfterLeavingOpensNoDialog() throws Exception {
        Activity person = personCenter();
        person.findViewById(R.id.layout_about).performClick();
        // Back is pressed while the check is still out, so the answer arrives after the screen is
        // finishing.
        person.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(person.isFinishing());
        // Two settles give the late answer time to arrive and be handled.
        AppRunner.settle();
        AppRunner.settle();
        // A finishing screen must not open the update dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof CommonAlertDialog);
    }

    @Test
    public void fullCacheIsClearedAfterAskingThenEmptyCacheOnlyToasts() throws Exception {
        loggedIn();
        FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "page.bin"));
        // 1536 bytes in the cache dir make the size row non-zero.
        out.write(new byte[1536]);
        out.close();
        main.findViewById(R.id.img_left).performClick();
        final Activity person = AppRunner.open(shadowOf(main).getNextStartedActivity());
        // The size is filled in later, so the test waits until the row ends with its B unit.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return row(person, R.id.layout_cache).endsWith("B");
            }
        });
        assertNotEquals("0.0B", row(person, R.id.layout_cache));

        person.findViewById(R.id.layout_cache).performClick();
        AlertDialog dialog = waitDialog();
        assertEquals("Clear the cache?", shadowOf(dialog).getMessage().toString());
        // The negative button confirms clearing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitToast("Cache cleared.");
        // After clearing, the row is recomputed to 0.0B.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return "0.0B".equals(row(person, R.id.layout_cache));
            }
        });

        // With an empty cache the click only toasts; assertSame shows that no new dialog was
        // opened.
        person.findViewById(R.id.layout_cache).performClick();
        assertEquals("There is no cache to clear.", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutAsksTellsBackendAndReturnsToLogin() throws Exception {
        Activity person = personCenter();
        person.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = waitDialog();
        assertEquals("Log out now?", shadowOf(dialog).getMessage().toString());
        // As with the update dialog, negative is the confirming button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The logout request reaches the backend, which stops accepting the token.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return !backend.isTokenLive(token);
            }
        });
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout finishes the main tabs as well as the person center.
        assertTrue(main.isFinishing());
        assertTrue(person.isFinishing());
        AppRunner.open(next);
        // Started again: straight to login, no expiry message, the user id kept.
        Activity login = AppRunner.startApp();
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.getIntent().getBooleanExtra("isExpired", false));
        assertNotEquals("Your login has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // Logout clears the stored token to an empty string.
        assertEquals("", ClientStateManager.getLoginToken());
        assertEquals("10001", ((TextView) login.findViewById(R.id.et_user_id)).getText().toString());
    }

    @Test
    public void settingsAboutRowOpensAboutWithItsVersionCheck() throws Exception {
        loggedIn();
        Activity settings = AppRunner.open(new Intent(main, SettingActivity.class));
        settings.findViewById(R.id.layout_about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity about = AppRunner.open(next);
        assertEquals("1.0.0", row(about, R.id.layout_check));
        about.findViewById(R.id.layout_check).performClick();
        assertEquals("New version available", shadowOf(waitDialog()).getTitle().toString());
    }

    @Test
    public void personInfoShowsUserRowsAndLogsOutFromActionBar() throws Exception {
        loggedIn();
        Activity info = AppRunner.open(new Intent(main, PersoninfoActivity.class));
        assertEquals("Alice Chen", row(info, R.id.layout_username));
        assertEquals("10001", row(info, R.id.layout_userid));
        assertEquals("13800000001", row(info, R.id.layout_phone));
        // In personal info, the logout trigger is the action bar's img_setting icon.
        info.getActionBar().getCustomView().findViewById(R.id.img_setting).performClick();
        AlertDialog dialog = waitDialog();
        // Unlike the person center, this dialog confirms with its positive OK button.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return !backend.isTokenLive(token);
            }
        });
        // Only the info screen is checked for finishing here.
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }
}
