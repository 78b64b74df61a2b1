/*
 * A LinearLayout that shows an empty-state image and a message, inflated from layout_msg_no_data.
 * The constructors take the message either as a string resource or as text and build the child
 * view once. One constructor can also make the child's top container transparent.
 */
package cn.com.daltator.moonreport.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.moonreport.R;

public class MsgEmptyView extends LinearLayout {

    private ImageView imgEmpty;
    private TextView tvMessage;
    private boolean isBgTransparent = false;

    public MsgEmptyView(Context context, int resId) {
        super(context);
        init(context, context.getString(resId));
    }

    public MsgEmptyView(Context context, int resId, boolean isBgTransparent) {
        super(context);
        String message = context.getString(resId);
        // This must be set before init, which reads it; the other constructors keep the default of
        // false.
        this.isBgTransparent = isBgTransparent;
        init(context, message);
    }

    public MsgEmptyView(Context context, String message) {
        super(context);
        init(context, message);
    }

    public void init(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as parent but not attached, so the root gets LinearLayout
        // parameters; addView then attaches it.
        View v = inflater.inflate(R.layout.layout_msg_no_data, this, false);
        imgEmpty = (ImageView) v.findViewById(R.id.img_empty);
        tvMessage = (TextView) v.findViewById(R.id.txt_content);
        tvMessage.setText(message);
        if (isBgTransparent) {
            v.findViewById(R.id.top_llt).setBackgroundColor(context.getResources().getColor
                    (R.color.transparent));
        }
        addView(v);
    }

    public TextView getTvMessage() {
        return tvMessage;
    }

    public ImageView getImgEmpty() {
        return imgEmpty;
    }
}
