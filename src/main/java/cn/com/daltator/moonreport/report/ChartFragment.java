/*
 * Hosts a report screen split into a left menu pane and a right content pane, laid out differently
 * for phones and tablets. initData reads menuId and title from the arguments and widens the left
 * pane on tablets. It then puts a TitleFragment into the left pane, with this fragment as its
 * listener. Menu choices come back through IChartTitleListener: dealWithPad builds a
 * ContentFragment in the right pane and hands it this fragment's title-bar views, while
 * dealWithPhone opens the page in X5WebViewActivity. The contentFragment field is the shared state
 * that removeContent clears and onBackPressed delegates to.
 */
package cn.com.daltator.moonreport.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.com.daltator.lib.view.RedpointTextView;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.MainTabActivity;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.X5WebViewActivity;
import cn.com.daltator.moonreport.account.PersonCenterActivity;
import cn.com.daltator.moonreport.api.model.SubMenu;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IChartTitleListener;
import cn.com.daltator.moonreport.message.MessageCenterActivity;
import cn.com.daltator.moonreport.track.TrackManager;
import cn.com.daltator.moonreport.utils.PublicUtil;

public class ChartFragment extends BaseFragment implements IChartTitleListener {
    @BindView(R.id.llt_left)
    LinearLayout leftLlt;
    @BindView(R.id.rlt_main_title)
    RelativeLayout mainTitleRlt;
    @BindView(R.id.rlt_sub_title)
    RelativeLayout subTitleRlt;
    @BindView(R.id.llt_title)
    LinearLayout titleLlt;

    /**
     * True on phones, read from AppContext in initData; it picks the narrow layout and makes
     * removeContent a no-op.
     */
    private boolean single;
    private MainTabActivity main;
    @BindView(R.id.img_left)
    ImageView personIv;
    @BindView(R.id.rlt_right)
    RelativeLayout msgRlt;
    @BindView(R.id.tv_main_title)
    TextView titleMainTv; // 主标题名称
    private TitleFragment titleFragment;
    /**
     * titleFragment stays in the left pane for this fragment's whole life; contentFragment is set
     * only while a tablet page is shown and is null otherwise.
     */
    private ContentFragment contentFragment;

    @BindView(R.id.txt_count)
    RedpointTextView redpointTextView;

    //标题控件
    @BindView(R.id.img_favorite)
    ImageView imgFavorite;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_sub_title)
    TextView titleSubTv;
    @BindView(R.id.pro_web)
    ProgressBar pro;

    /**
     * Both come from the arguments bundle and stay null if the bundle or a key is missing, because
     * any exception from reading it is caught and ignored.
     */
    private String menuId;
    private String title;

    @Override
    public void initData() {
        main = (MainTabActivity) getActivity();
        single = AppContext.getInstance().isPhone;
        try {
            Bundle bundle = getArguments();
            menuId = bundle.getString("menuId");
            title = bundle.getString("title");
        } catch (Exception e) {
        }

        initView();

        //初始化侧边栏
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        titleFragment = new TitleFragment();
        titleFragment.setMenuId(menuId);
        titleFragment.setChartTitleListener(this);
        ft.replace(R.id.llt_left, titleFragment);
        ft.commit();

        titleMainTv.setText(title);

    }

    /**
     * On tablets the left pane and the main title bar are both fixed at 300 dp, so the title sits
     * exactly above the menu; on phones the inflated widths are kept.
     */
    private void initView() {
        if (!single) {
            ViewGroup.LayoutParams params = leftLlt.getLayoutParams();
            params.width = PublicUtil.dp2px(aty, 300);
            leftLlt.setLayoutParams(params);
            ViewGroup.LayoutParams mainparams = mainTitleRlt.getLayoutParams();
            mainparams.width = params.width;
            mainTitleRlt.setLayoutParams(mainparams);
        }
    }

    @Override
    public void initListener() {
        // The avatar opens the personal centre and the message area opens the message centre; only
        // the message tap also records a tracking event.
        personIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aty, PersonCenterActivity.class);
                startActivity(intent);
            }
        });
        msgRlt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent msgIntent = new Intent(aty, MessageCenterActivity.class);
                startActivity(msgIntent);
                TrackManager.addBody("060001");
            }
        });
    }

    /**
     * 设置未读消息和提示数字
     */
    public void setUnReadMsgTotalNum(int num) {
        if (redpointTextView == null) return;
        if (num > 0) {
            redpointTextView.setVisibility(View.VISIBLE);
        } else {
            // Negative counts are clamped to 0, so the hidden badge never holds a minus sign.
            num = 0;
            redpointTextView.setVisibility(View.GONE);
        }
        // Counts above 99 are capped in the text: 150 shows "99+", 42 shows "42".
        if (num > 99) {
            redpointTextView.setText("99+");
        } else {
            redpointTextView.setText(num + "");
        }
    }

    @Override
    public void dealWithPad(SubMenu sub) {
        // The sub-title bar is shown, then a fresh ContentFragment is built for the chosen
        // sub-menu; the favourite flag arrives as a string and only "1" counts as favourited.
        subTitleRlt.setVisibility(View.VISIBLE);
        contentFragment = new ContentFragment();
        contentFragment.setUrl(sub.getSubMenuUrl());
        contentFragment.setMid(sub.getSubMenuID());
        contentFragment.setTitle(sub.getSubMenuName());
        contentFragment.setFavorite("1".equals(sub.getIsFavorite()));
        // ContentFragment gets the left pane and this fragment's title-bar views directly, so that
        // from inside the page it can resize the menu and drive the back arrow, progress bar and
        // star.
        contentFragment.setLeftLayout(leftLlt);
        contentFragment.imgBack = imgBack;
        contentFragment.txtTitle = titleSubTv;
        contentFragment.pro = pro;
        contentFragment.imgFavorite = imgFavorite;
        contentFragment.titleLayout = titleLlt;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any earlier page in llt_right, so the field points to the one page
        // just shown.
        ft.replace(R.id.llt_right, contentFragment);
        ft.commit();
    }

    @Override
    public void dealWithPhone(SubMenu sub) {
        // On phones the same sub-menu data travels as Intent extras to a full-screen web activity,
        // with request code 1.
        Intent intent = new Intent();
        intent.putExtra("url", sub.getSubMenuUrl());
        intent.putExtra("mid", sub.getSubMenuID());
        intent.putExtra("title", sub.getSubMenuName());
        intent.putExtra("isFavorite", "1".equals(sub.getIsFavorite()));
        intent.setClass(aty, X5WebViewActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void removeContent() {
        // Only tablets ever hold a contentFragment; the null check also makes a second call do
        // nothing.
        if (!single && contentFragment != null) {
            subTitleRlt.setVisibility(View.GONE);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(contentFragment);
            ft.commit();
            // Clearing the field stops onBackPressed from delegating to the removed page.
            contentFragment = null;
        }
    }

    @Override
    public void onResume() {
        // The badge is refreshed from the global counter on every resume, so a change made while
        // another screen was in front shows when this one returns.
        super.onResume();
        //显示未读消息
        setUnReadMsgTotalNum(AppContext.totalUnreadMsg);

    }

    @Override
    public int setRootView() {
        return R.layout.fragment_chart;
    }


    //拦截返回键
    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used: the page handles it first (web history, then
        // leaving full screen); with no page shown it returns false.
        if (contentFragment != null) {
            return contentFragment.onBackPressed();
        } else {
            return false;
        }

    }

}
