/*
 * Adapts Feedback items to item_feedback rows through BMBaseAdapter, with a MyHolder made for each
 * row view. clearUnread rewrites the read flag of every loaded item.
 */
package cn.com.daltator.moonreport.message;

import android.content.Context;
import android.view.View;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.model.Feedback;
import cn.com.daltator.moonreport.base.BMBaseAdapter;
import cn.com.daltator.moonreport.base.BMBaseHolder;

/**
 * 反馈历史列表
 */
public class MessageAdapter extends BMBaseAdapter<Feedback> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BMBaseHolder<Feedback> getHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    public int setLayout() {
        return R.layout.item_feedback;
    }

    /**
     * 一键已读后全部置为已读
     */
    public void clearUnread() {
        // Only the objects in datalist change; nothing is sent to the server from here.
        for (Feedback feedback : datalist) {
            feedback.setHasRead("Y");
        }
        notifyDataSetChanged();
    }
}
