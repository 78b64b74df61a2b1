/*
 * Installs the top_back_center_bar layout as an ActionBar's custom view and routes taps on its two
 * image buttons to an IActionBarListener. Each constructor runs init. init hands the title view to
 * the listener so the caller can fill it, and the getters expose the views it found. Without a
 * listener, taps are ignored and the title is left untouched.
 */
package cn.com.daltator.moonreport.ui;

import android.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.callback.IActionBarListener;

public class CommonActionBar implements View.OnClickListener{
    private ActionBar actionBar;
    private TextView tvTitle;
    private ImageView imgLeft, imgRight;
    private IActionBarListener listener;

    public CommonActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        init();
    }

    public CommonActionBar(ActionBar actionBar, IActionBarListener listener) {
        this.actionBar = actionBar;
        this.listener = listener;
        init();
    }

    /**
     * 创建样式
     */
    public void init() {
        // With no ActionBar nothing is set up, so every getter returns null.
        if (actionBar == null) {
            return;
        }

        // Passing only DISPLAY_SHOW_CUSTOM replaces all other display flags, hiding the default
        // title and home views.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.top_back_center_bar);

        // 设置公共的标题
        tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tv_tbb_title);
        if (listener != null) {
            listener.setTitle(tvTitle);
        }

        // 左右两边的按钮
        imgLeft = (ImageView) actionBar.getCustomView().findViewById(R.id.img_person);
        imgRight = (ImageView) actionBar.getCustomView().findViewById(R.id.img_setting);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public ImageView getImgLeftView() {
        return imgLeft;
    }

    public ImageView getImgRightView() {
        return imgRight;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the two found in init, so any other view passed in
        // is ignored.
        if (listener != null) {
            if (view == imgLeft) {
                listener.onBtnLeft(view);
            } else if (view == imgRight) {
                listener.onBtnRight(view);
            }
        }
    }
}
