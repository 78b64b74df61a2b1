/*
 * Shows one report page in an X5 WebView inside a tablet pane, with controls for favouriting,
 * collapsing the side menu, full screen and web back navigation. The host fills it through setters
 * and public view fields: url, mid, title, favourite flag, left pane, and title-bar views that
 * belong to the host's layout. These must be set before initData, which uses txtTitle and
 * imgFavorite directly. initWebView configures the WebView and loads the url, showing a no-network
 * view when offline. Favourite taps call add or delete on the server through one shared handler,
 * which flips isFavorite and the icons on success.
 */
package cn.com.daltator.moonreport.report;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.MainTabActivity;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.X5WebViewActivity;
import cn.com.daltator.moonreport.account.MyFavoriteActivity;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.tencentX5.JsConnectManager;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Stack;

import org.apache.http.Header;

public class ContentFragment extends BaseFragment {

    @BindView(R.id.float_favorite)
    ImageView imgBigFavorite;
    @BindView(R.id.common_webview)
    WebView moonWebView;
    @BindView(R.id.layout_no_wifi)
    View viewNoWifi;
    @BindView(R.id.float_full)
    ImageView imgFull;
    @BindView(R.id.float_hide)
    ImageView imgHide;

    /**
     * Title-bar views owned by the host's layout and assigned directly by it; initWebView passes
     * pro and imgBack on to X5WebViewActivity.initWebView.
     */
    public ProgressBar pro;
    public ImageView imgBack;
    public ImageView imgFavorite;
    public TextView txtTitle;
    public ViewGroup titleLayout;


    private String title;
    private String url;
    private boolean isFavorite;
    private boolean isHideFavorite = false; //隐藏收藏按钮 默认不隐藏
    private boolean isHideLeftButton = false; //隐藏左侧隐藏按钮 默认不隐藏
    /**
     * When false, every page start shows the modal progress dialog and every finish dismisses it;
     * when true that dialog is skipped, and the flag goes to X5WebViewActivity.initWebView
     * together with pro.
     */
    private boolean isProgress = false;
    private String mid;
    private ViewGroup leftLayout;
    /**
     * Records the full-screen toggle so onBackPressed can leave full screen by replaying the
     * toggle click.
     */
    private boolean isFullScrean = false;
    private CommonProgressDialog progressDialog;

    private Stack<String> urlStack = new Stack<>();// 用这个栈来记录用户访问的Url。最后一个是当前的Url，第一个是用户打开webview访问的第一个Url
    private boolean isBackByJs = false; // 是否拦截js的返回

    @Override
    public int setRootView() {
        return R.layout.fragment_report_content;
    }

    @Override
    public void initData() {
        // Created before initWebView so the first page start can show it; onPageStarted also
        // recreates it if it is null.
        progressDialog = new CommonProgressDialog(aty);
        txtTitle.setText(title);
        // Both stars mirror isFavorite: the small one in the host title bar and the large floating
        // one that full screen shows.
        if (isFavorite) {
            imgFavorite.setImageResource(R.drawable.star_fill);
            imgBigFavorite.setImageResource(R.drawable.pad_favorite_fill);
        } else {
            imgFavorite.setImageResource(R.drawable.start_empty);
            imgBigFavorite.setImageResource(R.drawable.pad_favorite_empty);
        }
        if (isHideFavorite) {
            imgFavorite.setVisibility(View.GONE);
        }
        if (isHideLeftButton) {
            imgHide.setVisibility(View.GONE);
        }
        initWebView();
    }

