/*
 * Login screen built on the KJActivity lifecycle: setRootView sets the layout, initData reads the
 * restartMain extra, clears the stored user data and starts push, and initWidget creates the
 * progress dialog and fills in the remembered user id. A tap on the login button checks the inputs
 * and calls ReportApi.ssoLogin with the push client id. loginHandler stores the returned token and
 * user fields, then either opens the main tabs or only finishes.
 */
package cn.com.daltator.moonreport;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import bluemoon.com.lib_getui_push.BMPushSDK;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.model.ResultUser;
import cn.com.daltator.moonreport.message.AppIntentService;
import cn.com.daltator.moonreport.message.AppPushService;
import cn.com.daltator.moonreport.message.NotificationReceiver;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * Login with user id and password. On success the token and the user are stored in
 * ClientStateManager and the main tabs open; when started with extra restartMain = false
 * (PublicUtil.gotoLogin from an inner screen) it only closes, returning to that screen.
 */
public class LoginActivity extends KJActivity {

    /**
     * Log tag used by the response handler.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Views are injected by KJFrame from these ids; only the login button has click = true, so it
     * is the only view that reaches widgetClick.
     */
    @BindView(id = R.id.et_user_id)
    private EditText userIdEt;

    @BindView(id = R.id.et_password)
    private EditText passwordEt;

    @BindView(id = R.id.btn_login, click = true)
    private Button loginBtn;

    /**
     * Shown in login() and dismissed in both handler callbacks, unless the screen is already
     * finishing.
     */
    private CommonProgressDialog progressDialog;

    /**
     * Defaults to true, so a screen started without the extra opens the main tabs after a
     * successful login.
     */
    private boolean restartMain = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        super.initData();
        restartMain = getIntent().getBooleanExtra("restartMain", true);
        // Opened after logout, on expiry and when no live token is stored: drop the dead token.
        PublicUtil.clearUserData(aty);
        // Push starts here too, so that the first login already sends the client id.
        BMPushSDK.initPush(this, R.mipmap.ic_launcher, AppPushService.class, AppIntentService.class, NotificationReceiver.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also passed to BMPushSDK together with their request code.
        BMPushSDK.onRequestPermissionsResult(this, requestCode);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        progressDialog = new CommonProgressDialog(aty);
        // The user id is kept after logout and expiry (only the token is cleared, in initData).
        userIdEt.setText(ClientStateManager.getUserId());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String userId = userIdEt.getText().toString().trim();
        // Unlike the user id, the password is not trimmed: spaces are sent as typed, and a
        // password made only of spaces passes the empty check.
        String password = passwordEt.getText().toString();
        if (StringUtils.isEmpty(userId)) {
            PublicUtil.showToast(aty, getString(R.string.login_user_id_empty));
            return;
        }
        if (StringUtils.isEmpty(password)) {
            PublicUtil.showToast(aty, getString(R.string.login_password_empty));
            return;
        }
        progressDialog.show();
        // The client id is "" when none has been stored yet; the request is sent anyway.
        ReportApi.ssoLogin(userId, password, ClientStateManager.getClientId(), loginHandler);
    }

    AsyncHttpResponseHandler loginHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "login result = " + responseString);
            // The answer can arrive after the user has left this screen; the dialog and toasts are
            // then skipped.
            if (isFinishing()) return;
            progressDialog.dismiss();
            ResultUser result;
            try {
                // A parse failure shows the busy toast and stops; the dialog has already been
                // dismissed above.
                result = JSON.parseObject(responseString, ResultUser.class);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
                return;
            }
            if (result == null) {
                PublicUtil.showToastServerBusy();
            } else if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                // These are stored before MainTabActivity starts, because its initData reads the
                // token to request the tab list.
                ClientStateManager.setLoginToken(result.getToken());
                ClientStateManager.setUserId(result.getUserId());
                ClientStateManager.setUserMoblie(result.getMobile());
                ClientStateManager.setUserName(result.getUserName());
                if (restartMain) {
                    startActivity(new Intent(aty, MainTabActivity.class));
                }
                // The screen finishes in both cases; when restartMain is false, the screen
                // underneath comes back into view.
                finish();
            } else {
                // The server's own description is shown to the user unchanged.
                PublicUtil.showErrorMsg(aty, result.getRespDesc());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtils.e(TAG, String.valueOf(throwable.getMessage()));
            // Same guard as in onSuccess: no UI work once the screen is closing.
            if (isFinishing()) return;
            progressDialog.dismiss();
            PublicUtil.showToastServerOvertime();
        }
    };
}
