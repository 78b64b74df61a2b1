/*
 * Checks where app start lands against a fresh backend: with no login token it ends on
 * LoginActivity, and with a token the backend issued it reaches MainTabActivity showing the first
 * tab's menu. AppRunner.finishRequests runs after each test.
 */
package cn.com.daltator.moonreport;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    @Test
    public void withoutTokenReachesLogin() throws Exception {
        AppRunner.freshBackend();
        assertTrue(AppRunner.startApp() instanceof LoginActivity);
    }

    @Test
    public void withLiveTokenReachesMainTabs() throws Exception {
        Backend backend = AppRunner.freshBackend();
        ClientStateManager.setLoginToken(backend.login("10001"));
        Activity screen = AppRunner.startApp();
        assertTrue(screen instanceof MainTabActivity);
        assertTrue(AppRunner.describe(screen), AppRunner.describe(screen).contains("Sales"));
    }
}
