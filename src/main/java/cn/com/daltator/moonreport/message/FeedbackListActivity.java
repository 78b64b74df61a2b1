/*
 * Lists the user's feedback history and keeps read state in step with the rest of the app.
 * initWidget loads the full list through feedbackHandler, and a pull or an ADD_ONE_FEEDBACK event
 * loads it again. setData puts the reply into the adapter and picks the empty view. Tapping an
 * unread item sends a mark-read request and opens the detail screen at once. When the server
 * accepts the request, read flips the item locally and posts DEL_ONE_FEEDBACK. The EventBus
 * subscription lives from initData to onDestroy.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.com.daltator.moonreport.callback.IActionBarListener;
import cn.com.daltator.moonreport.ui.CommonActionBar;
import cn.com.daltator.moonreport.ui.MsgEmptyView;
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

public class FeedbackListActivity extends KJActivity {
    private final String TAG = this.getClass().getSimpleName();
    @BindView(id=R.id.listview_main)
    PullToRefreshListView ptrlistView;
    private MessageAdapter adapter;
    private CommonProgressDialog progressDialog;
    /**
     * Last successful list reply, kept by setData.
     */
    private ResultFeedback resultFeedback;

    @Override
    public void setRootView() {
        initCustomActionBar();
        setContentView(R.layout.activity_feedback_list);
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy so the bus doesn't keep the activity after
        // it is gone.
        EventBus.getDefault().register(this);
        progressDialog = new CommonProgressDialog(aty);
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
            case CLEAR_ALL_UNREAD_MSG: {
                // The adapter is created in initWidget, so an event arriving before then is
                // ignored.
                if (adapter != null) {
                    adapter.clearUnread();
                }
                break;
            }
            // A new feedback elsewhere reloads the whole list instead of inserting one item.
            case ADD_ONE_FEEDBACK:
                getData();
                break;
            // Includes DEL_ONE_FEEDBACK, which this screen posts itself from read but does not
            // react to.
            default:
                break;
        }
    }

    @Override
    public void initWidget() {
        // Only pull-down is enabled; both handlers below reload the full list, with no paging.
        ptrlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new MessageAdapter(aty);
        ptrlistView.setAdapter(adapter);
        initListener();
        getData();
    }

    private void initListener() {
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
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Feedback f = (Feedback) parent.getAdapter().getItem(pos);
                // Compares against exactly "N"; any other value counts as read and skips the
                // request.
                if (f.getHasRead().equals("N")) {
                    markHasRead(f);
                }
                // Opens the detail at once without waiting for mark-read; the same Feedback object
                // is later flipped to "Y" by read.
                FeedbackDetailActivity.jumpPage(aty, f);
            }
        });
    }

    /**
     * The list view's pull indicator is stopped on both success and failure so it never stays
     * spinning.
     */
    AsyncHttpResponseHandler feedbackHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "response result = " + responseString);
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            ptrlistView.onRefreshComplete();
            try {
                ResultFeedback result = JSON.parseObject(responseString, ResultFeedback.class);
                // Any success code goes to setData, even when the list is empty.
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                    setData(result);
                } else {
                    // For other codes the error is shown, and the callback's onSuccess reloads the
                    // list.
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
                // An unparsable body lands here with a log line and a server-busy toast.
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Logged before the finishing check so failures are recorded even after the screen
            // closes.
            LogUtils.e(TAG, throwable.getMessage());
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ptrlistView.onRefreshComplete();
            PublicUtil.showToastServerOvertime();
        }
    };

    private void getData() {
        if (progressDialog != null)
            progressDialog.show();
        ReportApi.getFeedbackList(ClientStateManager.getLoginToken(), feedbackHandler);
    }

    private void setData(ResultFeedback result) {
        this.resultFeedback = result;
        // The adapter gets the new list before the empty view is chosen.
        adapter.refresh(resultFeedback.getRespData());

        // An empty list shows a no-data message; a non-empty one clears any empty view set by an
        // earlier reply.
        if (resultFeedback.getRespData().isEmpty()) {
            ptrlistView.setEmptyView(new MsgEmptyView(aty, R.string.feedback_no_data));
        } else {
            ptrlistView.setEmptyView(null);
        }
    }

    private void read(Feedback f) {
        // Only the local copy changes; the server has already accepted the mark-read by the time
        // this runs.
        f.setHasRead("Y");
        adapter.notifyDataSetChanged();
        // Lets other screens lower their unread count by one.
        EventBus.getDefault().post(new MessageEvent(MessageType.DEL_ONE_FEEDBACK));
    }

    // 设置已读
    private void markHasRead(final Feedback itemObject) {
        if (progressDialog != null)
            progressDialog.show();
        // Built per call, so the dialog passed here is the one created in initData, unlike the
        // field handler; failures are left to the base class.
        ReportApi.markFeedbackHasRead(ClientStateManager.getLoginToken(), itemObject.getFeedbackId()+"", new TextHttpResponseHandlerExtra("UTF-8", aty,TAG,progressDialog) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.d(FeedbackListActivity.this.TAG, "response result = " + responseString);
                if (FeedbackListActivity.this.progressDialog != null) {
                    FeedbackListActivity.this.progressDialog.dismiss();
                }

                try {
                    ResultBase result = JSON.parseObject(responseString, ResultBase.class);
                    if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                        // Local state changes only on a success code.
                        read(itemObject);
                    } else {
                        PublicUtil.showErrorMsg(FeedbackListActivity.this.aty, result, new LoginUtil.LoginCallback() {
                            @Override
                            public void onSuccess() {
                                // If the callback's onSuccess fires, the same item is marked
                                // again.
                                markHasRead(itemObject);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                } catch (Exception e) {
                    // A bad reply only logs and toasts; the item stays unread locally.
                    LogUtils.e(FeedbackListActivity.this.TAG, e.getMessage());
                    PublicUtil.showToastServerBusy();
                }
            }
        });
    }

    /**
     * 自定义actionBar...
     */
    private void initCustomActionBar() {
        new CommonActionBar(getActionBar(), new IActionBarListener() {

            @Override
            public void setTitle(TextView mActionBarTitle) {
                mActionBarTitle.setText(R.string.message_feedback_history);
            }

            @Override
            public void onBtnRight(View mActionMenu) {

            }

            @Override
            public void onBtnLeft(View homeView) {
                // The left button closes the list; the right button does nothing.
                finish();
            }
        });
    }
}
