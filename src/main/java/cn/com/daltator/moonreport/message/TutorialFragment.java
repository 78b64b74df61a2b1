/*
 * Hosts the tutorial section in two panes, with a TutorialListFragment placed on the left at
 * start. As the list's ITutorialListener it gets picked tutorials through dealWithPad, which puts
 * a TutorialContentFragment in the right pane, or through dealWithPhone, which opens a separate
 * web activity instead. It also shows or hides the empty view and passes back presses to the
 * current content page.
 */
package cn.com.daltator.moonreport.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.X5WebViewActivity;
import cn.com.daltator.moonreport.api.model.Tutorial;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.ITutorialListener;
import cn.com.daltator.moonreport.ui.MsgEmptyView;
import cn.com.daltator.moonreport.utils.PublicUtil;

public class TutorialFragment extends BaseFragment implements ITutorialListener {

    @BindView(R.id.llt_left)
    LinearLayout leftLlt;
    @BindView(R.id.llt_content)
    LinearLayout contentLlt;
    @BindView(R.id.llt_empty)
    LinearLayout emptyLlt;
    @BindView(R.id.view_line2)
    View downLine;
    private boolean single;
    private TutorialListFragment tutorialListFragment;
    private TutorialContentFragment contentFragment;


    @Override
    public void initListener() {

    }

    @Override
    public int setRootView() {
        return R.layout.fragment_two_area;
    }

    @Override
    public void initData() {
        // On phones the left pane keeps its layout width; on other devices it is set to 300dp.
        single = AppContext.getInstance().isPhone;
        initView();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        tutorialListFragment = new TutorialListFragment();
        // Set before the commit, so the list can report picks and empty results back to this
        // fragment.
        tutorialListFragment.setiTutorialListener(this);
        transaction.replace(R.id.llt_left, tutorialListFragment);//左侧
        transaction.commit();
    }

    private void initView() {
        if (!single) {
            ViewGroup.LayoutParams layoutParams = leftLlt.getLayoutParams();
            layoutParams.width = PublicUtil.dp2px(aty, 300);
            leftLlt.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void dealWithPad(Tutorial tutorial) {
        // Each pick builds a new content fragment that replaces the right pane. The field is
        // updated too, so back presses go to the page now shown.
        contentFragment = new TutorialContentFragment();
        contentFragment.setUrl(tutorial.getTutorialUrl());
        contentFragment.setTitle(tutorial.getTutorialName());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.llt_right, contentFragment);//右侧
        transaction.commit();

    }

    @Override
    public void dealWithPhone(Tutorial tutorial) {
        Intent intent = new Intent();
        intent.putExtra("url", tutorial.getTutorialUrl());
        intent.putExtra("mid", "");
        intent.putExtra("title", tutorial.getTutorialName());
        intent.putExtra("isHideFavorite", true);
        intent.setClass(aty, X5WebViewActivity.class);
        aty.startActivity(intent);
    }

    @Override
    public void showNoDataWithPad() {
        downLine.setVisibility(View.GONE);
        emptyLlt.setVisibility(View.VISIBLE);
        // Cleared before adding, so repeated calls leave exactly one empty view.
        emptyLlt.removeAllViews();
        emptyLlt.addView(new MsgEmptyView(aty, R.string.tutorial_no_data, true));
    }

    @Override
    public void hideNoDataWithPad() {
        emptyLlt.removeAllViews();
        downLine.setVisibility(View.VISIBLE);
        emptyLlt.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // False when no content page has been opened yet, which lets the host handle back.
        return contentFragment != null && contentFragment.onBackPressed();
    }
}
