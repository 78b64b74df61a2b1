package cn.com.daltator.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView used as a button: it turns half transparent while pressed.
 */
public class ImageViewForClick extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public ImageViewForClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
