/*
 * Shows one report page in a Tencent X5 web view, driven by the starting intent's extras: url,
 * mid, title, and the full-screen, progress, favorite, hide-favorite and unread flags. onCreate
 * reads those extras and shows either the title bar or the floating buttons. It then configures
 * the web view through the static initWebView plus a page client, and calls load, which checks
 * connectivity and adds the token to the url. Both favorite buttons share one response handler
 * that flips isFavorite and records it in the shared favorite map from Constants. Leaving through
 * setResult hands mid and the current favorite flag back to the caller.
 */
package cn.com.daltator.moonreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.manager.ActivityManager;
import cn.com.daltator.moonreport.message.MessageEvent;
import cn.com.daltator.moonreport.message.MessageType;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.tencentX5.JsConnectManager;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class X5WebViewActivity extends Activity {

    private String url;
    private String mid; // 该页面对应的mid
    private String title;
    private boolean isFavorite; // 是否收藏
    private boolean isFull; // 是否全屏显示
    /**
     * When true, the top ProgressBar tracks loading; when false, the modal progress dialog is
     * shown from page start to page finish instead.
     */
    private boolean isProgress; // 是否需要进度条显示

    private ProgressBar pro;
    private TextView txtTitle;
    private ImageView imgBack;
    private ImageView imgFavorite;
    private ImageView imgBigFavorite; // 全屏的收藏按钮
    private ImageView imgFull; // 全屏按钮
    private RelativeLayout layout_title;

    private WebView moonWebView;
    private View viewNoWifi;
    private CommonProgressDialog progressDialog;

    private X5WebViewActivity main;
    private String TAG = getClass().getSimpleName();

    /**
     * Both flags start false and only steer the on-screen back button; the hardware back key
     * ignores them.
     */
    private boolean isBackByJs = false;
    private boolean isBackFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
        main = this;
        ActivityManager.getInstance().pushOneActivity(this);
        progressDialog = new CommonProgressDialog(this);

        pro = (ProgressBar) findViewById(R.id.pro_web);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgFavorite = (ImageView) findViewById(R.id.img_favorite);
        txtTitle = (TextView) findViewById(R.id.tv_tbb_title);
        moonWebView = (WebView) findViewById(R.id.common_webview);
        imgFull = (ImageView) findViewById(R.id.float_full);
        imgBigFavorite = (ImageView) findViewById(R.id.float_favorite);
        viewNoWifi = findViewById(R.id.layout_no_wifi);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            mid = getIntent().getStringExtra("mid");
            title = getIntent().getStringExtra("title");
            isFull = getIntent().getBooleanExtra("isFull", false);
            txtTitle.setText(title);
            // The shared map takes precedence over the intent extra, so a favorite change made on
            // an earlier visit to the same mid wins over the caller's possibly stale value.
            if (Constants.getFavoriteMap().containsKey(mid)) {
                isFavorite = Constants.getFavoriteMap().get(mid);
            } else {
                isFavorite = getIntent().getBooleanExtra("isFavorite", false);
            }
            isProgress = getIntent().getBooleanExtra("progress", false);
            // Full-screen mode hides the whole title bar and shows the floating full-screen and
            // large favorite buttons in its place.
            if (isFull) {
                layout_title.setVisibility(View.GONE);
                imgFull.setVisibility(View.VISIBLE);
                imgBigFavorite.setVisibility(View.VISIBLE);
            } else {
                layout_title.setVisibility(View.VISIBLE);
                imgFull.setVisibility(View.GONE);
                imgBigFavorite.setVisibility(View.GONE);
            }

            // Only the filled icons are set here; when not a favorite, both icons keep whatever
            // the layout declares.
            if (isFavorite) {
                imgFavorite.setImageResource(R.drawable.star_fill);
                imgBigFavorite.setImageResource(R.drawable.pad_favorite_fill);
            }

            boolean isHideFavorite = getIntent().getBooleanExtra("isHideFavorite", false);
            if (isHideFavorite) {
                imgFavorite.setVisibility(View.GONE);
            }
            // An unread item posts DEL_ONE_TUTORIAL on the default EventBus so subscribers can
            // drop one unread count, then reports the read state for mid to the server.
            if (getIntent().getBooleanExtra("isUnread", false)) {
                EventBus.getDefault().post(new MessageEvent(MessageType.DEL_ONE_TUTORIAL));
                markHasRead(mid);
            }
        }
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteClick();
            }
        });

        imgBigFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteClick();
            }
        });

        // The full-screen button simply closes the page, returning the favorite result like every
        // other exit.
        imgFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: finish if isBackFinish is set, or if the page handles back
                // through JS but the no-network view is showing and so cannot answer; otherwise
                // let the page handle back through JsConnectManager; otherwise walk the web
                // history and finish only at its start.
                if (isBackFinish || (isBackByJs && viewNoWifi.getVisibility() == View.VISIBLE)) {
                    setResult();
                } else if (isBackByJs) {
                    JsConnectManager.keyBack(moonWebView);
                } else {
                    if (moonWebView.canGoBack()) {
                        moonWebView.goBack();
                    } else {
                        setResult();
                    }
                }
            }
        });

        // No back icon is passed, so initWebView never toggles a back button for this activity;
        // its progress bar updates apply only when isProgress is true.
        initWebView(moonWebView, isProgress, pro, null);
        moonWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is recreated if missing, because onPause may have dismissed it and
                // another page load can start later.
                if (!isProgress) {
                    if (progressDialog == null) {
                        progressDialog = new CommonProgressDialog(X5WebViewActivity.this);
                    }
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isProgress) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error shows the no-network overlay; only a later call to load with a
                // working network hides it again.
                viewNoWifi.setVisibility(View.VISIBLE);
            }
        });

        load(url);
    }

    /**
     * Enables DOM storage, database and JavaScript with the default cache mode, and installs a
     * chrome client that runs only when isProgress is true. Below 100 it shows pro and sets its
     * value; at 100 it hides pro, and, when imgBack is given, shows imgBack only if the view has
     * history. Example: progress 40 makes pro visible at 40, and progress 100 hides it. isProgress
     * is unboxed, so it must not be null.
     */
    public static void initWebView(WebView moonWebView, final Boolean isProgress, final ProgressBar pro, final ImageView imgBack) {
        WebSettings webSettings = moonWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        moonWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (isProgress) {
                    if (newProgress < 100) {
                        if (pro.getVisibility() == View.GONE) {
                            pro.setVisibility(View.VISIBLE);
                        }
                        pro.setProgress(newProgress);
                    } else {
                        if (pro.getVisibility() == View.VISIBLE) {
                            pro.setVisibility(View.GONE);
                        }
                    }
                    if (imgBack != null && newProgress >= 100) {
                        if (webView.canGoBack()) {
                            imgBack.setVisibility(View.VISIBLE);
                        } else {
                            imgBack.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * The response is only logged; nothing on screen waits for or depends on it.
     */
    private void markHasRead(String mid) {
        ReportApi.markTutorialHasRead(ClientStateManager.getLoginToken(), mid,
          new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.d(TAG, "response result = " + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                LogUtils.e(TAG, throwable.getMessage());
            }
        });
    }

    private void load(String url) {
        // Without a network the no-network view is shown and nothing is loaded; otherwise that
        // view is hidden first, so a retry clears an earlier error overlay.
        if (!PublicUtil.hasIntenet(this)) {
            viewNoWifi.setVisibility(View.VISIBLE);
            return;
        } else {
            if (viewNoWifi.getVisibility() == View.VISIBLE) {
                viewNoWifi.setVisibility(View.GONE);
            }
        }
        // The url is passed through PublicUtil.getTokenString before loading, so what the web view
        // loads is not exactly the raw intent extra.
        url = PublicUtil.getTokenString(url);
        moonWebView.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog shown in onPageStarted from staying up over a paused
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back key event is handled, so a held key does not step back repeatedly.
        // Unlike the on-screen button, it ignores the JS flags and only walks web history before
        // finishing with a result; returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (moonWebView.canGoBack()) {
                moonWebView.goBack();
            } else {
                setResult();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a delete when currently a favorite and an add otherwise; local state is not changed
     * here but only when the shared handler sees a success code.
     */
    private void FavoriteClick() {
        if (isFavorite) {
            ReportApi.delFavorite(ClientStateManager.getLoginToken(), mid, handler);
        } else {
            ReportApi.addFavorite(ClientStateManager.getLoginToken(), mid, handler);
        }
    }

    /**
     * On a success code it toggles isFavorite, swaps both icons and writes mid's new state into
     * the shared favorite map, so pages opened later for mid start from it, then toasts the
     * server's description. Other codes go to PublicUtil.showErrorMsg, whose login callback
     * retries FavoriteClick after a successful login. A parse or other exception is logged and
     * shows the server-busy toast.
     */
    AsyncHttpResponseHandler handler = new TextHttpResponseHandlerExtra("UTF-8", main, TAG, progressDialog) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d("Favorite", "response result = " + responseString);
            // A finishing activity is left untouched, so a late response does not update views
            // that are going away.
            if (main != null && main.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            try {
                ResultBase result = JSON.parseObject(responseString, ResultBase.class);
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                    if (isFavorite) {
                        isFavorite = false;
                        imgFavorite.setImageResource(R.drawable.start_empty);
                        imgBigFavorite.setImageResource(R.drawable.pad_favorite_empty);
                        Constants.getFavoriteMap().put(mid, false);
                    } else {
                        isFavorite = true;
                        imgFavorite.setImageResource(R.drawable.star_fill);
                        imgBigFavorite.setImageResource(R.drawable.pad_favorite_fill);
                        Constants.getFavoriteMap().put(mid, true);
                    }
                    PublicUtil.showToast(main, result.getRespDesc());
                } else {
                    PublicUtil.showErrorMsg(main, result, new LoginUtil.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            FavoriteClick();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.e("Favorite", e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }
    };

    /**
     * Returns mid and the current favorite flag with RESULT_OK, then finishes; the back button,
     * back key and full-screen button all leave through here, so the caller learns the latest
     * favorite state.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("mid", mid);
        intent.putExtra("isFavorite", isFavorite);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
