/*
 * Shows three pages in one container and tracks three unread counters that drive the tab dots and
 * AppContext.totalUnreadMsg. onResume replaces the counters with the first item of the
 * getUnreadMsgNum reply. ADD_ONE_*, DEL_ONE_* and CLEAR_ALL_UNREAD_MSG events from the pages then
 * adjust them, and each change ends in showUnread. The activity registers on EventBus in initData
 * and unregisters in onDestroy, and it both posts and receives SHOW_NEW_FEEDBACK and NO_FEEDBACK.
 * selectTab builds each page once and afterwards only hides or shows it, and back presses go to
 * the visible page first.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.model.MessageUnread;
import cn.com.daltator.moonreport.api.model.ResultUnreadMsgNum;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 消息中心：通知公告、操作指导、意见反馈三个页签，页签上的红点表示该类有未读消息。
 * 未读数来自 getUnreadMsgNum（每次回到本页时刷新），之后跟着各页发出的 MessageEvent 增减；
 * 反馈未读的有无通过 SHOW_NEW_FEEDBACK / NO_FEEDBACK 告诉反馈菜单。
 */
public class MessageCenterActivity extends KJActivity {

    /**
     * These values index fragments and are also the values held by currentTab.
     */
    private static final int TAB_NOTICE = 0;
    private static final int TAB_TUTORIAL = 1;
    private static final int TAB_FEEDBACK = 2;

    private final String TAG = getClass().getSimpleName();

    @BindView(id = R.id.rlt_tab_notice, click = true)
    RelativeLayout noticeTabRlt;
    @BindView(id = R.id.rlt_tab_tutorial, click = true)
    RelativeLayout tutorialTabRlt;
    @BindView(id = R.id.rlt_tab_feedback, click = true)
    RelativeLayout feedbackTabRlt;
    @BindView(id = R.id.tv_tab_notice)
    TextView noticeTabTv;
    @BindView(id = R.id.tv_tab_tutorial)
    TextView tutorialTabTv;
    @BindView(id = R.id.tv_tab_feedback)
    TextView feedbackTabTv;
    @BindView(id = R.id.tv_notice_dot)
    TextView noticeDot;
    @BindView(id = R.id.tv_tutorial_dot)
    TextView tutorialDot;
    @BindView(id = R.id.tv_feedback_dot)
    TextView feedbackDot;

    /**
     * Events never take a counter below zero, because each DEL only decrements a positive value; a
     * server reply sets the counters as given.
     */
    private int noticeUnreadNum;
    private int tutorialUnreadNum;
    private int feedbackUnreadNum;

