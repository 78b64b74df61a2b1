/*
 * Shows the feedback menu: a new-feedback entry, a history entry and a red dot that marks unread
 * feedback. Taps are passed to the listener as index 0 or 1, through dealWithPhone or dealWithPad
 * by device type, and do nothing if no listener was set. The dot is updated in two ways: onResume
 * reads the host MessageCenterActivity's unread flag, and main-thread EventBus events, subscribed
 * from initData until onDestroy, show or hide it as they arrive.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IFeedbackListener;
import cn.com.daltator.moonreport.ui.MsgTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackFuncFragment extends BaseFragment {
    @BindView(R.id.titleMtb)
    MsgTitleBar msgTitleBar;
    @BindView(R.id.llt_feedback)
    LinearLayout feedbackLlt;
    @BindView(R.id.llt_history)
    LinearLayout historyLlt;
    @BindView(R.id.txt_count)
    View redCircle;

    private IFeedbackListener iFeedbackListener;

    public void setiFeedbackListener(IFeedbackListener iFeedbackListener) {
        this.iFeedbackListener = iFeedbackListener;
    }

    @Override
    public void initData() {
        // Pairs with the unregister in onDestroy; EventBus throws if the same object registers
        // twice, so initData must run once per instance.
        EventBus.getDefault().register(this);
        msgTitleBar.bindActivity(aty);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other message types, such as the add-one counts posted by the push service, are ignored
        // here.
        switch (event.msgType) {
            case SHOW_NEW_FEEDBACK:  //有未读反馈
                redCircle.setVisibility(View.VISIBLE);
                break;

            case NO_FEEDBACK:    //无未读反馈或清除所有未读消息
            case CLEAR_ALL_UNREAD_MSG:
                redCircle.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initListener() {
        feedbackLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iFeedbackListener == null)
                    return;
                if (AppContext.getInstance().isPhone) {
                    iFeedbackListener.dealWithPhone(0);
                } else {
                    iFeedbackListener.dealWithPad(0);
                }
            }
        });

        historyLlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iFeedbackListener == null)
                    return;
                if (AppContext.getInstance().isPhone) {
                    iFeedbackListener.dealWithPhone(1);
                } else {
                    iFeedbackListener.dealWithPad(1);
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
    public void onResume() {
        super.onResume();

        // Only a MessageCenterActivity host can report unread state; under any other activity the
        // dot keeps its last visibility.
        if (aty instanceof MessageCenterActivity) {
            MessageCenterActivity activity = (MessageCenterActivity)aty;
            if (activity.hasUnreadFeedback()) {
                redCircle.setVisibility(View.VISIBLE);
            } else {
                redCircle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_feedback;
    }
}
