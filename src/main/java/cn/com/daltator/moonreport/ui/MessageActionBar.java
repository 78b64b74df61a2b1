/*
 * Installs the msg_action_bar layout as an ActionBar's custom view, with a back image on the left
 * and a clickable text on the right. Taps on either are passed to an IActionBarListener. Each
 * constructor runs init. init also gives the title view to the listener to fill. With no listener,
 * taps do nothing and the title is not set.
 */
package cn.com.daltator.moonreport.ui;

import android.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltator.lib.view.TextViewForClick;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.callback.IActionBarListener;

public class MessageActionBar implements View.OnClickListener{
    private ActionBar actionBar;
    private TextView tvTitle;
    private ImageView imgLeft;
    private TextViewForClick tvRight;
    private IActionBarListener listener;

    public MessageActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        init();
    }

    public MessageActionBar(ActionBar actionBar, IActionBarListener listener) {
        this.actionBar = actionBar;
        this.listener = listener;
        init();
    }

    /**
     * 创建样式
     */
    public void init() {
        // A null ActionBar leaves every view field null, and so every getter returns null.
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.msg_action_bar);

        // 设置公共的标题
        tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tv_tbb_title);
        if (listener != null) {
            listener.setTitle(tvTitle);
        }

        // 左右两边的按钮
        imgLeft = (ImageView) actionBar.getCustomView().findViewById(R.id.img_person);
        // The right control is a TextViewForClick; its getter returns it typed as a plain
        // TextView.
        tvRight = (TextViewForClick) actionBar.getCustomView().findViewById(R.id.tv_right);
        imgLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public ImageView getImgLeftView() {
        return imgLeft;
    }

    public TextView getTvRightView() {
        return tvRight;
    }

    @Override
    public void onClick(View view) {
        // The left image maps to onBtnLeft and the right text to onBtnRight, compared by
        // reference.
        if (listener != null) {
            if (view == imgLeft) {
                listener.onBtnLeft(view);
            } else if (view == tvRight) {
                listener.onBtnRight(view);
            }
        }
    }
}