    private void initWebView() {
        X5WebViewActivity.initWebView(moonWebView, isProgress, pro, imgBack);
        moonWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (!isProgress) {
                    if (progressDialog == null)
                        progressDialog = new CommonProgressDialog(aty);
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished url is pushed only when it differs from the top of the stack, so
                // repeated finish callbacks for one page add no duplicate: finishing a, a, b gives
                // [a, b].
                if (urlStack.size() == 0 ||
                        (urlStack.size() >= 1 && !urlStack.get(urlStack.size() - 1).equals(url)))
                    urlStack.push(url);

                super.onPageFinished(view, url);
                if (!isProgress && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The back arrow is visible only while the WebView has history to return to.
                if (view.canGoBack()) {
                    imgBack.setVisibility(View.VISIBLE);
                } else {
                    imgBack.setVisibility(View.GONE);
                }
            }


            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Any load error reveals the no-network view; load hides it again on the next
                // attempt that has a connection.
                viewNoWifi.setVisibility(View.VISIBLE);
            }

        });
        load(url);
    }

    private void load(String url) {
        // Offline, only the no-network view is shown and nothing is loaded.
        if (!PublicUtil.hasIntenet(aty)) {
            viewNoWifi.setVisibility(View.VISIBLE);
            return;
        }
        if (View.VISIBLE == viewNoWifi.getVisibility()) {
            viewNoWifi.setVisibility(View.GONE);
        }
        // The url is passed through PublicUtil.getTokenString before loading, and the result is
        // logged under TAG.
        String urlTmp = PublicUtil.getTokenString(url);
        Log.d(TAG, urlTmp);
        moonWebView.loadUrl(urlTmp);
    }

    @Override
    public void initListener() {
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
        imgHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a host that passes the left pane gets a working toggle; without one the tap
                // does nothing.
                if (leftLayout == null) return;
                // The pane's tag holds its state and a missing tag counts as true: the first tap
                // sets 90 dp and tags false, the next sets 300 dp and tags true.
                Boolean isHiding = true; //用于判断当前是否隐藏
                if (leftLayout.getTag() != null) {
                    isHiding = (Boolean) leftLayout.getTag();
                }
                ViewGroup.LayoutParams params = leftLayout.getLayoutParams();
                if (isHiding) {
                    params.width = PublicUtil.dp2px(aty, 90);
                    leftLayout.setTag(false);
                    imgHide.setImageResource(R.drawable.hide_right);
                } else {

                    params.width = PublicUtil.dp2px(aty, 300);
                    leftLayout.setTag(true);
                    imgHide.setImageResource(R.drawable.hide_left);
                }
                leftLayout.setLayoutParams(params);
            }
        });
        imgFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Under MainTabActivity the mode is read from the tab bar: if it is visible, the
                // tab bar, left pane, hide button and title bar are hidden and the large star
                // shown; otherwise all of this is reversed.
                if (getActivity() instanceof MainTabActivity) {
                    MainTabActivity activity = (MainTabActivity) getActivity();
                    if (View.VISIBLE == activity.getTabHost().getVisibility()) {
                        //当前时正常模式
                        activity.getTabHost().setVisibility(View.GONE);
                        leftLayout.setVisibility(View.GONE);
                        imgFull.setImageResource(R.drawable.fullscreen_off);
                        imgHide.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        imgBigFavorite.setVisibility(View.VISIBLE);
                        isFullScrean = true;
                    } else {
                        //当前是全屏模式
                        leftLayout.setVisibility(View.VISIBLE);
                        activity.getTabHost().setVisibility(View.VISIBLE);
                        imgFull.setImageResource(R.drawable.fullscreen_on);
                        imgHide.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        imgBigFavorite.setVisibility(View.GONE);
                        isFullScrean = false;
                    }
                } else if (aty instanceof MyFavoriteActivity) {

                    if (View.VISIBLE == leftLayout.getVisibility()) {
                        //当前时正常模式
                        leftLayout.setVisibility(View.GONE);
                        imgFull.setImageResource(R.drawable.fullscreen_off);
                        titleLayout.setVisibility(View.GONE);
                        imgBigFavorite.setVisibility(View.VISIBLE);
                        isFullScrean = true;
                    } else {
                        //当前是全屏模式
                        leftLayout.setVisibility(View.VISIBLE);
                        imgFull.setImageResource(R.drawable.fullscreen_on);
                        titleLayout.setVisibility(View.VISIBLE);
                        imgBigFavorite.setVisibility(View.GONE);
                        isFullScrean = false;
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isBackByJs is set, the back arrow goes to the page's script through
                // JsConnectManager instead of the WebView history.
                if (isBackByJs)
                    JsConnectManager.keyBack(moonWebView);
                else if (moonWebView.canGoBack()) {
                    moonWebView.goBack();
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void FavoriteClick() {
        // The request is chosen from the state before the tap; isFavorite flips only in the
        // handler after a success reply, so a failed call leaves the icons unchanged.
        if (isFavorite) {
            ReportApi.delFavorite(ClientStateManager.getLoginToken(), mid, handler);
        } else {
            ReportApi.addFavorite(ClientStateManager.getLoginToken(), mid, handler);
        }
    }

    /**
     * One handler serves both add and delete and tells them apart by the current isFavorite, so
     * nothing may change that flag between the request and the reply.
     */
    AsyncHttpResponseHandler handler = new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            LogUtils.d("Favorite", "response result = " + s);
            // A reply that arrives after the activity has begun finishing is dropped without
            // touching any view.
            if (ContentFragment.this.aty != null && ContentFragment.this.aty.isFinishing()) {
                return;
            }
            if (ContentFragment.this.progressDialog != null) {
                ContentFragment.this.progressDialog.dismiss();
            }
            try {
                ResultBase obj = JSON.parseObject(s, ResultBase.class);
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(obj.getRespCode())) {
                    // On success both stars and the shared map in Constants.getFavoriteMap are
                    // updated together, keyed by mid; after an unfavourite inside
                    // MyFavoriteActivity, that activity is also asked to update.
                    if (isFavorite) {
                        isFavorite = false;
                        imgFavorite.setImageResource(R.drawable.start_empty);
                        Constants.getFavoriteMap().put(mid, false);
                        imgBigFavorite.setImageResource(R.drawable.pad_favorite_empty);
                        if (ContentFragment.this.aty instanceof MyFavoriteActivity) {
                            MyFavoriteActivity a = (MyFavoriteActivity) ContentFragment.this.aty;
                            a.update();
                        }
                    } else {
                        isFavorite = true;
                        imgFavorite.setImageResource(R.drawable.star_fill);
                        Constants.getFavoriteMap().put(mid, true);
                        imgBigFavorite.setImageResource(R.drawable.pad_favorite_fill);
                    }
                    PublicUtil.showToast(ContentFragment.this.aty, obj.getRespDesc());
                } else {
                    // Other response codes go to showErrorMsg; when its callback reports success,
                    // FavoriteClick runs again with the unchanged isFavorite, so the same add or
                    // delete is retried.
                    PublicUtil.showErrorMsg(ContentFragment.this.aty, obj, new LoginUtil.LoginCallback() {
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
                // Reached when the reply cannot be parsed or yields no result object, and ends
                // with a server-busy toast.
                LogUtils.e("Favorite", e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }
    };


    /**
     * 是否全屏显示
     */
    public boolean isFullScreen() {
        return false;
    }


    public boolean canGoBack() {
        // Null-safe, so it can be called after the view binding has cleared moonWebView.
        return moonWebView != null && moonWebView.canGoBack();
    }


    @Override
    public boolean onBackPressed() {
        // Web history is used first; full screen is then left by replaying the toggle click, so
        // the same code restores every view; false is returned only when neither applies.
        if (canGoBack()) {
            moonWebView.goBack();
            return true;
        }
        if (isFullScrean) {
            imgFull.performClick();
            return true;
        }
        return false;
    }

    /**
     * The setters only store values; initData and initWebView read them later, so they must be
     * called before the fragment's view is built.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public void setLeftLayout(ViewGroup layout) {
        this.leftLayout = layout;
    }

    public void setHideFavorite(boolean hideFavorite) {
        isHideFavorite = hideFavorite;
    }

    public void setHideLeftButton(boolean hideLeftButton) {
        isHideLeftButton = hideLeftButton;
    }

}
