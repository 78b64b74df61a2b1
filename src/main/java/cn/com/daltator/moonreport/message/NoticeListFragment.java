/*
 * Shows the signed-in user's notice list in a pull-to-refresh list and keeps each notice's read
 * state in step with the server. Loading runs through getData, whose replies all go to the shared
 * noticeHandler field, which feeds the adapter and picks the empty view. It is called at start, on
 * either pull gesture and on an ADD_ONE_NOTICE bus event. Tapping an unread notice calls
 * markHasRead, and only a success code from the server flips the item locally and posts
 * DEL_ONE_NOTICE. One progress dialog is shared by both requests and is dismissed on reply or on
 * pause.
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
import cn.com.daltator.moonreport.adapter.NoticeAdapter;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.Notice;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.api.model.ResultNotice;
import cn.com.daltator.moonreport.base.BaseFragment;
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

public class NoticeListFragment extends BaseFragment {

    @BindView(R.id.listview_main)
    PullToRefreshListView ptrlistView;
    @BindView(R.id.titleMtb)
    MsgTitleBar msgTitleBar;
    private NoticeAdapter adapter;
    private CommonProgressDialog progressDialog;

    @Override
    public int setRootView() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy, so onMessageEvent receives bus events
        // between the two.
        EventBus.getDefault().register(this);
        msgTitleBar.bindActivity(aty);
        progressDialog = new CommonProgressDialog(context);
        ptrlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new NoticeAdapter(aty);
        ptrlistView.setAdapter(adapter);
        getData();
    }

    @Override
    public void initListener() {
        ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();//下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        ptrlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notice itemObject = (Notice) parent.getAdapter().getItem(position);
                // Only items whose flag is exactly "N" trigger a server call; tapping an already
                // read item does nothing.
                if (itemObject.getHasRead().equals("N")) {
                    markHasRead(itemObject);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Dismissing on pause keeps a dialog shown by a pending request from staying up over a
        // screen that is no longer visible.
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread, so both branches may touch the adapter and views directly.
     * ADD_ONE_NOTICE reloads the whole list from the server, while CLEAR_ALL_UNREAD_MSG clears
     * unread marks in the adapter with no request. Other message types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.msgType) {
            case ADD_ONE_NOTICE:
                getData();
                break;
            case CLEAR_ALL_UNREAD_MSG:
                clearUnRead();
                break;
        }
    }

    /**
     * Runs only after the server has confirmed the mark, and changes just the item already loaded
     * in the adapter. The DEL_ONE_NOTICE post is for other subscribers, since this fragment's own
     * handler has no case for it.
     */
    private void read(Notice notice) {
        notice.setHasRead("Y");
        adapter.notifyDataSetChanged();

        EventBus.getDefault().post(new MessageEvent(MessageType.DEL_ONE_NOTICE));
    }

    /**
     * Sends the login token and notice id. On a success code the item is marked read locally. On
     * any other code, showErrorMsg gets a callback whose onSuccess repeats this same request for
     * the same item. A reply that cannot be parsed is logged and shown as server busy.
     */
    private void markHasRead(final Notice itemObject) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        ReportApi.markNoticeHasRead(
                ClientStateManager.getLoginToken(),
                itemObject.getNoticeId(),
                new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.d(NoticeListFragment.this.TAG, "response result = " + responseString);
                        if (NoticeListFragment.this.progressDialog != null) {
                            NoticeListFragment.this.progressDialog.dismiss();
                        }
                        try {
                            ResultBase result = JSON.parseObject(responseString, ResultBase.class);
                            if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                                read(itemObject);
                            } else {
                                PublicUtil.showErrorMsg(NoticeListFragment.this.aty, result, new LoginUtil.LoginCallback() {

                                    @Override
                                    public void onSuccess() {
                                        markHasRead(itemObject);
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtils.e(NoticeListFragment.this.TAG, e.getMessage());
                            PublicUtil.showToastServerBusy();
                        }
                    }

                });
    }


    /**
     * Each call requests the full list with only the login token, so pull-down and pull-up both
     * reload it from scratch.
     */
    private void getData() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        ReportApi.getNoticeList(
                ClientStateManager.getLoginToken(),
                noticeHandler
        );
    }

    /**
     * Shared by every getData call. Both callbacks return early if the activity is gone, before
     * touching any view. Otherwise they dismiss the dialog and end the refresh animation, so the
     * list does not stay in its refreshing state. The body goes through PublicUtil.parseBr before
     * JSON parsing, and a non-success code hands showErrorMsg a callback whose onSuccess calls
     * getData again.
     */
    AsyncHttpResponseHandler noticeHandler = new TextHttpResponseHandler("UTF-8") {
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
                String responseStr = PublicUtil.parseBr(responseString);
                ResultNotice result = JSON.parseObject(responseStr, ResultNotice.class);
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
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Logged before the activity check, so a failure is recorded even when the screen is
            // already closing.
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

    /**
     * The adapter is refreshed first, then the empty view is chosen from the same list. Zero
     * notices installs a MsgEmptyView with the no-data text; one or more removes it by passing
     * null.
     */
    private void setData(ResultNotice result) {
        adapter.refresh(result.getRespData());
        if (result.getRespData().isEmpty()) {
            ptrlistView.setEmptyView(new MsgEmptyView(aty, R.string.notice_no_data));
        } else {
            ptrlistView.setEmptyView(null);
        }
    }

    private void clearUnRead() {
        // Skips when initData has not yet created the adapter.
        if (adapter != null) {
            adapter.clearUnread();
        }
    }
}
