/*
 * Connects TitleFragment's category and sub-menu list fields to views found by ID in the inflated
 * layout, each required to exist with the expected type. unbind nulls both fields, which
 * TitleFragment's null checks rely on, and throws IllegalStateException if called a second time.
 */
package cn.com.daltator.moonreport.report;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.lib.pulltorefresh.PullToRefreshListView;
import cn.com.daltator.moonreport.R;

public class TitleFragment_ViewBinding implements Unbinder {
  private TitleFragment target;

  public TitleFragment_ViewBinding(TitleFragment target, View source) {
    this.target = target;

    target.listTitle = Utils.findRequiredViewAsType(source, R.id.listview_title, "field 'listTitle'", PullToRefreshListView.class);
    target.listCategory = Utils.findRequiredViewAsType(source, R.id.listview_category, "field 'listCategory'", ListView.class);
  }

  @Override
  public void unbind() {
    TitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listTitle = null;
    target.listCategory = null;
  }
}
