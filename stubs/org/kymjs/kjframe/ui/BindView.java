/*
 * Stand-in for KJFrameForAndroid's org.kymjs.kjframe.ui.BindView: marks a field of a KJActivity
 * to be filled with the view of the given id; click = true routes its clicks to widgetClick.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int id();

    boolean click() default false;
}
