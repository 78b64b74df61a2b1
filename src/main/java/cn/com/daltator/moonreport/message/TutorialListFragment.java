/*
 * Shows the tutorial list from ReportApi in a pull-to-refresh list, marks a tutorial as read on
 * the server when it is opened, and hands the opened tutorial to an ITutorialListener for the
 * phone or pad layout. initData registers with EventBus, builds the progress dialog and adapter,
 * then loads the list. Every load (initial, a pull in either direction, an ADD_ONE_TUTORIAL event,
 * or a retry after login) goes through getData and the shared tutorialHandler, which passes
 * successful results to setData. Opening an unread item calls markHasRead, whose success path
 * flips the item to read locally and posts DEL_ONE_TUTORIAL.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.daltator.lib.pulltorefresh.PullToRefreshBase;
import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.adapter.TutorialAdapter;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.api.model.ResultTutorial;
import cn.com.daltator.moonreport.api.model.Tutorial;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.ITutorialListener;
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

public class TutorialListFragment extends BaseFragment {

    @BindView(R.id.listview_main)
    PullToRefreshListView ptrlistView;
    @BindView(R.id.titleMtb)
    MsgTitleBar msgTitleBar;

    private TutorialAdapter adapter;
    private CommonProgressDialog progressDialog;
    /**
     * Supplied from outside through setiTutorialListener. While it is null, clicks open nothing
     * and the pad empty state is never updated.
     */
    private ITutorialListener iTutorialListener;

    @Override
    public int setRootView() {
        return R.layout.fragment_message;
    }

    public void setiTutorialListener(ITutorialListener iTutorialListener) {
        this.iTutorialListener = iTutorialListener;
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroy; onMessageEvent receives events only while this
        // registration holds.
        EventBus.getDefault().register(this);
        msgTitleBar.bindActivity(aty);

        progressDialog = new CommonProgressDialog(context);

        ptrlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new TutorialAdapter(aty);
        ptrlistView.setAdapter(adapter);

        getData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a dialog left showing by a request still in flight when the fragment leaves the
        // foreground.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread because both handled cases touch the adapter or start a request
     * that shows the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.msgType) {
            case CLEAR_ALL_UNREAD_MSG:
                // Covers an event that arrives before initData has created the adapter.
                if (adapter != null)
                    adapter.clearUnread();
                break;
            case ADD_ONE_TUTORIAL:
                // A new tutorial causes a full reload instead of a local insert.
                getData();
                break;
        }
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
                // Read through the parent's adapter, so the position is resolved the same way the
                // list view counts it.
                Tutorial itemObject = (Tutorial) parent.getAdapter().getItem(position);
                // Only items whose flag is exactly "N" are sent to the server. The tutorial opens
                // right away either way, without waiting for the mark-read reply.
                if (itemObject.getHasRead().equals("N")) {
                    markHasRead(itemObject);
                }
                gotoWebview(itemObject);
            }
        });
    }

    /**
     * Shared by every list load. Both callbacks return early if the hosting activity is gone or
     * finishing; otherwise they stop the dialog and the refresh animation before handling the
     * outcome.
     */
    AsyncHttpResponseHandler tutorialHandler = new TextHttpResponseHandler("UTF-8") {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            LogUtils.d(TAG, "response result = " + response);
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (ptrlistView != null) {
                ptrlistView.onRefreshComplete();
            }
            try {
                ResultTutorial resultTutorial = JSON.parseObject(response, ResultTutorial.class);
                // Only the success code refreshes the list. Other codes go to
                // PublicUtil.showErrorMsg, whose login callback reloads through getData when it
                // succeeds.
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(resultTutorial.getRespCode())) {
                    setData(resultTutorial);
                } else {
                    PublicUtil.showErrorMsg(aty, resultTutorial, new LoginUtil.LoginCallback() {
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
                // Any exception while parsing or applying the response is only logged and shown as
                // a server-busy toast.
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
            LogUtils.e(TAG, e.getMessage());
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (ptrlistView != null) {
                ptrlistView.onRefreshComplete();
            }
            // A transport failure of any status shows the timeout toast, and the list keeps its
            // previous contents.
            PublicUtil.showToastServerOvertime();
        }

    };

    /**
     * Changes the clicked item in place so the adapter redraws it as read, then posts
     * DEL_ONE_TUTORIAL for other subscribers; this fragment's own handler has no case for that
     * type.
     */
    private void read(Tutorial itemObject) {
        itemObject.setHasRead("Y");
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new MessageEvent(MessageType.DEL_ONE_TUTORIAL));
    }

    private void markHasRead(Tutorial itemObject) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The id becomes a string by concatenation. If the server rejects the request and login
        // then succeeds, markHasRead runs again for the same item.
        ReportApi.markTutorialHasRead(ClientStateManager.getLoginToken(), itemObject.getTutorialId() + "", new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String response) {
                LogUtils.d(TAG, "response result = " + response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    ResultBase resultBase = JSON.parseObject(response, ResultBase.class);
                    if (Constants.RESPONSE_RESULT_SUCCESS.equals(resultBase.getRespCode())) {
                        read(itemObject);
                    } else {
                        PublicUtil.showErrorMsg(aty, resultBase, new LoginUtil.LoginCallback() {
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
                    LogUtils.e(TAG, e.getMessage());
                    PublicUtil.showToastServerBusy();
                }
            }

        });
    }

    private void gotoWebview(Tutorial itemObject) {
        if (iTutorialListener == null) return;
        String tutorialUrl = itemObject.getTutorialUrl();
        if (!tutorialUrl.contains("token")) {
            tutorialUrl += (tutorialUrl.contains("?") ? "&" : "?") + "token=" + ClientStateManager.getLoginToken();
        }
        if (!tutorialUrl.startsWith("http")) {
            tutorialUrl = "http://" + tutorialUrl;
        }
        // The rewritten URL is stored back on the item, so a later click finds "token" present and
        // leaves the URL unchanged.
        itemObject.setTutorialUrl(tutorialUrl);

        // The isPhone flag decides which listener method handles the opened tutorial.
        if(AppContext.getInstance().isPhone) {
            iTutorialListener.dealWithPhone(itemObject);
        } else {
            iTutorialListener.dealWithPad(itemObject);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Shown before each request; tutorialHandler's callbacks dismiss it.
        if (progressDialog != null) {
            progressDialog.show();
        }
        ReportApi.getTutorialList(ClientStateManager.getLoginToken(), tutorialHandler);
    }

    private void setData(ResultTutorial resultTutorial) {
        // The adapter is refreshed in both layouts; only the empty-state handling differs. On
        // phone, an empty result attaches a MsgEmptyView to the list. On pad, the listener is told
        // to show or hide its own no-data view.
        adapter.refresh(resultTutorial.getRespData());
        if(AppContext.getInstance().isPhone) {
            if (resultTutorial.getRespData().isEmpty()) {
                ptrlistView.setEmptyView(new MsgEmptyView(aty, R.string.tutorial_no_data));
            } else {
                // Removes an empty view left over from an earlier empty result.
                ptrlistView.setEmptyView(null);
            }
        } else {
            if(iTutorialListener != null) {
                if (resultTutorial.getRespData().isEmpty()) {
                    iTutorialListener.showNoDataWithPad();
                } else {
                    iTutorialListener.hideNoDataWithPad();
                }
            }
        }
    }

}
