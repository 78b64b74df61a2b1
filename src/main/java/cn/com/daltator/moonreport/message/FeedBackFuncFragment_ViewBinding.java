/*
 * Binds the menu's two entries, the red-dot view and the title bar from the inflated layout into
 * the fragment, throwing at once if one is missing. The dot is looked up as a plain View with no
 * type check, which matches its field type. Unbind sets all four fields to null, and calling it a
 * second time throws.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.ui.MsgTitleBar;

public class FeedBackFuncFragment_ViewBinding implements Unbinder {
  private FeedBackFuncFragment target;

  public FeedBackFuncFragment_ViewBinding(FeedBackFuncFragment target, View source) {
    this.target = target;

    target.feedbackLlt = Utils.findRequiredViewAsType(source, R.id.llt_feedback, "field 'feedbackLlt'", LinearLayout.class);
    target.historyLlt = Utils.findRequiredViewAsType(source, R.id.llt_history, "field 'historyLlt'", LinearLayout.class);
    target.redCircle = Utils.findRequiredView(source, R.id.txt_count, "field 'redCircle'");
    target.msgTitleBar = Utils.findRequiredViewAsType(source, R.id.titleMtb, "field 'msgTitleBar'", MsgTitleBar.class);
  }

  @Override
  public void unbind() {
    FeedBackFuncFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackLlt = null;
    target.historyLlt = null;
    target.redCircle = null;
    target.msgTitleBar = null;
  }
}
