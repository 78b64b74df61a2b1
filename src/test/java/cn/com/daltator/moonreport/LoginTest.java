package cn.com.daltator.moonreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.com.daltator.moonreport.account.MyFavoriteActivity;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.model.ResultNomalBase;
import cn.com.daltator.moonreport.api.model.ResultUser;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void finishRequests() throws Exception {
        AppRunner.finishRequests();
    }

    @Test
    public void loginStoresUserAndOpensMainTabs() throws Exception {
        Backend backend = AppRunner.freshBackend();
        assertEquals("", ClientStateManager.getClientId());
        LoginActivity login = (LoginActivity) AppRunner.startApp();
        // The login screen starts push; the client id arrives before the user logs in.
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                AppRunner.runStartedServices();
                return ClientStateManager.getClientId().length() > 0;
            }
        });
        Intent next = submit(login, "10001", "alice123");
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("10001", ClientStateManager.getUserId());
        assertEquals("Alice Chen", ClientStateManager.getUserName());
        assertEquals("13800000001", ClientStateManager.getUserMoblie());
        assertTrue(backend.isTokenLive(ClientStateManager.getLoginToken()));
        assertEquals(ClientStateManager.getClientId(), backend.clientIdOf("10001"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        AppRunner.freshBackend();
        LoginActivity login = (LoginActivity) AppRunner.startApp();
        type(login, "", "alice123");
        AppRunner.settle();
        assertEquals("Please enter your user ID", ShadowToast.getTextOfLatestToast());
        type(login, "10001", "");
        AppRunner.settle();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        type(login, "10001", "wrong");
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return "Wrong user ID or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", ClientStateManager.getLoginToken());
    }

    @Test
    public void expiredTokenAtStartGoesToLoginThatRestartsMain() throws Exception {
        AppRunner.freshBackend();
        ClientStateManager.setLoginToken("stale-token");
        Activity screen = AppRunner.startApp();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.getIntent().getBooleanExtra("isExpired", false));
        assertTrue(screen.getIntent().getBooleanExtra("restartMain", false));
        assertEquals("Your login has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenInInnerScreenLogsInAndReturnsThere() throws Exception {
        AppRunner.freshBackend();
        ClientStateManager.setLoginToken("stale-token");
        final MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        final Intent[] sent = new Intent[1];
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                sent[0] = shadowOf(favourites).getNextStartedActivity();
                return sent[0] != null;
            }
        });
        assertFalse(favourites.isFinishing());
        LoginActivity login = (LoginActivity) AppRunner.open(sent[0]);
        type(login, "10002", "bob123");
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return "10002".equals(ClientStateManager.getUserId());
            }
        });
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordResetWithLoggedCode() throws Exception {
        Backend backend = AppRunner.freshBackend();
        assertTrue(nomal(new Call() {
            public void run(TextHttpResponseHandler h) {
                ReportApi.getVerifyCode("13800000002", "10002", h);
            }
        }).isSuccess);
        final String code = backend.lastVerifyCode("13800000002");
        assertFalse(nomal(new Call() {
            public void run(TextHttpResponseHandler h) {
                ReportApi.resetPassword("13800000002", code.equals("000000") ? "111111" : "000000", "newpass", h);
            }
        }).isSuccess);
        assertTrue(nomal(new Call() {
            public void run(TextHttpResponseHandler h) {
                ReportApi.resetPassword("13800000002", code, "newpass", h);
            }
        }).isSuccess);
        assertEquals("100", login("10002", "newpass").getRespCode());
        assertEquals("1001", login("10002", "bob123").getRespCode());
    }

    // ------------------------------------------------------------------ helpers

    private static void type(LoginActivity login, String userId, String password) {
        ((EditText) login.findViewById(R.id.et_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static Intent submit(final LoginActivity login, String userId, String password) {
        type(login, userId, password);
        final Intent[] next = new Intent[1];
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private interface Call {
        void run(TextHttpResponseHandler handler);
    }

    private static String answer(Call call) {
        final String[] body = new String[1];
        call.run(new TextHttpResponseHandler("UTF-8") {
            public void onSuccess(int status, Header[] headers, String text) {
                body[0] = text;
            }

            public void onFailure(int status, Header[] headers, String text, Throwable t) {
                body[0] = "failure " + t;
            }
        });
        AppRunner.waitFor(new AppRunner.Check() {
            public boolean ok() {
                return body[0] != null;
            }
        });
        return body[0];
    }

    private static ResultNomalBase nomal(Call call) {
        return JSON.parseObject(answer(call), ResultNomalBase.class);
    }

    private static ResultUser login(final String userId, final String password) {
        return JSON.parseObject(answer(new Call() {
            public void run(TextHttpResponseHandler h) {
                ReportApi.ssoLogin(userId, password, "", h);
            }
        }), ResultUser.class);
    }
}
