/*
 * Shows the signed-in user's name and id and offers four actions: a version check, cache clearing,
 * a favorites screen and logout. initWidget fills the labels, creates the progress dialog and
 * starts a background cache-size count whose result is posted back to the main thread, and
 * widgetClick routes taps to these actions. A version tap shows the progress dialog and calls
 * ReportApi.getLastVersion; checkVersionHandler then compares the reply with curVersion, which
 * setLayout must already have filled, and may open showUpdateDialog. Logout sends a token-based
 * request whose reply is only logged, and at once closes the tracked activities and opens
 * LoginActivity.
 */
package cn.com.daltator.moonreport.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.lib.utils.LibVersionUtils;
import cn.com.daltator.lib.view.CommonAlertDialog;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.lib.view.ImageViewForClick;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.LoginActivity;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultVersionInfo;
import cn.com.daltator.moonreport.api.model.Version;
import cn.com.daltator.moonreport.manager.ActivityManager;
import cn.com.daltator.moonreport.manager.UpdateManager;
import cn.com.daltator.lib.view.SettingItemView;
import cn.com.daltator.moonreport.utils.CacheManager;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 个人中心
 *
 */
public class PersonCenterActivity extends KJActivity {
    /**
     * Taken from the runtime class's simple name; used by the log calls and handed to the version
     * handler.
     */
    private String TAG = this.getClass().getSimpleName();

    @BindView(id = R.id.tv_name)
    private TextView nameTv;

    @BindView(id = R.id.tv_account)
    private TextView accountTv;

    @BindView(click = true, id = R.id.layout_favorite)
    private SettingItemView layoutFavorite;

    @BindView(click = true, id = R.id.layout_about)
    private SettingItemView layoutCheck;

    @BindView(click = true, id = R.id.layout_cache)
    private SettingItemView layoutCache;

    @BindView(click = true, id = R.id.btn_exit)
    private ImageViewForClick exitIvfc;

    @BindView(click = true, id = R.id.img_back)
    private ImageViewForClick backIvfc;

    private TextView txtCheck;
    private TextView txtCache;

    /**
     * Latest cache-size text: written by the worker thread in setCacheSize and read by the
     * runnable that worker posts to the main thread.
     */
    private String size;

    /**
     * Baseline for the update check, set in setLayout during initWidget; checkVersionHandler
     * compares the server version against it when the reply arrives.
     */
    private String curVersion;

