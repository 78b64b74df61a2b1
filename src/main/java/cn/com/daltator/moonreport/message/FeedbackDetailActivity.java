/*
 * Shows one feedback item's status icon, type label, the user's description and the admin reply,
 * and loads the latest copy from the server. It can be opened in two ways. One is with a
 * "feedbackId" extra, which also marks the item read and posts a DEL_ONE_FEEDBACK event. The other
 * is through jumpPage, which passes a whole Feedback. initData must set feedbackId before
 * initWidget asks for it. After that, initFeedback renders whatever feedback holds, first the
 * local copy if any and then the first record of a successful reply.
 */
package cn.com.daltator.moonreport.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.Feedback;
import cn.com.daltator.moonreport.api.model.ResultFeedback;
import cn.com.daltator.moonreport.callback.IActionBarListener;
import cn.com.daltator.moonreport.ui.CommonActionBar;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;
import cn.com.daltator.moonreport.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class FeedbackDetailActivity extends KJActivity {
    private final String TAG = this.getClass().getSimpleName();
    @BindView(id = R.id.status_iv)
    ImageView statusIv;
    @BindView(id = R.id.feedback_type_tv)
    TextView feedbackTypeTv;
    @BindView(id = R.id.admin_reply_tv)
    TextView adminReplyTv;
    @BindView(id = R.id.feedback_desc_tv)
    TextView feedbackDescTv;

    /**
     * Created in setRootView; stays null until then, which matters for feedbackHandler below.
     */
    private CommonProgressDialog progressDialog;
    /**
     * Always set by initData, from either the extra or the passed Feedback, and sent as the lookup
     * key.
     */
    private String feedbackId;
    /**
     * Null when the screen is opened by id alone; filled from the server reply in that case.
     */
    private Feedback feedback;

    /**
     * Puts the Feedback itself under "feedback" and no "feedbackId", so initData takes its else
     * branch and the screen can render right away before the fetch returns.
     */
    public static void jumpPage(Context ctx, Feedback f) {
        Intent it = new Intent(ctx, FeedbackDetailActivity.class);
        it.putExtra("feedback", f);
        ctx.startActivity(it);
    }

    @Override
    public void setRootView() {
        progressDialog = new CommonProgressDialog(aty);
        initCustomActionBar();
        setContentView(R.layout.activity_feedback_detail);
    }

    @Override
    public void initData() {
        // A non-empty "feedbackId" extra wins over a passed Feedback; an empty string counts as
        // absent.
        if (!StringUtil.isEmpty(getIntent().getStringExtra("feedbackId"))) {
            feedbackId = getIntent().getStringExtra("feedbackId");
            // Posted before markHasRead's request is answered, so listeners update their unread
            // count whether or not the server accepts it.
            EventBus.getDefault().post(new MessageEvent(MessageType.DEL_ONE_FEEDBACK));
            markHasRead(feedbackId);
        } else {
            feedback = (Feedback) getIntent().getSerializableExtra("feedback");
            // Turns the id into the key string by concatenation, e.g. id 42 gives "42".
            feedbackId = feedback.getFeedbackId() + "";
        }
    }

    @Override
    public void initWidget() {
        // Renders the passed copy first (a no-op when only an id was given), then asks the server
        // for the current one.
        initFeedback();
        getFeedbackByApi();
    }

    /**
     * Only logs the outcome; nothing on screen changes and no retry follows on failure.
     */
    private void markHasRead(final String feedbackId) {
        ReportApi.markFeedbackHasRead(ClientStateManager.getLoginToken(), feedbackId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtils.d(TAG, "response result = " + responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e(TAG, throwable.getMessage());
            }
        });
    }

    /**
     * This field initializer runs before setRootView, so the progressDialog passed here is still
     * null; the overrides below read the outer field at callback time instead.
     */
    AsyncHttpResponseHandler feedbackHandler = new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(FeedbackDetailActivity.this.TAG, "response result = " + responseString);
            // Drops the reply if the screen is gone, so no dialog or view is touched after finish.
            if (FeedbackDetailActivity.this.aty == null || FeedbackDetailActivity.this.aty.isFinishing()) {
                return;
            }
            if (FeedbackDetailActivity.this.progressDialog != null) {
                FeedbackDetailActivity.this.progressDialog.dismiss();
            }

            try {
                ResultFeedback result = JSON.parseObject(responseString, ResultFeedback.class);
                // Only a success code with a non-empty list replaces feedback; an empty list
                // leaves the current display as it is.
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {
                    if (result != null && !result.getRespData().isEmpty()) {
                        feedback = result.getRespData().get(0);
                        initFeedback();
                    }
                } else {
                    // On any other code the error is shown, and if the callback's onSuccess fires
                    // the same fetch is sent again.
                    PublicUtil.showErrorMsg(FeedbackDetailActivity.this.aty, result, new LoginUtil.LoginCallback() {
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
                // A reply that can't be parsed, or a null result, ends here with a log line and a
                // server-busy toast.
                LogUtils.e(FeedbackDetailActivity.this.TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The dialog handed on above was still null; this one is the dialog created in onCreate.
            if (FeedbackDetailActivity.this.progressDialog != null) {
                FeedbackDetailActivity.this.progressDialog.dismiss();
            }
            super.onFailure(statusCode, headers, responseString, throwable);
        }
    };

    /**
     * Shows the dialog; the handler dismisses it on success or failure, and onPause does so too.
     */
    private void getFeedbackByApi() {
        if (progressDialog != null)
            progressDialog.show();
        ReportApi.getFeedbackById(ClientStateManager.getLoginToken(), feedbackId, feedbackHandler);
    }

    private void initFeedback() {
        if (feedback != null) {
            String status = feedback.getFeedbackStatus();
            // Exact string match, so a status such as "3" or "" takes the last branch.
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

            // Reply and description are shown as given; each later fetch overwrites them.
            adminReplyTv.setText(feedback.getReplyDes());
            feedbackDescTv.setText(feedback.getFeedbackDes());

            String type = feedback.getFeedbackType();
            // Same exact match as status: only "1" and "2" get their own labels.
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

    /**
     * 自定义actionBar...
     */
    private void initCustomActionBar() {
        new CommonActionBar(getActionBar(), new IActionBarListener() {

            @Override
            public void setTitle(TextView mActionBarTitle) {
                mActionBarTitle.setText(R.string.deal_with_result);
            }

            @Override
            public void onBtnRight(View mActionMenu) {

            }

            @Override
            public void onBtnLeft(View homeView) {
                // The left button just closes this screen; the right button has no action.
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides a dialog still showing from a pending request so it doesn't stay up while the
        // screen is paused.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
