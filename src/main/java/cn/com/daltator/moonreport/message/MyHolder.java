/*
 * Fills one feedback row: the creation time to the minute, the description, a status icon and an
 * unread dot. The four views are ButterKnife-annotated by id and must be bound before bindData
 * runs.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.model.Feedback;
import cn.com.daltator.moonreport.base.BMBaseHolder;
import cn.com.daltator.moonreport.utils.DateUtil;

/**
 * 反馈列表的一行：反馈时间、内容、处理状态图标，未读显示红点
 */
public class MyHolder extends BMBaseHolder<Feedback> {
    @BindView(R.id.tv_fb_time)
    TextView titleTv;
    /**
     * Unread dot; only its visibility is ever changed.
     */
    @BindView(R.id.txt_count)
    View redCircle;
    @BindView(R.id.iv_fb_status)
    ImageView statusIv;
    @BindView(R.id.tv_msg_desc)
    TextView descTv;

    public MyHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(Feedback feedback) {
        titleTv.setText(DateUtil.getTime(feedback.getCreateDate(), "yyyy-MM-dd HH:mm"));
        descTv.setText(feedback.getFeedbackDes());

        String status = feedback.getFeedbackStatus();
        // Comparing from the literal keeps a null status safe; null and every value other than "1"
        // or "2" get the closed icon.
        if ("1".equals(status)) {
            // 待处理
            statusIv.setBackgroundResource(R.drawable.icon_wait);
        } else if ("2".equals(status)) {
            // 处理中
            statusIv.setBackgroundResource(R.drawable.icon_deal);
        } else {
            // 已完成
            statusIv.setBackgroundResource(R.drawable.icon_close);
        }

        // Only an exact "N" shows the dot; null or any other flag hides it with GONE, so it takes
        // no space in the row.
        redCircle.setVisibility("N".equals(feedback.getHasRead()) ? View.VISIBLE : View.GONE);
    }
}
