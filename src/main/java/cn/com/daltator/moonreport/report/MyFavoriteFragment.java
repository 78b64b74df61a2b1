/*
 * Shows the user's favorite report entries in a pull-to-refresh list and hands a tapped entry to
 * an IChartTitleListener. initData calls getData, which shows the progress dialog and starts an
 * asynchronous favorite-list request. The handler then parses the reply, records each entry's
 * favorite flag in the shared map from Constants.getFavoriteMap() and calls setData to rebuild the
 * adapter. Pulling down repeats the same request. The isEmpty flag is shared by setData, the item
 * click listener and SubmenuAdapter, and it switches the list to a single "no data" row.
 */
package cn.com.daltator.moonreport.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import cn.com.daltator.moonreport.api.model.ResultFavoriteMenu;
import cn.com.daltator.moonreport.api.model.SubMenu;
import cn.com.daltator.moonreport.base.BaseFragment;
import cn.com.daltator.moonreport.callback.IChartTitleListener;
import cn.com.daltator.moonreport.utils.Constants;
import cn.com.daltator.moonreport.utils.LogUtils;
import cn.com.daltator.moonreport.utils.LoginUtil;
import cn.com.daltator.moonreport.utils.PublicUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏fragment
 */
public class MyFavoriteFragment extends BaseFragment {

    /**
     * MyFavoriteFragment_ViewBinding fills this field and sets it back to null on unbind, which is
     * why the response handler checks it for null before use.
     */
    @BindView(R.id.listview_title)
    PullToRefreshListView listTitle;
    /**
     * Hidden in initData; this screen uses only the single title list.
     */
    @BindView(R.id.listview_category)
    ListView listCategory;

    private CommonProgressDialog progressDialog;
    /**
     * Holds the last reply whose response code matched success. The item click listener indexes
     * its data by row, so it is assigned before setData runs.
     */
    private ResultFavoriteMenu resultMenu = null;

    /**
     * Copied from AppContext's isPhone in initData. True routes taps to dealWithPhone and turns
     * off the selected-row highlight; false routes taps to dealWithPad.
     */
    private boolean single;
    private SubmenuAdapter subAdapter;
    private IChartTitleListener chartTitleListener;
    /**
     * True when the last usable reply had no entries. SubmenuAdapter then reports one row and
     * draws the no-data layout instead of list contents.
     */
    private boolean isEmpty = false;

    public void setChartTitleListener(IChartTitleListener chartTitleListener) {
        this.chartTitleListener = chartTitleListener;
    }

    @Override
    public int setRootView() {
        return R.layout.fragment_report_title;
    }

    @Override
    public void initData() {
        single = AppContext.getInstance().isPhone;
        progressDialog = new CommonProgressDialog(aty);
        listCategory.setVisibility(View.GONE);

        getData();
    }

