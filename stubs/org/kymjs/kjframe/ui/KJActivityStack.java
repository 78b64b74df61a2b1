/*
 * Stand-in for KJFrameForAndroid's org.kymjs.kjframe.ui.KJActivityStack: the stack of live
 * KJActivity screens (added in onCreate, removed in onDestroy) that can be finished at once.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;

import java.util.Stack;

public class KJActivityStack {

    private static final KJActivityStack instance = new KJActivityStack();

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private KJActivityStack() {
    }

    public static KJActivityStack create() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
        activityStack.clear();
        for (int i = 0; i < activities.length; i++) {
            if (!activities[i].isFinishing()) {
                activities[i].finish();
            }
        }
    }
}
