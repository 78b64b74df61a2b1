/*
 * Hosts the feedback section as a two-pane screen whose left pane holds FeedBackFuncFragment,
 * which calls back into this class when an entry is tapped. On a phone the callbacks open separate
 * activities. On a tablet they swap AddFeedbackFragment, FeedbackListFragment or
 * FeedbackDetailFragment into the right pane through the child fragment manager. Each child gets
 * this class as its listener, so it can navigate or remove itself.
 */
package cn.com.daltator.moonreport.message;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.model.Feedback;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IFeedbackListener;
import cn.com.daltator.moonreport.utils.PublicUtil;

public class FeedBackFragment extends BaseFragment implements IFeedbackListener {

    @BindView(R.id.llt_left)
    LinearLayout leftLlt;

    private FeedBackFuncFragment feedBackFuncFragment;
    /**
     * Read once in initData and used only by initView; clickOneFeedback checks AppContext
     * directly.
     */
    private boolean single; //是手机端还是pad端  true :手机端 false :pad终端

    @Override
    public void initData() {
        single = AppContext.getInstance().isPhone;

        initView();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // A fresh menu fragment is created each time initData runs and replaces whatever the left
        // pane held.
        feedBackFuncFragment = new FeedBackFuncFragment();
        feedBackFuncFragment.setiFeedbackListener(this);
        transaction.replace(R.id.llt_left, feedBackFuncFragment);
        transaction.commit();
    }

    private void initView() {
        if (!single) {   //判断是哪个终端

            //pad屏幕宽度
            ViewGroup.LayoutParams lp = leftLlt.getLayoutParams();
            // On tablets the left pane is fixed at 300dp converted to pixels; on phones the
            // layout's own width is kept.
            lp.width = PublicUtil.dp2px(aty, 300.0F);   //第一个区域为300dp
            leftLlt.setLayoutParams(lp);
        }
    }

    /**
     * 处理pad事件跳转问题
     */
    @Override
    public void dealWithPad(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        BaseFragment fragment;
        // Index 0 opens the add form; any other index, e.g. 1 from the history entry or from
        // clickBackToList, opens the list.
        if (index == 0) {
            fragment = new AddFeedbackFragment();
            ((AddFeedbackFragment) fragment).setiFeedbackListener(this);
        } else {
            fragment = new FeedbackListFragment();
            ((FeedbackListFragment) fragment).setiFeedbackListener(this);
        }

        transaction.replace(R.id.llt_right, fragment);
        transaction.commit();

    }

    /**
     * 处理手机事件跳转问题
     */
    @Override
    public void dealWithPhone(int index) {
        if (index == 0)
            startActivity(new Intent(context, AddFeedbackActivity.class));
        else
            startActivity(new Intent(context, FeedbackListActivity.class));
    }

    @Override
    public void clickOneFeedback(Feedback feedback) {
        if (AppContext.getInstance().isPhone) { //移动端
            FeedbackDetailActivity.jumpPage(aty, feedback);
        } else {//PAD端
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FeedbackDetailFragment fragment = new FeedbackDetailFragment();
            fragment.setFeedback(feedback);
            fragment.setiFeedbackListener(this);
            transaction.replace(R.id.llt_right, fragment);
            transaction.commit();
        }
    }

    @Override
    public void clickBackToList() {
        // Going back from a detail view loads a new list fragment into the right pane.
        dealWithPad(1);
    }

    @Override
    public void remove(Fragment fragment) {
        // Lets a child pane close itself, e.g. the add form after a successful submit on a tablet.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setRootView() {
        return R.layout.fragment_two_area;
    }
}
