package cn.com.daltator.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An unread badge: a TextView drawn as a red dot (a red pill for longer counts such as "99+") with
 * small white centred text. A background or text colour given in the layout is kept.
 */
public class RedpointTextView extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int RED = 0xFFFF3B30;

    public RedpointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        if (getBackground() == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(RED);
            dot.setCornerRadius(100 * density);
            setBackground(dot);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int size = (int) (16 * density + 0.5f);
        setMinWidth(size);
        setMinHeight(size);
        int pad = (int) (4 * density + 0.5f);
        setPadding(pad, 0, pad, 0);
    }
}
