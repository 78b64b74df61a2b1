/*
 * Binds the left-pane container from the inflated layout to the fragment's field, failing at once
 * if the id is missing. Unbind sets the field to null, and a second unbind throws.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
    this.target = target;

    target.leftLlt = Utils.findRequiredViewAsType(source, R.id.llt_left, "field 'leftLlt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FeedBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftLlt = null;
  }
}
