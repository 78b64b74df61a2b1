/*
 * Shows one tutorial page in an X5 WebView, with a title bar whose back arrow steps through the
 * page's history. The host must call setUrl and setTitle before initData runs, since initData
 * writes the title and initWebView ends by loading that URL. Page start and finish drive either
 * the modal progress dialog or the inline progress bar, chosen by isProgress. Every finished load
 * records its URL and updates the back arrow. A load error or a missing network shows the
 * no-network layout instead.
 */
package cn.com.daltator.moonreport.message;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.tencentX5.JsConnectManager;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Stack;

public class TutorialContentFragment extends BaseFragment {

    @BindView(R.id.common_webview)
    WebView moonWebView;
    @BindView(R.id.layout_no_wifi)
    View viewNoWifi;
    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.tv_tbb_title)
    public TextView txtTitle;
    @BindView(R.id.pro_web)
    public ProgressBar pro;
    private ViewGroup leftLayout;

    /**
     * Chooses the loading indicator. False, as initialised, uses the progress dialog from
     * onPageStarted and onPageFinished; true uses the pro bar in onProgressChanged.
     */
    private boolean isProgress = false;
    private CommonProgressDialog progressDialog;
    /**
     * Holds finished page URLs, each pushed only when it differs from the top. Finishing A, A and
     * then B leaves [A, B].
     */
    private Stack<String> urlStack = new Stack<>();
    private boolean isBackByJs;

    private String url;
    private String title;

    @Override
    public int setRootView() {
        return R.layout.fragment_tutorial_content;
    }

    @Override
    public void initData() {
        progressDialog = new CommonProgressDialog(aty);
        txtTitle.setText(title);
        imgBack.setVisibility(View.GONE);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = moonWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        moonWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Callbacks can arrive after the activity starts finishing, and the views are left
                // alone then.
                if (aty != null && aty.isFinishing()) {
                    return;
                }
                if (isProgress) {
                    if (newProgress < 100) { // 加载中
                        if (pro.getVisibility() == View.GONE) {
                            pro.setVisibility(View.VISIBLE);
                        }
                        pro.setProgress(newProgress);
                    } else { // 加载完成
                        if (pro.getVisibility() == View.VISIBLE) {
                            pro.setVisibility(View.GONE);
                        }
                    }
                }
                // At full progress the back arrow is shown only if the WebView has history to go
                // back to; onPageFinished repeats this check.
                if (newProgress >= 100) {
                    if (view.canGoBack()) {
                        imgBack.setVisibility(View.VISIBLE);
                    } else {
                        imgBack.setVisibility(View.GONE);
                    }
                }

            }
        });
        moonWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (!isProgress) {
                    // Recreated if missing, so show is never called on a null dialog.
                    if(progressDialog == null){
                        progressDialog = new CommonProgressDialog(aty);
                    }
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                if (aty != null && aty.isFinishing()) {
                    return;
                }
                if (urlStack.size() == 0) {
                    urlStack.push(url);
                } else if (urlStack.size() >= 1 && !urlStack.get(urlStack.size() - 1).equals(url)) {//最新的地址
                    urlStack.push(url);
                }
                super.onPageFinished(view, url);
                if (!isProgress) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (view.canGoBack()) {
                    imgBack.setVisibility(View.VISIBLE);
                } else {
                    imgBack.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (aty != null && aty.isFinishing()) {
                    return;
                }
                // Any reported load error shows the no-network layout over the page. load hides it
                // again after its next successful network check.
                viewNoWifi.setVisibility(View.VISIBLE);
            }
        });
        load(url);
    }

    //加载web--公共
    private void load(final String url) {
        // Without a connection nothing is requested and the no-network layout stays visible. With
        // one, any earlier no-network layout is hidden and the URL is loaded after
        // PublicUtil.getTokenString rewrites it.
        if (!PublicUtil.hasIntenet(aty)) {//无网络
            viewNoWifi.setVisibility(View.VISIBLE);
            return;
        }
        if (viewNoWifi.getVisibility() == View.VISIBLE) {
            viewNoWifi.setVisibility(View.GONE);
        }
        moonWebView.loadUrl(PublicUtil.getTokenString(url));
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isBackByJs is set, the back tap goes to the page through JsConnectManager.
                // Otherwise it steps back in the WebView's history, and does nothing when there is
                // none.
                if (isBackByJs) {
                    JsConnectManager.keyBack(moonWebView);
                } else if (moonWebView.canGoBack()) {
                    moonWebView.goBack();
                }
            }
        });

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null-safe, so hosts can ask before the views are bound.
     */
    public boolean canGoBack() {
        return moonWebView != null && moonWebView.canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        if (canGoBack()) {
            moonWebView.goBack();
            return true;
        }
        return false;
    }
}
