/*
 * Binds the list and title bar fields of a NoticeListFragment to children of the source view and
 * clears them on unbind. Both lookups are required and type-checked, so a missing id fails at
 * construction. A second unbind throws IllegalStateException because target is already null.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.ui.MsgTitleBar;

public class NoticeListFragment_ViewBinding implements Unbinder {
  private NoticeListFragment target;

  public NoticeListFragment_ViewBinding(NoticeListFragment target, View source) {
    this.target = target;

    target.ptrlistView = Utils.findRequiredViewAsType(source, R.id.listview_main, "field 'ptrlistView'", PullToRefreshListView.class);
    target.msgTitleBar = Utils.findRequiredViewAsType(source, R.id.titleMtb, "field 'msgTitleBar'", MsgTitleBar.class);
  }

  @Override
  public void unbind() {
    NoticeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrlistView = null;
    target.msgTitleBar = null;
  }
}
