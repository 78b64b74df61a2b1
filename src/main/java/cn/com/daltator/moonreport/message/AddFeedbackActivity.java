/*
 * Puts a CommonActionBar titled with the feedback string above the layout, and the bar's left
 * button finishes the activity. initWidget then loads the form fragment into fl_add_feedback.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.callback.IActionBarListener;
import cn.com.daltator.moonreport.ui.CommonActionBar;

import org.kymjs.kjframe.KJActivity;

/**
 * 手机端的意见反馈页：装着 AddFeedbackFragment，提交成功后由 fragment 关闭本页。
 */
public class AddFeedbackActivity extends KJActivity {

    @Override
    public void setRootView() {
        // The custom bar is set up through getActionBar before the content view is set.
        initCustomActionBar();
        setContentView(R.layout.activity_add_feedback);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment already sits in the container, so only one form is
        // shown there.
        transaction.replace(R.id.fl_add_feedback, new AddFeedbackFragment());
        transaction.commit();
    }

    /**
     * 自定义actionBar...
     */
    private void initCustomActionBar() {
        new CommonActionBar(getActionBar(), new IActionBarListener() {

            @Override
            public void setTitle(TextView mActionBarTitle) {
                mActionBarTitle.setText(R.string.message_advice_feedback);
            }

            @Override
            public void onBtnRight(View mActionMenu) {

            }

            @Override
            public void onBtnLeft(View homeView) {
                finish();
            }
        });
    }
}
