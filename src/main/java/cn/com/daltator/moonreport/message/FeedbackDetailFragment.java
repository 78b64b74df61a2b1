/*
 * Fragment form of the feedback detail screen, for a host that swaps views instead of starting
 * activities. The host hands in the item through setFeedback or setFeedbackId before initData
 * runs. initData sets up the title bar, renders any local copy and fetches the current record by
 * id. The back icon reports to the registered IFeedbackListener rather than closing anything
 * itself.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.Feedback;
import cn.com.daltator.moonreport.api.model.ResultFeedback;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IFeedbackListener;
import cn.com.daltator.moonreport.ui.MsgTitleBar;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class FeedbackDetailFragment extends BaseFragment {
    @BindView(R.id.titleMtb)
    MsgTitleBar msgTitleBar;
    @BindView(R.id.status_iv)
    ImageView statusIv;
    @BindView(R.id.feedback_type_tv)
    TextView feedbackTypeTv;
    @BindView(R.id.admin_reply_tv)
    TextView adminReplyTv;
    @BindView(R.id.feedback_desc_tv)
    TextView feedbackDescTv;

    private CommonProgressDialog progressDialog;
    private String feedbackId;
    private Feedback feedback;

    /**
     * Optional; when unset, tapping back does nothing.
     */
    private IFeedbackListener iFeedbackListener;

    public void setiFeedbackListener(IFeedbackListener iFeedbackListener) {
        this.iFeedbackListener = iFeedbackListener;
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_feedback_detail;
    }

    @Override
    public void initData() {
        // Hides the read control and shows the back icon, so the shared title bar fits a detail
        // view.
        msgTitleBar.bindActivity(aty);
        msgTitleBar.getReadTv().setVisibility(View.GONE);
        msgTitleBar.getBackIv().setVisibility(View.VISIBLE);
        msgTitleBar.getTitleTv().setText(R.string.deal_with_result);
        progressDialog = new CommonProgressDialog(aty);
        // Must follow the setters: initFeedback also derives feedbackId from feedback, so calling
        // setFeedback alone is enough for the fetch below.
        initFeedback();
        getFeedbackByApi();
    }

    @Override
    public void initListener() {
        msgTitleBar.getBackIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host decides what going back means, e.g. swapping the list back in.
                if (null != iFeedbackListener) {
                    iFeedbackListener.clickBackToList();
                }
            }
        });
    }

    /**
     * Only needed when no Feedback is given; initFeedback overwrites it from a non-null feedback.
     */
    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
    }

    /**
     * Built as a field initializer, so progressDialog is still null here; the overrides use the
     * outer fields when the reply arrives.
     */
    AsyncHttpResponseHandler feedbackHandler = new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(FeedbackDetailFragment.this.TAG, "response result = " + responseString);
            // Skips all view work once the host activity is finishing.
            if (FeedbackDetailFragment.this.aty == null || FeedbackDetailFragment.this.aty.isFinishing()) {
                return;
            }
            if (FeedbackDetailFragment.this.progressDialog != null) {
                FeedbackDetailFragment.this.progressDialog.dismiss();
            }

            try {
                ResultFeedback result = JSON.parseObject(responseString, ResultFeedback.class);
                // A success code with at least one record replaces feedback with the first one and
                // re-renders.
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                    if (result != null && !result.getRespData().isEmpty()) {
                        feedback = result.getRespData().get(0);
                        initFeedback();
                    }
                } else {
                    // For other codes the error is shown; the callback's onSuccess repeats the
                    // fetch.
                    PublicUtil.showErrorMsg(FeedbackDetailFragment.this.aty, result, new LoginUtil.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            getFeedbackByApi();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            } catch (Exception e) {
                // Parse errors or a null result end in a log line and a server-busy toast.
                LogUtils.e(FeedbackDetailFragment.this.TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The activity and dialog handed on above were still null; these are the ones set later.
            super.onFailure(statusCode, headers, responseString, throwable);
            // After the base handling, the dialog is dismissed and a timeout toast shown only
            // while the activity is alive.
            if (FeedbackDetailFragment.this.aty == null || FeedbackDetailFragment.this.aty.isFinishing()) {
                return;
            }
            if (FeedbackDetailFragment.this.progressDialog != null) {
                FeedbackDetailFragment.this.progressDialog.dismiss();
            }
            PublicUtil.showToastServerOvertime();
        }
    };

    private void getFeedbackByApi() {
        // Skipped only if called before initData creates the dialog.
        if (progressDialog != null)
            progressDialog.show();
        ReportApi.getFeedbackById(ClientStateManager.getLoginToken(), feedbackId, feedbackHandler);
    }

    private void initFeedback() {
        if (feedback != null) {
            // Keeps the id in step with the record shown, e.g. feedbackId 7 becomes "7".
            feedbackId = feedback.getFeedbackId() + "";
            String status = feedback.getFeedbackStatus();
            // Exact string match; any value other than "1" or "2" gets the last icon.
            if (status.equals("1")) {
                // status : 1待处理
                statusIv.setBackgroundResource(R.drawable.icon_wait);
            } else if (status.equals("2")) {
                // status : 2处理中
                statusIv.setBackgroundResource(R.drawable.icon_deal);
            } else {
                // 其他状态：已完成
                statusIv.setBackgroundResource(R.drawable.icon_close);
            }

            adminReplyTv.setText(feedback.getReplyDes());
            feedbackDescTv.setText(feedback.getFeedbackDes());

            String type = feedback.getFeedbackType();
            // Only "1" and "2" get their own labels; everything else uses the third one.
            if (type.equals("1")) {
                //"1" 问题类型
                feedbackTypeTv.setText(R.string.feedback_type_problem);
            } else if (type.equals("2")) {
                // "2"建议类型
                feedbackTypeTv.setText(R.string.feedback_type_advice);
            } else {
                // 其他类型
                feedbackTypeTv.setText(R.string.feedback_type_other);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides a dialog left by a pending request while the fragment is paused.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
