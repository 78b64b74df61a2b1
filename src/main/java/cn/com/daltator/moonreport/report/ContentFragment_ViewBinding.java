/*
 * Attaches ContentFragment's five layout-bound views by id when built, nulls them on unbind, and
 * rejects a second unbind. The title-bar views such as txtTitle and pro are supplied by the host
 * and are not part of this binding.
 */
package cn.com.daltator.moonreport.report;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;

import com.tencent.smtt.sdk.WebView;

public class ContentFragment_ViewBinding implements Unbinder {
    private ContentFragment target;

    public ContentFragment_ViewBinding(ContentFragment target, View source) {
        this.target = target;

        target.moonWebView = Utils.findRequiredViewAsType(source, R.id.common_webview, "field 'moonWebView'", WebView.class);
        // viewNoWifi is used only for its visibility, so it is bound as a plain View with no type
        // check.
        target.viewNoWifi = Utils.findRequiredView(source, R.id.layout_no_wifi, "field 'viewNoWifi'");
        target.imgFull = Utils.findRequiredViewAsType(source, R.id.float_full, "field 'imgFull'", ImageView.class);
        target.imgHide = Utils.findRequiredViewAsType(source, R.id.float_hide, "field 'imgHide'", ImageView.class);
        target.imgBigFavorite = Utils.findRequiredViewAsType(source, R.id.float_favorite, "field 'imgBigFavorite'", ImageView.class);
    }

    @Override
    public void unbind() {
        ContentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.moonWebView = null;
        target.viewNoWifi = null;
        target.imgFull = null;
        target.imgHide = null;
        target.imgBigFavorite = null;
    }
}
