/*
 * Binds a subclass's annotated view fields to the row view when constructed; bindData then fills
 * those views for each item.
 */
package cn.com.daltator.moonreport.base;

import android.view.View;

import butterknife.ButterKnife;

public abstract class BMBaseHolder<T> {
    public BMBaseHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public abstract void bindData(T t);
}
