/*
 * Keeps a record of the app's live activities by registering lifecycle callbacks on the
 * Application. Each created activity is pushed onto a stack and each destroyed one is removed,
 * while the most recently resumed one is kept as topActivity. init must run first: it sets the
 * static flag, builds the single shared instance and registers that instance's callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class ActivityTracker {
    public static boolean initialized;

    public static ActivityTracker instance;

    public Stack<Activity> activityStack;

    /**
     * Set on each resume and cleared only when the stack empties, so it still points at the last
     * resumed activity after that activity pauses or stops.
     */
    public Activity topActivity;

    public static void init(Application application) {
        initialized = true;
        instance = new ActivityTracker();
        instance.register(application);
    }

    public final void pushActivity(Activity activity) {
        // The stack is created lazily on the first push, so it stays null until some activity has
        // been created.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public final void removeActivity(Activity activity) {
        // A null activity or a stack that was never created is ignored; remove drops only the
        // first matching entry.
        if (activityStack == null || activity == null) return;
        activityStack.remove(activity);
    }

    public final void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
            Logger.log("ActivityLifecycle","onActivityCreated:"+activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
            Logger.log("ActivityLifecycle","onActivityResumed:"+activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {

       }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.log("ActivityLifecycle","onActivityDestroyed:"+activity.getClass().getName());
            removeActivity(activity);
            // Once the last tracked activity is gone, topActivity is cleared so it no longer
            // refers to a destroyed activity.
            if (activityStack.size() == 0) topActivity = null;
        }
    };
}
