/*
 * Looks up four views of a TutorialFragment in a given source view and assigns them to the
 * fragment's fields. Later, unbind sets those fields back to null so the fragment no longer holds
 * the views.
 */
package cn.com.daltator.moonreport.message;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.daltator.moonreport.R;

public class TutorialFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards marks the bindings as already cleared.
     */
    private TutorialFragment target;

    public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
        this.target = target;

        target.leftLlt = Utils.findRequiredViewAsType(source, R.id.llt_left, "field 'leftLlt'", LinearLayout.class);
        target.emptyLlt = Utils.findRequiredViewAsType(source, R.id.llt_empty, "field 'emptyLlt'", LinearLayout.class);
        target.contentLlt = Utils.findRequiredViewAsType(source, R.id.llt_content, "field 'contentLlt'", LinearLayout.class);
        target.downLine = Utils.findRequiredView(source, R.id.view_line2, "field 'downLine'");
    }

    @Override
    public void unbind() {
        TutorialFragment target = this.target;
        // A second call to unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftLlt = null;
        target.emptyLlt = null;
        target.contentLlt = null;
        target.downLine = null;
    }
}
