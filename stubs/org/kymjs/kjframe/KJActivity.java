/*
 * Stand-in for KJFrameForAndroid's org.kymjs.kjframe.KJActivity (the KJFrame library is not
 * served from a registry). Written from the app's callers: a FragmentActivity whose onCreate runs
 * setRootView(), binds the @BindView fields, then initData() and initWidget(); views bound with
 * click = true send their clicks to widgetClick(View).
 */
package org.kymjs.kjframe;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;

import java.lang.reflect.Field;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * This activity. Set in the field initialiser so it is already there when the field
     * initialisers of a subclass run (they build response handlers with it).
     */
    protected KJActivity aty = this;

    /** Sets the content view (subclasses call setContentView here). */
    public abstract void setRootView();

    /** Reads the intent and prepares data; runs after the views are bound. */
    public void initData() {
    }

    /** Sets up the views; runs after initData. */
    public void initWidget() {
    }

    /** Receives the clicks of views bound with click = true. */
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KJActivityStack.create().addActivity(this);
        setRootView();
        bindViews();
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        KJActivityStack.create().removeActivity(this);
        super.onDestroy();
    }

    /** Fills the @BindView fields of this class and its superclasses from the content view. */
    private void bindViews() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != KJActivity.class) {
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = findViewById(bindView.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot bind field " + field.getName(), e);
                }
                if (bindView.click()) {
                    view.setOnClickListener(this);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
