/*
 * Connects ChartFragment's view fields to the views in its inflated layout and later disconnects
 * them. The constructor looks up each id in the source view and stores the typed view on the
 * target. unbind nulls those same twelve fields and drops the target.
 */
package cn.com.daltator.moonreport.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.lib.view.RedpointTextView;
import cn.com.daltator.moonreport.R;

public class ChartFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the binding was already cleared.
     */
    private ChartFragment target;

    public ChartFragment_ViewBinding(ChartFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or has the wrong view
        // type, naming the field in the message. A layout change that drops one of these ids
        // therefore fails here and not later as a null field.
        target.leftLlt = Utils.findRequiredViewAsType(source, R.id.llt_left, "field 'leftLlt'", LinearLayout.class);
        target.personIv = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'personIv'", ImageView.class);
        target.msgRlt = Utils.findRequiredViewAsType(source, R.id.rlt_right, "field 'msgRlt'", RelativeLayout.class);
        target.titleMainTv = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'titleMainTv'", TextView.class);
        target.redpointTextView = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'redpointTextView'", RedpointTextView.class);
        target.mainTitleRlt = Utils.findRequiredViewAsType(source, R.id.rlt_main_title, "field 'mainTitleRlt'", RelativeLayout.class);
        target.subTitleRlt = Utils.findRequiredViewAsType(source, R.id.rlt_sub_title, "field 'subTitleRlt'", RelativeLayout.class);
        target.titleLlt = Utils.findRequiredViewAsType(source, R.id.llt_title, "field 'titleLlt'", LinearLayout.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.imgFavorite = Utils.findRequiredViewAsType(source, R.id.img_favorite, "field 'imgFavorite'", ImageView.class);
        target.titleSubTv = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'titleSubTv'", TextView.class);
        target.pro = Utils.findRequiredViewAsType(source, R.id.pro_web, "field 'pro'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ChartFragment target = this.target;
        // A second unbind is rejected with an exception rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, which is why setUnReadMsgTotalNum checks
        // redpointTextView.
        target.leftLlt = null;
        target.personIv = null;
        target.msgRlt = null;
        target.titleMainTv = null;
        target.redpointTextView = null;
        target.mainTitleRlt = null;
        target.subTitleRlt = null;
        target.titleLlt = null;
        target.imgBack = null;
        target.imgFavorite = null;
        target.titleSubTv = null;
        target.pro = null;
    }
}
