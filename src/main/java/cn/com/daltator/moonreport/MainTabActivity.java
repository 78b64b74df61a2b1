/*
 * Main screen built on the KJActivity lifecycle. initData registers with ActivityManager, starts
 * push and requests the tab list; tabHandler passes the list to setTabs, which builds one
 * equal-width label per item and selects the first. selectTab adds or shows the ChartFragment
 * tagged TAG_TAB + index and hides the previous one; currentIndex and these tags are shared by
 * selectTab, getCurrentFragment and showUnreadMsgTotal. Every onResume requests the unread total,
 * stores it in the static AppContext.totalUnreadMsg and passes it to each ChartFragment that has
 * been created.
 */
package cn.com.daltator.moonreport;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluemoon.com.lib_getui_push.BMPushSDK;

import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.model.ResultTab;
import cn.com.daltator.moonreport.api.model.ResultUnreadMsgTotal;
import cn.com.daltator.moonreport.api.model.TabItem;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.manager.ActivityManager;
import cn.com.daltator.moonreport.message.AppIntentService;
import cn.com.daltator.moonreport.message.AppPushService;
import cn.com.daltator.moonreport.message.NotificationReceiver;
import cn.com.daltator.moonreport.report.ChartFragment;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one tab per TabItem from getTabList, each a ChartFragment (arguments "menuId"
 * and "title") in the content area above the tab strip. Keeps the unread message total in
 * AppContext.totalUnreadMsg for the fragments' badges and starts the push service.
 */
public class MainTabActivity extends KJActivity {

    private String TAG = getClass().getSimpleName();

    /**
     * Prefix plus tab index names each tab's fragment, e.g. "main_tab_2" for the third tab; every
     * fragment lookup in this class relies on it.
     */
    private static final String TAG_TAB = "main_tab_";

    @BindView(id = R.id.main_tab_strip)
    private LinearLayout tabStrip;

