package cn.com.daltator.moonreport.callback;

import android.view.View;
import android.widget.TextView;

/**
 * Callbacks of the custom action bars (CommonActionBar, MessageActionBar, RedPointActionBar).
 */
public interface IActionBarListener {

    /** Lets the screen set the bar's title text. */
    void setTitle(TextView txtTitle);

    /** The left (back) button was tapped. */
    void onBtnLeft(View v);

    /** The right button was tapped. */
    void onBtnRight(View v);
}