    /**
     * One slot per tab, filled the first time that tab is selected and kept for the activity's
     * life.
     */
    private BaseFragment[] fragments = new BaseFragment[3];
    /**
     * -1 means no page is shown yet, so the first selectTab(TAB_NOTICE) is not skipped as a repeat
     * and nothing is hidden.
     */
    private int currentTab = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_message_center);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The notice page is the one shown on open.
        selectTab(TAB_NOTICE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_tab_notice:
                selectTab(TAB_NOTICE);
                break;
            case R.id.rlt_tab_tutorial:
                selectTab(TAB_TUTORIAL);
                break;
            case R.id.rlt_tab_feedback:
                selectTab(TAB_FEEDBACK);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return, so the server counts overwrite whatever the events had built up.
        getUnreadMsgNum();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 反馈是否有未读（反馈菜单 onResume 时据此显示红点）
     */
    public boolean hasUnreadFeedback() {
        // Used right after a server reply to choose between SHOW_NEW_FEEDBACK and NO_FEEDBACK.
        return feedbackUnreadNum > 0;
    }

    /**
     * 页签切换：第一次选中时才建 fragment，之后只显示/隐藏，各页保留自己的状态和事件订阅。
     */
    private void selectTab(int index) {
        // Reselecting the visible tab returns early, so its page is not added a second time.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example: going from notice to feedback for the first time hides fragments[0], adds a new
        // FeedBackFragment and commits. Going back to notice hides fragments[2] and shows the kept
        // fragments[0].
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            if (index == TAB_NOTICE) {
                fragments[index] = new NoticeListFragment();
            } else if (index == TAB_TUTORIAL) {
                fragments[index] = new TutorialFragment();
            } else {
                fragments[index] = new FeedBackFragment();
            }
            transaction.add(R.id.fl_msg_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // Updated after the commit; the tab colours below follow the new index.
        currentTab = index;

        int selected = getResources().getColor(R.color.msg_tab_selected);
        int normal = getResources().getColor(R.color.msg_tab_normal);
        noticeTabTv.setTextColor(index == TAB_NOTICE ? selected : normal);
        tutorialTabTv.setTextColor(index == TAB_TUTORIAL ? selected : normal);
        feedbackTabTv.setTextColor(index == TAB_FEEDBACK ? selected : normal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.msgType) {
            case ADD_ONE_NOTICE:
                noticeUnreadNum++;
                break;
            case ADD_ONE_TUTORIAL:
                tutorialUnreadNum++;
                break;
            case ADD_ONE_FEEDBACK:
                feedbackUnreadNum++;
                // This also reaches this activity's own subscriber, which falls into default and
                // ignores it.
                EventBus.getDefault().post(new MessageEvent(MessageType.SHOW_NEW_FEEDBACK));
                break;
            case DEL_ONE_NOTICE:
                if (noticeUnreadNum > 0) {
                    noticeUnreadNum--;
                }
                break;
            case DEL_ONE_TUTORIAL:
                if (tutorialUnreadNum > 0) {
                    tutorialUnreadNum--;
                }
                break;
            case DEL_ONE_FEEDBACK:
                if (feedbackUnreadNum > 0) {
                    feedbackUnreadNum--;
                }
                // Checked after the decrement, so NO_FEEDBACK goes out when the count drops from 1
                // to 0, and again for any DEL that arrives at 0.
                if (feedbackUnreadNum == 0) {
                    EventBus.getDefault().post(new MessageEvent(MessageType.NO_FEEDBACK));
                }
                break;
            case CLEAR_ALL_UNREAD_MSG:
                noticeUnreadNum = 0;
                tutorialUnreadNum = 0;
                feedbackUnreadNum = 0;
                break;
            default:
                // SHOW_NEW_FEEDBACK / NO_FEEDBACK 是本页自己发的
                return;
        }
        // Every counted change redraws the dots and the total.
        showUnread();
    }

    /**
     * 页签红点，并把总数同步给主界面的角标
     */
    private void showUnread() {
        noticeDot.setVisibility(noticeUnreadNum > 0 ? View.VISIBLE : View.GONE);
        tutorialDot.setVisibility(tutorialUnreadNum > 0 ? View.VISIBLE : View.GONE);
        feedbackDot.setVisibility(feedbackUnreadNum > 0 ? View.VISIBLE : View.GONE);
        // The total is the sum of the three; for example, 2 notices, 0 tutorials and 1 feedback
        // give 3.
        AppContext.totalUnreadMsg = noticeUnreadNum + tutorialUnreadNum + feedbackUnreadNum;
    }

    private void getUnreadMsgNum() {
        ReportApi.getUnreadMsgNum(ClientStateManager.getLoginToken(), unreadHandler);
    }

    AsyncHttpResponseHandler unreadHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "response result = " + responseString);
            // A reply for a closing screen is dropped, leaving the counters unchanged.
            if (aty == null || aty.isFinishing()) {
                return;
            }
            try {
                ResultUnreadMsgNum result = JSON.parseObject(responseString, ResultUnreadMsgNum.class);
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                    // Only the first element is read; a null or empty list leaves the counters and
                    // dots as they were.
                    if (result.getRespData() != null && !result.getRespData().isEmpty()) {
                        MessageUnread unread = result.getRespData().get(0);
                        noticeUnreadNum = unread.getNoticeUnreadNum();
                        tutorialUnreadNum = unread.getTutorialUnreadNum();
                        feedbackUnreadNum = unread.getFeedbackUnreadNum();
                        showUnread();
                        // Posted after the counters are set, so the check sees the new value: a
                        // feedback count of 1 posts SHOW_NEW_FEEDBACK and 0 posts NO_FEEDBACK.
                        EventBus.getDefault().post(new MessageEvent(hasUnreadFeedback()
                                ? MessageType.SHOW_NEW_FEEDBACK : MessageType.NO_FEEDBACK));
                    }
                } else {
                    // On a non-success code, showErrorMsg's LoginCallback onSuccess asks for the
                    // counts again.
                    PublicUtil.showErrorMsg(aty, result, new LoginUtil.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            getUnreadMsgNum();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtils.e(TAG, throwable.getMessage());
            if (aty == null || aty.isFinishing()) {
                return;
            }
            // A failed request keeps the previous counts on screen.
            PublicUtil.showToastServerOvertime();
        }
    };

    @Override
    public void onBackPressed() {
        // 操作指导右侧页面先处理返回（网页后退）
        if (currentTab >= 0 && fragments[currentTab] != null && fragments[currentTab].onBackPressed()) {
            // A true result means the page used the press, so the activity stays open.
            return;
        }
        super.onBackPressed();
    }
}
