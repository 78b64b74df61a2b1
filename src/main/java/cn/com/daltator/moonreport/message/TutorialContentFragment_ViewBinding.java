/*
 * Binds the web view, no-network layout, back arrow, title and progress bar fields of a
 * TutorialContentFragment to children of the source view, and nulls them on unbind. Every lookup
 * is required, so a missing id or a wrong type fails in the constructor. Unbind can run only once;
 * a second call throws IllegalStateException.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;

import com.tencent.smtt.sdk.WebView;

public class TutorialContentFragment_ViewBinding implements Unbinder {
  private TutorialContentFragment target;

  public TutorialContentFragment_ViewBinding(TutorialContentFragment target, View source) {
    this.target = target;

    target.moonWebView = Utils.findRequiredViewAsType(source, R.id.common_webview, "field 'moonWebView'", WebView.class);
    // Bound as a plain View with no type check, since the fragment only toggles its visibility.
    target.viewNoWifi = Utils.findRequiredView(source, R.id.layout_no_wifi, "field 'viewNoWifi'");
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_tbb_title, "field 'txtTitle'", TextView.class);
    target.pro = Utils.findRequiredViewAsType(source, R.id.pro_web, "field 'pro'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TutorialContentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moonWebView = null;
    target.viewNoWifi = null;
    target.imgBack = null;
    target.txtTitle = null;
    target.pro = null;
  }
}
