/*
 * Binds Notice items to item_message_list rows. BMBaseAdapter builds each NoticeHolder through
 * getHolder, and bindData fills the title, description and formatted publication date, showing the
 * red dot only for unread items. clearUnread marks every loaded item as read and redraws the list.
 */
package cn.com.daltator.moonreport.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.model.Notice;
import cn.com.daltator.moonreport.base.BMBaseAdapter;
import cn.com.daltator.moonreport.base.BMBaseHolder;
import cn.com.daltator.moonreport.utils.DateUtil;

/**
 * 通知公告列表：标题、内容、发布日期，未读显示红点
 */
public class NoticeAdapter extends BMBaseAdapter<Notice> {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public BMBaseHolder<Notice> getHolder(View view) {
        return new NoticeHolder(view);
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
        for (Notice notice : datalist) {
            notice.setHasRead("Y");
        }
        notifyDataSetChanged();
    }

    static class NoticeHolder extends BMBaseHolder<Notice> {
        TextView titleTv;
        TextView descTv;
        TextView dateTv;
        View redCircle;

        NoticeHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.tv_msg_title);
            descTv = (TextView) view.findViewById(R.id.tv_msg_desc);
            dateTv = (TextView) view.findViewById(R.id.tv_msg_date);
            // The red dot is the view with id txt_count.
            redCircle = view.findViewById(R.id.txt_count);
        }

        @Override
        public void bindData(Notice notice) {
            titleTv.setText(notice.getNoticeTitle());
            descTv.setText(notice.getNoticeDes());
            dateTv.setText(DateUtil.getTime(notice.getPubDate()));
            // Only exactly "N" shows the dot; null or any other value hides it.
            redCircle.setVisibility("N".equals(notice.getHasRead()) ? View.VISIBLE : View.GONE);
        }
    }
}
