/*
 * Binds Tutorial items to item_message_list rows, the same layout used for notices. BMBaseAdapter
 * builds each TutorialHolder through getHolder, and bindData fills the name, description and
 * formatted publication date, showing the red dot only for unread items. clearUnread marks every
 * loaded item as read and redraws the list.
 */
package cn.com.daltator.moonreport.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.model.Tutorial;
import cn.com.daltator.moonreport.base.BMBaseAdapter;
import cn.com.daltator.moonreport.base.BMBaseHolder;
import cn.com.daltator.moonreport.utils.DateUtil;

/**
 * 操作指导列表：名称、简介、发布日期，未读显示红点
 */
public class TutorialAdapter extends BMBaseAdapter<Tutorial> {

    public TutorialAdapter(Context context) {
        super(context);
    }

    @Override
    public BMBaseHolder<Tutorial> getHolder(View view) {
        return new TutorialHolder(view);
    }

    @Override
    public int setLayout() {
        return R.layout.item_message_list;
    }

    /**
     * 一键已读后全部置为已读
     */
    public void clearUnread() {
        // Only the local copies change; the server is not told here.
        for (Tutorial tutorial : datalist) {
            tutorial.setHasRead("Y");
        }
        notifyDataSetChanged();
    }

    static class TutorialHolder extends BMBaseHolder<Tutorial> {
        TextView titleTv;
        TextView descTv;
        TextView dateTv;
        View redCircle;

        TutorialHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.tv_msg_title);
            descTv = (TextView) view.findViewById(R.id.tv_msg_desc);
            dateTv = (TextView) view.findViewById(R.id.tv_msg_date);
            // The red dot is the view with id txt_count.
            redCircle = view.findViewById(R.id.txt_count);
        }

        @Override
        public void bindData(Tutorial tutorial) {
            titleTv.setText(tutorial.getTutorialName());
            descTv.setText(tutorial.getTutorialDes());
            dateTv.setText(DateUtil.getTime(tutorial.getPubDate()));
            // Only exactly "N" shows the dot; null or any other value hides it.
            redCircle.setVisibility("N".equals(tutorial.getHasRead()) ? View.VISIBLE : View.GONE);
        }
    }
}
