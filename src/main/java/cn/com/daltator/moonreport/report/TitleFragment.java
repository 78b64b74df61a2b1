/*
 * Shows a two-level report menu: a category list (listCategory) and a pull-to-refresh list of the
 * selected category's sub-menus (listTitle). initData calls getData, which requests the menu for
 * menuId. The handler parses the reply into resultMenu, and setData builds the category adapter,
 * then calls subMenuInit for the selected category. Tapping a category rebuilds the sub-menu list,
 * tells the listener to remove its content and tracks the menu ID. Tapping a sub-menu passes it to
 * the IChartTitleListener and tracks it. A pull-down reloads everything, keeping the selected
 * category and row where the new data allows.
 */
package cn.com.daltator.moonreport.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.daltator.lib.pulltorefresh.PullToRefreshBase;
import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.lib.view.CommonProgressDialog;
import cn.com.daltator.moonreport.AppContext;
import cn.com.daltator.moonreport.ClientStateManager;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.api.ReportApi;
import cn.com.daltator.moonreport.api.model.Menu;
import cn.com.daltator.moonreport.api.model.ResultMenu;
import cn.com.daltator.moonreport.api.model.SubMenu;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IChartTitleListener;
import cn.com.daltator.moonreport.track.TrackManager;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.ImageUtil;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class TitleFragment extends BaseFragment {

    @BindView(R.id.listview_title)
    PullToRefreshListView listTitle;
    @BindView(R.id.listview_category)
    ListView listCategory;
    private CommonProgressDialog progressDialog;
    // 报表一级标题
    private ResultMenu resultMenu = null;

    /**
     * Set from AppContext's isPhone. It chooses between dealWithPhone and dealWithPad and decides
     * whether the selected sub-menu row is highlighted.
     */
    private boolean single;
    private SubmenuAdapter subAdapter;
    private MenuAdapter menuAdapter;
    /**
     * Read by every getData call, so the first request carries whatever value was set before
     * initData.
     */
    private String menuId;
    private IChartTitleListener chartTitleListener;
    /**
     * Index of the selected category; starts at 0 and is kept across reloads that still have it.
     */
    private int selectItemIndex = 0;

    public void setChartTitleListener(IChartTitleListener chartTitleListener){
        this.chartTitleListener = chartTitleListener;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_report_title;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        single = AppContext.getInstance().isPhone;
        progressDialog = new CommonProgressDialog(aty);

        getData();
    }

    @Override
    public void afterInit() {

    }

    /**
     * Shows the dialog and starts the request; handler receives the reply.
     */
    private void getData(){
        if(progressDialog != null) {
            progressDialog.show();
        }
        ReportApi.getMenu(ClientStateManager.getLoginToken(), menuId, handler);
    }

    /**
     * Does nothing for a null or empty reply, so the previous lists stay as they were. For
     * example, if selectItemIndex is 2 and a reload returns three categories, category 2 stays
     * selected and its sub-menus are rebuilt.
     */
    private void setData(ResultMenu menu){
        if(menu != null && menu.getRespData() != null && menu.getRespData().size() > 0){
            // A reload with fewer categories than the remembered index selects the first one.
            if(selectItemIndex >= menu.getRespData().size()) {
                selectItemIndex = 0;
            }
            menuAdapter = new MenuAdapter(aty);
            menuAdapter.setList(menu.getRespData());
            menuAdapter.setSelectItem(selectItemIndex);
            // The adapter is built first. If the binding has already nulled listCategory,
            // hasInitData is cleared and nothing is attached.
            if(listCategory == null) {
                hasInitData = false;
                return;
            }
            listCategory.setAdapter(menuAdapter);

            subMenuInit(selectItemIndex);

            listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // notifyDataSetInvalidated redraws the rows so the highlight moves to the
                    // tapped category.
                    menuAdapter.setSelectItem(position);
                    menuAdapter.notifyDataSetInvalidated();

                    // Remembered so a later pull-down reload reselects this category.
                    selectItemIndex = position;

                    // The new category's list starts with no row highlighted.
                    subAdapter.setSelectItem(-1);
                    subMenuInit(position);

                    if(chartTitleListener != null){
                        // The listener is told to remove its content, since no sub-menu of the new
                        // category is selected yet.
                        chartTitleListener.removeContent();
                    }

                    Menu m = resultMenu.getRespData().get(position);
                    // Records the tapped category's menu ID with TrackManager.
                    TrackManager.addBody(m.getMenuID());
                }
            });
        }
    }

    /**
     * Builds listTitle for the category at the given position in resultMenu. Each sub-menu's
     * favorite flag ("1" meaning favorite) goes into the shared map first; then the SubmenuAdapter
     * is replaced and the list's mode and listeners are set again.
     */
    private void subMenuInit(int position){
        List<SubMenu> listSub = resultMenu.getRespData().get(position).getSubMeunList();

        for(SubMenu subMenu : listSub){
            Constants.getFavoriteMap().put(subMenu.getSubMenuID(), subMenu.getIsFavorite().equals("1"));
        }

        // The index carries over a reload, so the same row stays highlighted; a category change
        // clears it first.
        int selectItem;
        if (subAdapter != null) {
            selectItem = subAdapter.getSelectItem();
        } else {
            selectItem = -1;
        }

        subAdapter = new SubmenuAdapter(aty);
        subAdapter.setSelectItem(selectItem);
        subAdapter.setList(resultMenu.getRespData().get(position).getSubMeunList());

        listTitle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listTitle.setAdapter(subAdapter);
        listTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data indices are one less than list positions here; tapping the first row gives
                // position 1 and pos 0.
                int pos = position - 1;
                subAdapter.setSelectItem(pos);
                subAdapter.notifyDataSetInvalidated();

                // The sub-menu is looked up through the category menuAdapter currently highlights.
                // This matches the shown list because a category tap updates both together.
                SubMenu subMenu = resultMenu.getRespData().get(menuAdapter.getSelectItem())
                        .getSubMeunList().get(pos);
                // A flag in the shared map overrides the sub-menu's own flag and is written back
                // as "1" or "0" before the sub-menu is passed on.
                if(Constants.getFavoriteMap().containsKey(subMenu.getSubMenuID())) {
                    boolean isFavorite = Constants.getFavoriteMap().get(subMenu.getSubMenuID());
                    subMenu.setIsFavorite(isFavorite ? "1" : "0");
                }

                if (chartTitleListener != null) {
                    if (single) {
                        chartTitleListener.dealWithPhone(subMenu);
                    } else {
                        chartTitleListener.dealWithPad(subMenu);
                    }
                }

                // Tracks the opened sub-menu's ID and URL.
                TrackManager.addTitle(subMenu.getSubMenuID(), subMenu.getSubMenuUrl());
            }
        });

        // A pull-down reloads the whole menu. Pull-up is not enabled under PULL_FROM_START, and
        // its callback is empty.
        listTitle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 异步请求完成后的处理
     */
    AsyncHttpResponseHandler handler = new TextHttpResponseHandler("UTF-8") {

        // The dialog and the refresh animation are ended first, so they stop whatever the outcome.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d("ReportFragment", "response result = " + responseString);
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            if(listTitle != null) {
                listTitle.onRefreshComplete();
            }

            try {
                ResultMenu menu = JSON.parseObject(responseString, ResultMenu.class);
                // Only a success code replaces resultMenu. setData and subMenuInit both read it,
                // so it is assigned before setData is called.
                if(Constants.RESPONSE_RESULT_SUCCESS.equals(menu.getRespCode())) {
                    resultMenu = menu;
                    setData(resultMenu);
                } else {
                    // Shows the server's error. If the login callback reports success, the request
                    // is retried; a failed login changes nothing.
                    PublicUtil.showErrorMsg(aty, menu, new LoginUtil.LoginCallback() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess() {
                            getData();
                        }
                    });
                }
            } catch (Exception e) {
                // Parse errors and exceptions thrown while building the lists, including one from
                // a null parse result, land here; hasInitData is cleared as in onFailure.
                LogUtils.e("ReportFragment", e.getMessage());
                PublicUtil.showToastServerBusy();

                hasInitData = false;
            }
        }

        // On a network or HTTP failure, the same cleanup as on success runs, then a timeout toast,
        // and hasInitData is cleared; the lists keep their earlier contents.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtils.e("LoginActivity", throwable.getMessage());
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            if(listTitle != null) {
                listTitle.onRefreshComplete();
            }

            PublicUtil.showToastServerOvertime();
            hasInitData = false;
        }
    };

    /**
     * Dismisses the dialog so it does not stay over a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Adapter
    class MenuAdapter extends BaseAdapter {

        private List<Menu> lists;
        private Context context;
        /**
         * The highlighted category index. It is set from selectItemIndex on each load and on every
         * category tap, and the sub-menu click handler reads it back.
         */
        private int selectItem = -1;

        public MenuAdapter(Context context){
            this.context = context;
        }

        public void setList(List<Menu> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_item_view, null);
                holder = new ViewHolder();
                holder.layoutCategory = (LinearLayout)convertView.findViewById(R.id.layout_category);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imageview);
                holder.txtCategory = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The highlight applies regardless of single. Every branch sets the background, the
            // text color and the icon, so recycled rows never carry over a previous row's look.
            if(position == selectItem){
                convertView.setBackgroundColor(getResources().getColor(R.color.tab_background_blue));
                holder.txtCategory.setTextColor(getResources().getColor(R.color.text_white));
                ImageUtil.load(holder.imgIcon, lists.get(position).getMenuIconActivated());
            } else{
                convertView.setBackgroundColor(getResources().getColor(R.color.tab_left_background));
                holder.txtCategory.setTextColor(getResources().getColor(R.color.text_black_biglight));
                ImageUtil.load(holder.imgIcon, lists.get(position).getMenuIconUnactivated());
            }
            holder.txtCategory.setText(lists.get(position).getMenuName());
            // The row's Menu is stored as the layout's tag.
            holder.layoutCategory.setTag(lists.get(position));
            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public int getSelectItem() {
            return selectItem;
        }

        class ViewHolder{
            TextView txtCategory;
            ImageView imgIcon;
            LinearLayout layoutCategory;
        }
    }

    /**
     * Uses the same row layout and highlight rules as MyFavoriteFragment's adapter, but has no
     * placeholder row: an empty sub-menu list shows no rows.
     */
    class SubmenuAdapter extends BaseAdapter {

        private List<SubMenu> lists;
        private Context context;
        private int selectItem = -1;

        public SubmenuAdapter(Context context) {
            this.context = context;
        }

        public void setList(List<SubMenu> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.title_item_view, null);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imageview);
                holder.txtCategory = (TextView) convertView.findViewById(R.id.txt_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are highlighted only when single is false. Both branches reset the color and
            // the arrow icon for recycled rows.
            if(position == selectItem && !single){
                holder.txtCategory.setTextColor(getResources().getColor(R.color.tab_background_blue));
                holder.imgIcon.setImageResource(R.drawable.right_blue);
            } else {
                holder.txtCategory.setTextColor(getResources().getColor(R.color.text_report_title));
                holder.imgIcon.setImageResource(R.drawable.icon_right);
            }
            holder.txtCategory.setText(lists.get(position).getSubMenuName());
            holder.txtCategory.setTag(lists.get(position));
            return convertView;
        }

        public void setSelectItem(int selectItem){
            this.selectItem = selectItem;
        }

        public int getSelectItem() {
            return selectItem;
        }

        class ViewHolder{
            TextView txtCategory;
            ImageView imgIcon;
        }
    }
}
