/*
 * Binds the four view fields of a MyHolder to children of the given source view by resource id and
 * nulls them again on unbind. Each lookup is required, so a missing id or a wrong view type fails
 * in the constructor. Unbind works only once: a second call finds target already null and throws
 * IllegalStateException.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;

public class MyHolder_ViewBinding implements Unbinder {
  private MyHolder target;

  public MyHolder_ViewBinding(MyHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_fb_time, "field 'titleTv'", TextView.class);
    target.redCircle = Utils.findRequiredView(source, R.id.txt_count, "field 'redCircle'");
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.iv_fb_status, "field 'statusIv'", ImageView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_msg_desc, "field 'descTv'", TextView.class);
  }

  @Override public void unbind() {
    MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.redCircle = null;
    target.statusIv = null;
    target.descTv = null;
  }
}
