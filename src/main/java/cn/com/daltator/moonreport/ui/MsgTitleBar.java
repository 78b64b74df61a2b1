/*
 * A title bar for message screens, inflated from msg_action_bar, with a back image and a read
 * text. Its taps act only after bindActivity supplies the host Activity. Back finishes that
 * Activity. Read shows the progress dialog and asks ReportApi to mark all messages read with the
 * login token. It also records tracking code CODE_060002. A success code is broadcast as
 * CLEAR_ALL_UNREAD_MSG on EventBus. Other codes go to PublicUtil.showErrorMsg, whose login
 * callback sends the request again.
 */
package cn.com.daltator.moonreport.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.lib.view.TextViewForClick;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.TextHttpResponseHandlerExtra;
import cn.com.daltator.moonreport.api.model.ResultBase;
import cn.com.daltator.moonreport.message.MessageEvent;
import cn.com.daltator.moonreport.message.MessageType;
import cn.com.daltator.moonreport.track.TrackCode;
import cn.com.daltator.moonreport.track.TrackManager;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * 消息标题栏
 */
public class MsgTitleBar extends LinearLayout {

    /**
     * This is the runtime class name, so subclasses log under their own name. It is declared
     * before readMsgHandler, so it is already set when that field's initializer uses it.
     */
    private final String TAG = this.getClass().getSimpleName();

    private TextView titleTv;// 标题
    private ImageView backIv;// 返回
    private TextView readTv;// 已读
    private CommonProgressDialog progressDialog;
    private Activity aty;

    public MsgTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * 绑定Activity（必须调用）
     *
     * @param aty
     */
    public void bindActivity(Activity aty) {
        this.aty = aty;
        // Each call builds a new dialog for the given Activity. Until the first call, aty is null,
        // so both the back and the read taps do nothing.
        progressDialog = new CommonProgressDialog(this.aty);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.msg_action_bar, this, false);
        titleTv = (TextView) view.findViewById(R.id.tv_tbb_title);
        backIv = (ImageView) view.findViewById(R.id.img_person);
        readTv = (TextViewForClick) view.findViewById(R.id.tv_right);

        addView(view);

        initListener();
    }

    private void initListener() {
        backIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aty != null) {
                    aty.finish();
                }
            }
        });

        readTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aty != null) {
                    readAllMessage();
                }
            }
        });
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getBackIv() {
        return backIv;
    }

    public TextView getReadTv() {
        return readTv;
    }

    /**
     * One handler instance serves every mark-all-read request, including the ones resent after
     * login.
     */
    AsyncHttpResponseHandler readMsgHandler = new TextHttpResponseHandlerExtra("UTF-8", aty, TAG, progressDialog) {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            LogUtils.d(TAG, "response result = " + response);

            if (aty != null) {
                // A response that arrives once the Activity is finishing is dropped without
                // touching the dialog or posting anything.
                if (aty.isFinishing()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    ResultBase result = JSON.parseObject(response, ResultBase.class);
                    // Only an exact match with the success code counts; any other code, such as
                    // one that needs a new login, goes to showErrorMsg.
                    if (Constants.RESPONSE_RESULT_SUCCESS.equals(result.getRespCode())) {//成功
                        // 0.== 一键已读通知其他注册监听器
                        EventBus.getDefault().post(new MessageEvent(MessageType.CLEAR_ALL_UNREAD_MSG));
                    } else {
                        // If the login flow succeeds, the same request is sent again with the new
                        // token; if it fails, nothing more happens.
                        PublicUtil.showErrorMsg(aty, result, new LoginUtil.LoginCallback() {
                            @Override
                            public void onSuccess() {
                                readAllMessage();
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception from parsing or reading the result, such as on malformed JSON,
                    // is logged and shown as a server-busy toast.
                    LogUtils.e(TAG, e.getMessage());
                    PublicUtil.showToastServerBusy();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // The activity and dialog handed on above were still null; these are the ones bindActivity set.
            super.onFailure(statusCode, headers, responseString, throwable);
            // super.onFailure has already run, so it runs even when no Activity is bound or the
            // Activity is finishing.
            if (aty == null || aty.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            PublicUtil.showToastServerOvertime();
        }
    };

    /**
     * 一键已读
     */
    private void readAllMessage() {
        // 0.1 进度条显示
        if (progressDialog != null) {
            progressDialog.show();
        }

        // 0.2 发起请求 标记全部消息已读
        ReportApi.markAllMsgHasRead(ClientStateManager.getLoginToken(), readMsgHandler);

        // The tap is recorded on every call, right after the request is handed off and whatever
        // its outcome. A resend after login therefore records it again.
        TrackManager.addBody(TrackCode.CODE_060002);
    }
}
