/*
 * Hosts the favorite list: initWidget puts a MyFavoriteFragment in the left pane and registers
 * this activity as its IChartTitleListener. dealWithPhone opens a chosen item in X5WebViewActivity
 * for a result. dealWithPad instead places a ContentFragment in the right pane and lends it this
 * activity's title views. When a returned result carries a false favorite flag, the list is
 * fetched again. Back presses go to the content fragment first.
 */
package cn.com.daltator.moonreport.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.daltator.lib.view.RedpointTextView;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.X5WebViewActivity;
import cn.com.daltator.moonreport.api.model.SubMenu;
import cn.com.daltator.moonreport.callback.IChartTitleListener;
import cn.com.daltator.moonreport.report.ContentFragment;
import cn.com.daltator.moonreport.report.MyFavoriteFragment;
import cn.com.daltator.moonreport.utils.PublicUtil;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class MyFavoriteActivity extends KJActivity implements IChartTitleListener {

    @BindView(id = R.id.rlt_main_title)
    RelativeLayout mainTitleRlt;
    @BindView(id = R.id.rlt_sub_title)
    RelativeLayout subTitleRlt;
    @BindView(id = R.id.llt_title)
    LinearLayout titleLlt;
    @BindView(id = R.id.tv_main_title)
    TextView titleMainTv;
    @BindView(id = R.id.tv_sub_title)
    TextView titleSubTv;
    @BindView(id = R.id.txt_count)
    RedpointTextView redpointTextView;
    @BindView(id = R.id.rlt_right)
    RelativeLayout msgRlt;
    @BindView(id = R.id.img_left)
    ImageView personIv;
    @BindView(id = R.id.img_back)
    ImageView imgBack;
    @BindView(id = R.id.img_favorite)
    ImageView imgFavorite;
    @BindView(id = R.id.llt_left)
    LinearLayout leftLlt;
    @BindView(id = R.id.pro_web)
    ProgressBar pro;

    /**
     * Set from AppContext's isPhone flag; false means a tablet, where the left pane is narrowed to
     * a fixed width for the two-pane layout.
     */
    private boolean single;
    private MyFavoriteFragment myFavoriteFragment;
    private ContentFragment contentFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_chart);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        single = AppContext.getInstance().isPhone;

        initView();
        initListener();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        myFavoriteFragment = new MyFavoriteFragment();
        myFavoriteFragment.setChartTitleListener(this);
        // 展示左侧收藏列表
        transaction.replace(R.id.llt_left, myFavoriteFragment);
        transaction.commit();

        // 标题栏
        titleMainTv.setText(R.string.my_favorite);
        personIv.setImageResource(R.drawable.ic_back);
        // The message area on the right of the title bar is hidden, and the left icon becomes a
        // back arrow that finishes this activity.
        msgRlt.setVisibility(View.GONE);

    }

    /**
     * 初始化View
     */

    private void initView() {
        if (!single) {
            ViewGroup.LayoutParams layoutParams = leftLlt.getLayoutParams();
            // 平板时，左侧宽度为300dp
            layoutParams.width = PublicUtil.dp2px(aty, 300);
            leftLlt.setLayoutParams(layoutParams);
            // The main title gets the same width as the left pane, so it sits exactly over the
            // list.
            ViewGroup.LayoutParams layoutParams1 = mainTitleRlt.getLayoutParams();
            layoutParams1.width = layoutParams.width;
            mainTitleRlt.setLayoutParams(layoutParams1);
        }
    }

    public void initListener() {

        personIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aty.finish();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. A true favorite flag needs no reload, while false means the
        // item was un-favorited while open, so the fragment fetches the list again.
        if (resultCode == Activity.RESULT_OK) {
            String mid = data.getStringExtra("mid");
            boolean isFavorite = data.getBooleanExtra("isFavorite", false);
            if (!isFavorite) {
                myFavoriteFragment.getData();
            }
        }
    }

    /**
     * Public way for other code to reload the favorite list through the fragment.
     */
    public void update() {
        myFavoriteFragment.getData();
    }

    @Override
    public void removeContent() {

    }

    @Override
    public void dealWithPad(SubMenu subMenu) {
        subTitleRlt.setVisibility(View.VISIBLE);
        contentFragment = new ContentFragment();
        contentFragment.setUrl(subMenu.getSubMenuUrl());
        contentFragment.setMid(subMenu.getSubMenuID());
        contentFragment.setTitle(subMenu.getSubMenuName());
        contentFragment.setFavorite("1".equals(subMenu.getIsFavorite()));
        contentFragment.setLeftLayout(leftLlt);
        contentFragment.setHideLeftButton(true);
        contentFragment.imgBack = imgBack;
        contentFragment.txtTitle = titleSubTv;
        contentFragment.pro = pro;
        contentFragment.imgFavorite = imgFavorite;
        contentFragment.titleLayout = titleLlt;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.llt_right, contentFragment);
        transaction.commit();
    }

    @Override
    public void dealWithPhone(SubMenu subMenu) {
        Intent intent = new Intent();
        intent.putExtra("url", subMenu.getSubMenuUrl());
        intent.putExtra("mid", subMenu.getSubMenuID());
        intent.putExtra("title", subMenu.getSubMenuName());
        intent.putExtra("isFavorite", "1".equals(subMenu.getIsFavorite()));
        intent.setClass(aty, X5WebViewActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // A true return from the content fragment means it consumed the back press, so the
        // activity stays open. With no content fragment yet, or a false return, normal back
        // handling closes the activity.
        if (contentFragment != null && contentFragment.onBackPressed()) {
            Log.d(TAG, "fragment onBackPressed");
        } else {
            super.onBackPressed();
        }
    }
}