    /**
     * Public so other code can reload. The reply arrives in handler, whose success and failure
     * paths both dismiss the dialog and end the pull-to-refresh animation.
     */
    public void getData() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        ReportApi.getFavoriteList(ClientStateManager.getLoginToken(), handler);
    }

    /**
     * Rebuilds the adapter from scratch on every reply. A null reply, null data and an empty list
     * are all treated as having no favorites.
     */
    private void setData(ResultFavoriteMenu menu) {
        if (menu == null || menu.getRespData() == null || menu.getRespData().size() <= 0) {
            isEmpty = true;
            // Clears the rows currently laid out before the empty adapter is attached. The new
            // adapter gets an empty list, yet getCount returns 1 because isEmpty is already set,
            // so exactly one placeholder row appears.
            listTitle.getRefreshableView().removeAllViewsInLayout();
            subAdapter = new SubmenuAdapter(aty);
            subAdapter.setList(new ArrayList<SubMenu>());
            listTitle.setAdapter(subAdapter);
        } else {
            isEmpty = false;
            // The highlighted index survives a reload: the old adapter's selection is copied into
            // the new one, or -1 when no adapter exists yet.
            int selectItem;
            if (subAdapter != null) {
                selectItem = subAdapter.getSelectItem();
            } else {
                selectItem = -1;
            }

            subAdapter = new SubmenuAdapter(aty);
            subAdapter.setSelectItem(selectItem);
            subAdapter.setList(menu.getRespData());

            listTitle.setAdapter(subAdapter);
            listTitle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // A listener set by an earlier non-empty load stays attached after an empty reload,
            // which is why the click handler also checks isEmpty.
            listTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions are one ahead of data indices here, so tapping the first
                    // entry gives position 1 and pos 0.
                    int pos = position - 1;
                    if (!isEmpty) {
                        subAdapter.setSelectItem(pos);
                        subAdapter.notifyDataSetInvalidated();

                        SubMenu subMenu = resultMenu.getRespData().get(pos);
                        // When the shared map has an entry for this sub-menu, it overrides the
                        // entry's own flag and is written back as "1" or "0" before the entry is
                        // passed on. Entries absent from the map keep their flag.
                        if (Constants.getFavoriteMap().containsKey(subMenu.getSubMenuID())) {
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
                    }
                }
            });
        }

        // Set in both branches, so pulling down also reloads after an empty result.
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

    @Override
    public void initListener() {

    }

    /**
     * 异步请求完成后的处理
     */
    AsyncHttpResponseHandler handler = new TextHttpResponseHandler("UTF-8") {

        // The dialog and the refresh animation are ended before parsing, so they stop even when
        // the reply cannot be used.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            LogUtils.d(TAG, "response result = " + responseString);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (listTitle != null) {
                listTitle.onRefreshComplete();
            }

            try {
                // Any exception from parsing or from the steps below, including a null parse
                // result, is caught and reported as a busy server.
                ResultFavoriteMenu menu = JSON.parseObject(responseString, ResultFavoriteMenu.class);
                // Only a matching response code replaces resultMenu; otherwise the previous list
                // stays on screen.
                if (Constants.RESPONSE_RESULT_SUCCESS.equals(menu.getRespCode())) {
                    resultMenu = menu;

                    // Record each item's favorite flag ("1" means favorite) by sub-menu ID before
                    // the list is built. No data at all counts as an empty list.
                    if (resultMenu.getRespData() != null) {
                        for (SubMenu subMenu : resultMenu.getRespData()) {
                            Constants.getFavoriteMap().put(subMenu.getSubMenuID(), subMenu.getIsFavorite().equals("1"));
                        }
                    }
                    // The view may already be unbound by the time the reply arrives.
                    if (listTitle != null) {
                        setData(resultMenu);
                    }
                } else {
                    // Shows the server's error through PublicUtil. When its login callback reports
                    // success, the request is sent again; a failed login leaves the screen
                    // unchanged.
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
                LogUtils.e(TAG, e.getMessage());
                PublicUtil.showToastServerBusy();
            }
        }

        // On a network or HTTP failure, the same cleanup as on success runs, followed by a timeout
        // toast; the list keeps its earlier contents.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            LogUtils.e(TAG, throwable.getMessage());
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (listTitle != null) {
                listTitle.onRefreshComplete();
            }
            PublicUtil.showToastServerOvertime();
        }
    };

    /**
     * Dismisses the dialog so it does not stay up while the fragment is paused with a request
     * outstanding.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // Adapter
    class SubmenuAdapter extends BaseAdapter {

        /**
         * Set through setList before the adapter is attached. getView reads it only when isEmpty
         * is false.
         */
        private List<SubMenu> lists;
        private Context context;
        /**
         * Index of the highlighted data row, or -1 for none; compared with the position passed to
         * getView.
         */
        private int selectItem = -1;

        public SubmenuAdapter(Context context) {
            this.context = context;
        }

        public void setList(List<SubMenu> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            // Reads the fragment's isEmpty rather than the list, so one placeholder row is shown
            // even though lists is empty.
            if (isEmpty) {
                return 1;
            } else {
                return lists.size();
            }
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
            if (isEmpty) {
                // The placeholder takes the list's current height so it fills the visible list
                // area. It is inflated anew on each call rather than reused.
                View view = inflater.inflate(R.layout.layout_no_data, null);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listTitle.getHeight()));
                return view;
            } else {
                ViewHolder holder;
                // Recycled rows keep their holder in the view tag, so findViewById runs only when
                // a row is first inflated.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.title_item_view, null);
                    holder = new ViewHolder();
                    holder.imgIcon = (ImageView) convertView.findViewById(R.id.imageview);
                    holder.txtCategory = (TextView) convertView.findViewById(R.id.txt_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Rows are highlighted only when single is false. Both branches set the color and
                // the arrow icon, so a recycled row never keeps the look of its previous position.
                if (position == selectItem && !single) {
                    holder.txtCategory.setTextColor(getResources().getColor(R.color.tab_background_blue));
                    holder.imgIcon.setImageResource(R.drawable.right_blue);
                } else {
                    holder.txtCategory.setTextColor(getResources().getColor(R.color.text_report_title));
                    holder.imgIcon.setImageResource(R.drawable.icon_right);
                }
                holder.txtCategory.setText(lists.get(position).getSubMenuName());
                // The row's SubMenu is stored as the text view's tag.
                holder.txtCategory.setTag(lists.get(position));
                return convertView;
            }
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        public int getSelectItem() {
            return selectItem;
        }

        class ViewHolder {
            TextView txtCategory;
            ImageView imgIcon;
        }
    }
}
