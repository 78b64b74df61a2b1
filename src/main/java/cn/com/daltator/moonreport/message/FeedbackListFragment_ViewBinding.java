/*
 * Fills FeedbackListFragment's list and title bar fields from the root view by id; unbind clears
 * both fields and drops the target.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.ui.MsgTitleBar;

/**
 * Binds the pad feedback list and its title bar by id.
 */
public class FeedbackListFragment_ViewBinding implements Unbinder {
  private FeedbackListFragment target;

  public FeedbackListFragment_ViewBinding(FeedbackListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, naming the
    // field in its message.
    target.ptrlistView = Utils.findRequiredViewAsType(source, R.id.listview_main, "field 'ptrlistView'", PullToRefreshListView.class);
    target.msgTitleBar = Utils.findRequiredViewAsType(source, R.id.titleMtb, "field 'msgTitleBar'", MsgTitleBar.class);
  }

  @Override
  public void unbind() {
    FeedbackListFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrlistView = null;
    target.msgTitleBar = null;
  }
}
