/*
 * Keeps the pad feedback history in a pull-to-refresh list in step with the message center.
 * initData registers on EventBus, sets up the title bar, dialog and adapter, then loads the list.
 * Every load goes through getData, which shows the dialog and sends the token to getFeedbackList,
 * with feedbackHandler receiving the reply. A tap on an unread item sends markHasRead and hands
 * the item to the host at once, without waiting for the reply; read() later flips the flag locally
 * and posts DEL_ONE_FEEDBACK. CLEAR_ALL_UNREAD_MSG clears every flag locally, and ADD_ONE_FEEDBACK
 * reloads the list.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.daltator.lib.pulltorefresh.PullToRefreshBase;
import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.Feedback;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.api.model.ResultFeedback;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IFeedbackListener;
import cn.com.daltator.moonreport.ui.MsgEmptyView;
import cn.com.daltator.moonreport.ui.MsgTitleBar;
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

/**
 * 平板右侧的反馈历史列表：点一条交给 IFeedbackListener.clickOneFeedback 显示详情，未读的同时标记已读。
 */
public class FeedbackListFragment extends BaseFragment {

    @BindView(R.id.listview_main)
    PullToRefreshListView ptrlistView;
    @BindView(R.id.titleMtb)
    MsgTitleBar msgTitleBar;

    private MessageAdapter adapter;
    private CommonProgressDialog progressDialog;
    /**
     * Set by the host. While it is null, taps still mark items read but nothing opens.
     */
    private IFeedbackListener iFeedbackListener;

    public void setiFeedbackListener(IFeedbackListener iFeedbackListener) {
        this.iFeedbackListener = iFeedbackListener;
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData() {
        // Unregistered in onDestroy, so events reach this fragment from the first load until it is
        // destroyed.
        EventBus.getDefault().register(this);
        msgTitleBar.bindActivity(aty);
        msgTitleBar.getReadTv().setVisibility(View.GONE);
        msgTitleBar.getBackIv().setVisibility(View.GONE);
        msgTitleBar.getTitleTv().setText(R.string.message_feedback_history);

        // Created before getData so the first load can show it; onPause dismisses it so it does
        // not outlive the visible screen.
        progressDialog = new CommonProgressDialog(context);

        // Only pull-from-start is enabled. Both refresh callbacks reload the whole list, since the
        // request takes only the token and fetches no page.
        ptrlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MessageAdapter(aty);
        ptrlistView.setAdapter(adapter);
        getData();
    }

    @Override
    public void initListener() {
        ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        ptrlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feedback feedback = (Feedback) parent.getAdapter().getItem(position);
                // hasRead must be non-null here. Only "N" triggers a server request, while "Y" or
                // any other value just opens the item.
                if (feedback.getHasRead().equals("N")) {
                    markHasRead(feedback);
                }
                // Runs right after the request is sent, so the detail opens before the read mark
                // is confirmed.
                clickOneFeedback(feedback);
            }
        });
    }

    /**
     * 交给宿主显示这条反馈的详情
     */
    public void clickOneFeedback(Feedback feedback) {
        if (iFeedbackListener != null) {
            iFeedbackListener.clickOneFeedback(feedback);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.msgType) {
            case CLEAR_ALL_UNREAD_MSG:
                if (adapter != null) {
                    // Changes only the loaded items; no request is made here.
                    adapter.clearUnread();
                }
                break;
            case ADD_ONE_FEEDBACK:
                // A new feedback exists, so the full list is fetched again to include it.
                getData();
                break;
            default:
                break;
        }
    }

    AsyncHttpResponseHandler feedbackHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "response result = " + responseString);
            // The reply can arrive after the screen has closed; then no view is touched.
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (ptrlistView != null) {
                // Ends the pull animation whether the load came from a pull, an event or initData.
                ptrlistView.onRefreshComplete();
            }
            try {
                ResultFeedback result = JSON.parseObject(responseString, ResultFeedback.class);
                // Only the success code fills the list. Any other code goes to showErrorMsg, whose
                // LoginCallback onSuccess reloads the list.
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                    setData(result);
                } else {
                    PublicUtil.showErrorMsg(aty, result, new LoginUtil.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            getData();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            } catch (Exception e) {
                // Parse errors land here, as do errors thrown by setData, such as a null respData;
                // the user sees a server-busy toast.
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Logged before the finishing check, so the failure is recorded even when the screen
            // is gone.
            LogUtils.e(TAG, throwable.getMessage());
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (ptrlistView != null) {
                ptrlistView.onRefreshComplete();
            }
            PublicUtil.showToastServerOvertime();
        }
    };

    private void getData() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The token is read at call time, so a reload after a new login sends the new token.
        ReportApi.getFeedbackList(ClientStateManager.getLoginToken(), feedbackHandler);
    }

    private void setData(ResultFeedback result) {
        adapter.refresh(result.getRespData());
        // The empty view is reset on each load, so a list that gains items stops showing the
        // no-data text.
        if (result.getRespData().isEmpty()) {
            ptrlistView.setEmptyView(new MsgEmptyView(aty, R.string.feedback_no_data));
        } else {
            ptrlistView.setEmptyView(null);
        }
    }

    private void read(Feedback feedback) {
        // Changes the object the adapter holds, so notifyDataSetChanged redraws that row as read
        // without a reload.
        feedback.setHasRead("Y");
        adapter.notifyDataSetChanged();
        // Lets the message center lower its feedback unread count, which may then post
        // NO_FEEDBACK.
        EventBus.getDefault().post(new MessageEvent(MessageType.DEL_ONE_FEEDBACK));
    }

    private void markHasRead(final Feedback feedback) {
        // The numeric id is turned into text by concatenation with an empty string.
        ReportApi.markFeedbackHasRead(ClientStateManager.getLoginToken(), feedback.getFeedbackId() + "",
                new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.d(TAG, "response result = " + responseString);
                        try {
                            ResultBase result = JSON.parseObject(responseString, ResultBase.class);
                            // Only a success code marks the item locally. Other codes go to
                            // showErrorMsg, whose LoginCallback onSuccess retries the mark.
                            if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                                read(feedback);
                            } else {
                                PublicUtil.showErrorMsg(aty, result, new LoginUtil.LoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        markHasRead(feedback);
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
                });
    }
}
