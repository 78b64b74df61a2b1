/*
 * Decides the first screen after the splash. onCreate records the start time, sets up the file
 * folders and reads the stored login token. An empty token leads straight to the login screen;
 * otherwise the server is asked about the token, and tokenHandler picks the main tabs,
 * PublicUtil.gotoLogin or the login screen from the response code. Every move is routed through
 * afterSplash, so the splash stays for the minimum time measured from onCreate.
 */
package cn.com.daltator.moonreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.FileUtil;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * Start screen. Shows the splash for at least Constants.SPLASH_SCREEN_MIN_SHOW_TIME, prepares the
 * file folders, then opens the main tabs when the stored login token is still live and the login
 * screen otherwise.
 */
public class AppStartActivity extends Activity {

    /**
     * Log tag used by the response handler below.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted by
     * afterSplash run on the UI thread.
     */
    private final Handler handler = new Handler();
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        // Uptime rather than wall-clock time, so a change of the system clock cannot stretch or
        // cut the splash. It is taken before the token request, so network time counts toward the
        // minimum.
        startTime = SystemClock.uptimeMillis();
        FileUtil.init(this);
        checkLogin();
    }

    private void checkLogin() {
        String token = ClientStateManager.getLoginToken();
        // ClientStateManager returns "" when no token was ever stored, and isEmpty treats that and
        // null alike.
        if (StringUtils.isEmpty(token)) {
            gotoActivity(LoginActivity.class);
        } else {
            ReportApi.getTokenState(token, tokenHandler);
        }
    }

    /** Runs the step once the splash has been shown for its minimum time. */
    private void afterSplash(Runnable runnable) {
        long shown = SystemClock.uptimeMillis() - startTime;
        // Example: with a minimum of M ms and an answer after 300 ms, the step waits M−300 ms. If
        // the answer took longer than M, the difference is negative and is clamped to 0, so the
        // step runs at once.
        long delay = Constants.SPLASH_SCREEN_MIN_SHOW_TIME - shown;
        handler.postDelayed(runnable, delay > 0 ? delay : 0);
    }

    private void gotoActivity(final Class<?> cls) {
        afterSplash(new Runnable() {
            @Override
            public void run() {
                // The user may have left the splash during the wait; without this check the next
                // screen would still open.
                if (isFinishing()) return;
                startActivity(new Intent(AppStartActivity.this, cls));
                // Closing the splash keeps Back on the next screen from returning to it.
                finish();
            }
        });
    }

    AsyncHttpResponseHandler tokenHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "token state result = " + responseString);
            // Stays null when parsing fails, which sends the user to the login screen below.
            ResultBase result = null;
            try {
                result = JSON.parseObject(responseString, ResultBase.class);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
            // The constant is on the left of equals, so a null response code simply matches
            // neither branch.
            if (result != null && Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                gotoActivity(MainTabActivity.class);
            } else if (result != null && Constants.RESPONSE_RESULT_TOKEN_EXPIRED.equals(result.getRespCode())) {
                // Expired login: the login screen is told to restart the main tabs.
                afterSplash(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        PublicUtil.gotoLogin(AppStartActivity.this);
                    }
                });
            } else {
                gotoActivity(LoginActivity.class);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // the logger.
            LogUtils.e(TAG, String.valueOf(throwable.getMessage()));
            PublicUtil.showToastServerOvertime();
            // Any network failure falls back to the login screen, so the app never waits on the
            // splash.
            gotoActivity(LoginActivity.class);
        }
    };
}
