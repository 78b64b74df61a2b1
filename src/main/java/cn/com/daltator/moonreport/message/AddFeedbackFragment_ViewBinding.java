/*
 * Looks up each annotated view of the feedback form in the inflated layout, stores it in the
 * fragment's fields, and clears them again on unbind.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.lib.view.ImageViewForClick;
import cn.com.daltator.moonreport.R;
import cn.com.daltator.moonreport.ui.MsgTitleBar;

public class AddFeedbackFragment_ViewBinding implements Unbinder {
  private AddFeedbackFragment target;

  /**
   * Every lookup is required: a missing id or a wrong view type fails here with a message naming
   * the field, before any fragment code uses the views.
   */
  public AddFeedbackFragment_ViewBinding(AddFeedbackFragment target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.editText, "field 'inputEt'", EditText.class);
    target.fbTimeLlt = Utils.findRequiredViewAsType(source, R.id.llt_fb_time, "field 'fbTimeLlt'", LinearLayout.class);
    target.fbTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_fb_time, "field 'fbTimeTv'", TextView.class);
    target.textLengthTv = Utils.findRequiredViewAsType(source, R.id.textlength_tv, "field 'textLengthTv'", TextView.class);
    target.submitIvfc = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitIvfc'", ImageViewForClick.class);
    target.contentLlt = Utils.findRequiredViewAsType(source, R.id.llt_content, "field 'contentLlt'", LinearLayout.class);
    target.msgTitleBar = Utils.findRequiredViewAsType(source, R.id.titleMtb, "field 'msgTitleBar'", MsgTitleBar.class);
  }

  @Override
  public void unbind() {
    AddFeedbackFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so any later use of them there fails.
    target.radioGroup = null;
    target.inputEt = null;
    target.fbTimeLlt = null;
    target.fbTimeTv = null;
    target.textLengthTv = null;
    target.submitIvfc = null;
    target.contentLlt = null;
    target.msgTitleBar = null;
  }
}
