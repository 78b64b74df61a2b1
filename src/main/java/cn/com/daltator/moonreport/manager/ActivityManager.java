package cn.com.daltator.moonreport.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens that must close together (on logout or when the app is left), so
 * finishAllActivity can finish them in one go.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /** Adds a screen to the stack. */
    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Finishes every screen on the stack and empties it. */
    public void finishAllActivity() {
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
