/*
 * Installs the red_point_center_bar layout as an ActionBar's custom view, with a title, left and
 * right images and a RedpointTextView counter. Taps on the images are sent to an
 * IActionBarListener. Each constructor runs init, which also gives the title view to the listener.
 * The counter is only found and exposed here; callers set its content through getRedpointTextView.
 * With no listener, taps are ignored.
 */
package cn.com.daltator.moonreport.ui;

import android.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.lib.view.RedpointTextView;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.callback.IActionBarListener;

public class RedPointActionBar implements View.OnClickListener{
    private ActionBar actionBar;
    private TextView tvTitle;
    private ImageView imgLeft, imgRight;
    private RedpointTextView redpointTextView;
    private IActionBarListener listener;

    public RedPointActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        init();
    }

    public RedPointActionBar(ActionBar actionBar, IActionBarListener listener) {
        this.actionBar = actionBar;
        this.listener = listener;
        init();
    }

    /**
     * 创建样式
     */
    public void init() {
        // Without an ActionBar, nothing is inflated and all four getters return null.
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.red_point_center_bar);

        // 设置公共的标题
        tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tv_tbb_title);
        if (listener != null) {
            listener.setTitle(tvTitle);
        }

        // count
        redpointTextView = (RedpointTextView) actionBar.getCustomView().findViewById(R.id.txt_count);

        // 左右两边的按钮
        imgLeft = (ImageView) actionBar.getCustomView().findViewById(R.id.img_left);
        // This layout uses img_left and img_right, unlike the img_person and img_setting ids in
        // CommonActionBar.
        imgRight = (ImageView) actionBar.getCustomView().findViewById(R.id.img_right);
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

    public RedpointTextView getRedpointTextView() {
        return redpointTextView;
    }

    @Override
    public void onClick(View view) {
        // The left image triggers onBtnLeft and the right image onBtnRight, matched by reference;
        // a tap does nothing when no listener was given.
        if (listener != null) {
            if (view == imgLeft) {
                listener.onBtnLeft(view);
            } else if (view == imgRight) {
                listener.onBtnRight(view);
            }
        }
    }
}