    /**
     * Starts empty, so showUnreadMsgTotal loops zero times until the tab list has arrived.
     */
    private List<TabItem> tabList = new ArrayList<>();
    /**
     * -1 means no tab is shown yet; it also keeps selectTab(0) from being skipped.
     */
    private int currentIndex = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main_tab);
    }

    @Override
    public void initData() {
        super.initData();
        // Logout and "exit app" close this screen through ActivityManager.
        ActivityManager.getInstance().pushOneActivity(this);
        BMPushSDK.initPush(this, R.mipmap.ic_launcher, AppPushService.class, AppIntentService.class, NotificationReceiver.class);
        getTabList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume can come before the tab list arrives; the total is then stored, but no
        // fragment exists yet to show it.
        getUnreadMsgTotal();
    }

    /**
     * The tab strip; ContentFragment hides it for full screen and shows it again.
     */
    public View getTabHost() {
        return tabStrip;
    }

    private void getTabList() {
        // The token is read on each call, so a repeat after the error callback sends whatever
        // token is stored at that moment.
        ReportApi.getTabList(ClientStateManager.getLoginToken(), tabHandler);
    }

    private void getUnreadMsgTotal() {
        ReportApi.getUnreadMsgTotalNum(ClientStateManager.getLoginToken(), unreadHandler);
    }

    private void setTabs(List<TabItem> items) {
        // A null list is treated as empty, which leaves an empty strip with no tab selected.
        tabList = items == null ? new ArrayList<TabItem>() : items;
        tabStrip.removeAllViews();
        for (int i = 0; i < tabList.size(); i++) {
            TextView tabTv = new TextView(this);
            // Width 0 with weight 1 gives every tab an equal share of the strip, e.g. a quarter
            // each for four tabs.
            tabTv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabTv.setGravity(Gravity.CENTER);
            tabTv.setText(tabList.get(i).getMenuName());
            tabTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
            final int index = i;
            tabTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabStrip.addView(tabTv);
        }
        // Reset so that selectTab(0) is not skipped by its same-index check when the strip is
        // rebuilt.
        currentIndex = -1;
        if (tabList.size() > 0) {
            selectTab(0);
        }
    }

    /** Shows the ChartFragment of tab index, creating it the first time, and hides the current one. */
    private void selectTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == currentIndex) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentIndex >= 0) {
            Fragment current = fm.findFragmentByTag(TAG_TAB + currentIndex);
            // Hidden rather than removed, so the fragment keeps its view and state for when its
            // tab is chosen again.
            if (current != null) ft.hide(current);
        }
        Fragment target = fm.findFragmentByTag(TAG_TAB + index);
        // Only the first visit to a tab creates its fragment; later visits find it by tag and show
        // it.
        if (target == null) {
            TabItem item = tabList.get(index);
            ChartFragment chartFragment = new ChartFragment();
            Bundle bundle = new Bundle();
            bundle.putString("menuId", item.getMenuId());
            bundle.putString("title", item.getMenuName());
            chartFragment.setArguments(bundle);
            ft.add(R.id.main_tab_content, chartFragment, TAG_TAB + index);
        } else {
            ft.show(target);
        }
        ft.commit();
        currentIndex = index;

        // Each child can be cast to TextView because setTabs adds only TextViews to the strip.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabTv = (TextView) tabStrip.getChildAt(i);
            tabTv.setSelected(i == index);
            tabTv.setTextColor(getResources().getColor(i == index
                    ? R.color.main_tab_text_selected : R.color.main_tab_text_normal));
        }
    }

    private Fragment getCurrentFragment() {
        // Null before any tab is selected; onBackPressed then goes straight to the exit dialog.
        if (currentIndex < 0) return null;
        return getSupportFragmentManager().findFragmentByTag(TAG_TAB + currentIndex);
    }

    /** Shows the unread total on every tab's badge. */
    private void showUnreadMsgTotal() {
        // Tabs never opened have no fragment; instanceof is false for null, so those tabs are
        // skipped.
        for (int i = 0; i < tabList.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TAB + i);
            if (fragment instanceof ChartFragment) {
                ((ChartFragment) fragment).setUnReadMsgTotalNum(AppContext.totalUnreadMsg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The shown report goes back first (web history, full screen); then leaving is asked.
        Fragment fragment = getCurrentFragment();
        // The fragment's onBackPressed returns true when it handled Back itself; the activity then
        // stops here.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        PublicUtil.exitDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BMPushSDK.onRequestPermissionsResult(this, requestCode);
    }

    AsyncHttpResponseHandler tabHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "tab list result = " + responseString);
            // Skip parsing and UI work once the screen is closing.
            if (isFinishing()) return;
            ResultTab result;
            try {
                result = JSON.parseObject(responseString, ResultTab.class);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
                return;
            }
            if (result == null) {
                PublicUtil.showToastServerBusy();
            } else if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                setTabs(result.getRespData());
            } else {
                // Any other code goes to showErrorMsg with a callback; when the callback reports
                // success, the tab list is requested again, and on failure nothing more happens.
                PublicUtil.showErrorMsg(aty, result, new LoginUtil.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        getTabList();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtils.e(TAG, String.valueOf(throwable.getMessage()));
            if (isFinishing()) return;
            // There is no retry after a network failure, so the strip stays as it was.
            PublicUtil.showToastServerOvertime();
        }
    };

    AsyncHttpResponseHandler unreadHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "unread total result = " + responseString);
            try {
                // The parse sits inside the try, so malformed JSON only logs and keeps the
                // previous total.
                ResultUnreadMsgTotal result = JSON.parseObject(responseString, ResultUnreadMsgTotal.class);
                // Other codes (an expired login among them) are left to the tab list request.
                if (result != null && Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())
                        && result.getRespData() != null && result.getRespData().size() > 0) {
                    // Only the first element is read: for respData [{unreadMsgNum: 5},
                    // {unreadMsgNum: 2}] the total becomes 5.
                    AppContext.totalUnreadMsg = result.getRespData().get(0).getUnreadMsgNum();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
            // The static total is updated even while finishing; only pushing it to the fragments
            // is skipped.
            if (isFinishing()) return;
            // This runs even when the request failed to parse, so the badges show the previous
            // total again.
            showUnreadMsgTotal();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Failures are only logged; the badges keep the last total.
            LogUtils.e(TAG, String.valueOf(throwable.getMessage()));
        }
    };
}
