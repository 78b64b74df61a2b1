package cn.com.daltator.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a button: it turns half transparent while pressed.
 */
public class TextViewForClick extends TextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public TextViewForClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