    @BindView(id = R.id.contain_llt)
    LinearLayout contentLlt;
    /**
     * Sets the container height to the larger of the content area's height and width: a 1080x1920
     * portrait area gives 1920, and a 1920x1080 landscape area also gives 1920, so the container
     * is never shorter than the screen is wide.
     */
    private void initContentHeight() {
        Rect rect = new Rect();
        Window window = this.getWindow();
        // The content view's drawing rect holds real sizes only once the view has been laid out,
        // so this is read at focus change rather than in initWidget.
        window.findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(
                rect);

        int contentHeight = rect.height();
        Log.d(TAG,"height:"+contentHeight);

        // 获得ContentView高和宽
        ViewGroup.LayoutParams params = contentLlt.getLayoutParams();
        params.height = contentHeight>rect.width()? contentHeight: rect.width();
        contentLlt.setLayoutParams(params);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_person_center);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain and loss, so phones recompute the height each time; pads keep
        // the height the layout gives.
        super.onWindowFocusChanged(hasFocus);
        // 初始化 高和宽
        if (!PublicUtil.isPad(aty)) {
            initContentHeight();
        }
    }
    @Override
    public void initWidget() {
        super.initWidget();
        nameTv.setText(ClientStateManager.getUserName());
        accountTv.setText(getText(R.string.person_account) + " " + ClientStateManager.getUserId());
        // Must exist before the first version-check tap, because checkVersionHandler reads this
        // field when the reply arrives.
        progressDialog = new CommonProgressDialog(aty);
        txtCheck = layoutCheck.getContentView();
        txtCache = layoutCache.getContentView();
        // The count runs on a worker thread, so the cache label keeps its layout text until the
        // posted update lands.
        setCacheSize();
        setLayout();
    }

    private void setLayout() {
        curVersion = PublicUtil.getAppVersionNoSuffix(aty);
        txtCheck.setText(curVersion);
    }

    private void out() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(aty);
        builder.setMessage(getString(R.string.loginout_sure));
        // Logout does not wait for the server: with a stored token a request is sent, but
        // loginout() runs straight after it and loginoutHandler only logs the outcome; an empty
        // token skips the request.
        builder.setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String loginToken = ClientStateManager.getLoginToken();
                if (!StringUtils.isEmpty(loginToken)) {
                    ReportApi.logout(loginToken, loginoutHandler);
                }
                loginout();
            }
        });
        builder.setPositiveButton(R.string.btn_cancel, null);
        builder.show();
    }

    private void loginout() {
        PublicUtil.showToast(aty, getString(R.string.loginout_success));
        // Closes the activities registered with ActivityManager, then opens the login screen and
        // finishes this one as well.
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = new Intent(aty, LoginActivity.class);
        aty.startActivity(intent);
        finish();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.layout_about://检测版本更新
                // The spinner is dismissed by checkVersionHandler on success and failure, and by
                // onPause.
                if (null != progressDialog) progressDialog.show();
                ReportApi.getLastVersion(checkVersionHandler);
                break;
            case R.id.btn_exit://退出
                out();
                break;
            case R.id.layout_cache:
                // Tests the label text, not a number: only text reading exactly 0.0B (trimmed, any
                // case) counts as empty, and any other text goes on to the confirm dialog.
                if ("0.0B".equalsIgnoreCase(txtCache.getText().toString().trim())) {
                    PublicUtil.showToast(getString(R.string.no_cache));
                    return;
                }
                new CommonAlertDialog.Builder(aty)
                        .setMessage(R.string.clear_dialog_msg)
                        .setNegativeButton(R.string.btn_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        CacheManager.clearBlueMoonCacheSize(aty);
                                        // Recounts after clearing so the label shows what remains,
                                        // again through the background thread.
                                        setCacheSize();
                                        PublicUtil.showToast(getString(R.string.clear_cache_success));
                                    }
                                }).setPositiveButton(R.string.btn_cancel, null)
                        .show();

                break;
            case R.id.layout_favorite://我的收藏
                startActivity(new Intent(aty, MyFavoriteActivity.class));
                break;
            case R.id.img_back://返回
                finish();
                break;
            default://其他
                break;
        }
    }

    /**
     * 重新计算缓存大小
     */
    private void setCacheSize() {
        Runnable runable = new Runnable() {

            @Override
            public void run() {
                try {
                    // If this throws, size keeps its previous value (null before any success), and
                    // that value is still posted to the label.
                    size = CacheManager.getBlueMoonCacheSize(aty);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The label may only be changed on the main thread, so the update is posted to the
                // main looper.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        txtCache.setText(size);
                    }
                });

            }
        };
        new Thread(runable).start();
    }

    /**
     * 后退事件 监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity without calling super; false is returned for every key, so no
        // key is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 退出
     */
    AsyncHttpResponseHandler loginoutHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // Only logs; leaving this screen has already happened in loginout().
            LogUtils.d(TAG, "logout result = " + responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            LogUtils.e(TAG, error.getMessage());
        }
    };

    /**
     * 版本更新处理
     */
    AsyncHttpResponseHandler checkVersionHandler = new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, this.progressDialog) {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            // The user has left this screen; no dialog may open on it.
            if (aty.isFinishing()) return;
            if (progressDialog != null) progressDialog.dismiss();
            // A null parse result gets the same network-trouble toast as other failures and ends
            // the handling.
            ResultVersionInfo resultVersion = JSON.parseObject(responseBody, ResultVersionInfo.class);
            if (resultVersion == null) {
                PublicUtil.showToast(aty, "网络不给力！");
                return;
            }
            if (resultVersion.isSuccess) {
                Version version = resultVersion.getItemList();
                // A reply without a version is compared as 0.0.0; the update dialog opens only
                // when isNewerVersion(curVersion, strVersion) returns true.
                String strVersion = "0.0.0";
                if (version == null || version.getVersion() == null) {//最新版本为空
                    strVersion = "0.0.0";
                } else {
                    strVersion = version.getVersion();
                }
                if (LibVersionUtils.isNewerVersion(curVersion, strVersion)) {//有更新
                    showUpdateDialog(version);
                } else {
                    PublicUtil.showCustomToast(aty, getString(R.string.new_version_alert_no_update));
                }
            } else {
                // A server-side failure shows the server's own message.
                PublicUtil.showToast(aty, resultVersion.getResponseMsg());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            // The dialog handed on above was still null; this one is the dialog created in initWidget.
            if (progressDialog != null) progressDialog.dismiss();
            super.onFailure(statusCode, headers, responseBody, error);
        }
    };
    /**
     * Created in initWidget; read by checkVersionHandler when the reply arrives and dismissed in
     * onPause.
     */
    private CommonProgressDialog progressDialog;

    /**
     * 是否要更新
     */
    private void showUpdateDialog(final Version result) {
        // A null Version opens no dialog.
        if (result == null) return;
        new CommonAlertDialog.Builder(aty)
                .setTitle(getString(R.string.new_version_alert_title))
                .setMessage(StringUtil.getCheckVersionDescription(result.getDescription())).setCancelable(false)
                .setMessageSize(15)
                .setNegativeButton(R.string.new_version_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Choosing update hands the download URL and version to UpdateManager,
                        // which shows its own download dialog.
                        new UpdateManager(aty, result.getDownload(), result.getVersion(), new UpdateManager.UpdateCallback() {

                            @Override
                            public void onFailUpdate() {
                                // When the in-app update fails, the download URL is opened
                                // instead; if that throws, the error toast is posted to the main
                                // looper so it runs on the main thread whichever thread calls
                                // back.
                                try {
                                    PublicUtil.openUrl(aty, result.getDownload());
                                } catch (Exception e) {
                                    new Handler(getMainLooper()).post(new Runnable() {

                                        @Override
                                        public void run() {
                                            PublicUtil.showToast(aty, getString(R.string.new_version_error));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).showDownloadDialog();
                    }
                }).setPositiveButton(R.string.new_version_no, null).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen mid-check takes the spinner down; a reply that arrives for a
        // finishing activity returns before showing anything.
        if (progressDialog != null) progressDialog.dismiss();
    }

}
