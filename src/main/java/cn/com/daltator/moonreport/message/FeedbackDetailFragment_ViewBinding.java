/*
 * Binds FeedbackDetailFragment's five annotated view fields to their views by id and clears them
 * again on unbind, using ButterKnife's Unbinder contract.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.ui.MsgTitleBar;

public class FeedbackDetailFragment_ViewBinding implements Unbinder {
  private FeedbackDetailFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails here instead of later
   * in the fragment.
   */
  public FeedbackDetailFragment_ViewBinding(FeedbackDetailFragment target, View source) {
    this.target = target;

    target.adminReplyTv = Utils.findRequiredViewAsType(source, R.id.admin_reply_tv, "field 'adminReplyTv'", TextView.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'statusIv'", ImageView.class);
    target.feedbackTypeTv = Utils.findRequiredViewAsType(source, R.id.feedback_type_tv, "field 'feedbackTypeTv'", TextView.class);
    target.feedbackDescTv = Utils.findRequiredViewAsType(source, R.id.feedback_desc_tv, "field 'feedbackDescTv'", TextView.class);
    target.msgTitleBar = Utils.findRequiredViewAsType(source, R.id.titleMtb, "field 'msgTitleBar'", MsgTitleBar.class);
  }

  /**
   * Nulls the target first, so a second unbind throws "Bindings already cleared." instead of
   * clearing twice.
   */
  @Override
  public void unbind() {
    FeedbackDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the fragment outlive its views without holding them.
    target.adminReplyTv = null;
    target.statusIv = null;
    target.feedbackTypeTv = null;
    target.feedbackDescTv = null;
    target.msgTitleBar = null;
  }
}
