/*
 * Keeps one process-wide registry of open activities under string keys, so SDK screens can be
 * finished by name or all at once. Callers register with putActivity and close with
 * removeActivity, which also finishes the removed activity. The static removeAndUpdateFloatView
 * wraps that removal, then hides the floating view while any registered activity remains and shows
 * it once the map is empty. All access goes through the single instance from getInstance, whose
 * map is the only shared state.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 管理游戏当前游戏中包含的activity活动
 *
 */
public final class ActivityRegistry {
    private static ActivityRegistry instance = null;
    /**
     * Raw map from a caller-chosen name to an Activity, created once in the private constructor.
     */
    private HashMap activities = null;

    private ActivityRegistry() {
        activities = new HashMap();
    }

    /**
     * Creates the singleton lazily; synchronized so two threads calling at the same first moment
     * cannot build two registries.
     */
    public synchronized static ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }

        return instance;
    }

    /**
     * Replaces any activity already stored under the key and returns it, or null if there was
     * none; the replaced activity is not finished here.
     */
    public final Activity putActivity(String key, Activity value) {
        return (Activity) activities.put(key, value);
    }

    private Activity getActivity(String key) {
        return (Activity) activities.get(key);
    }

    private boolean isEmpty() {
        return activities.isEmpty();
    }

    private int size() {
        return activities.size();
    }

    private boolean containsName(String activityName) {
        return activities.containsKey(activityName);
    }

    private boolean containsActivity(Activity activity) {
        return activities.containsValue(activity);
    }

    private void clearAll() {
        Set actSet = activities.keySet();
        Iterator iter = actSet.iterator();
        while (iter.hasNext()) {
            finishActivity((Activity) activities.get(iter.next()));
        }
        activities.clear();
    }

    /**
     * Finishes every activity except the one under key, then rebuilds the map with only that
     * entry; if key was absent, the map ends up holding key mapped to null.
     */
    private void clearExcept(String key) {
        Set actSet = activities.keySet();
        Activity except = (Activity) activities.get(key);
        Iterator iter = actSet.iterator();
        while (iter.hasNext()) {
            String curKey = (String) iter.next();

            if (!curKey.equals(key)) {
                finishActivity((Activity) activities.get(curKey));
            }
        }
        activities.clear();
        activities.put(key, except);
    }

    public final void removeActivity(String activityName) {
        if (this.activities != null) {
            // remove returns null for an unknown name, and finishActivity ignores null, so
            // removing a missing key does nothing.
            finishActivity((Activity) this.activities.remove(activityName));
        }
    }

    private static boolean isTopActivity(Context context) {
        // Asks for only the most recent task and compares its top activity's class name with the
        // context's class; a missing ActivityManager gives an empty name, so the result is false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topClassName =
                manager != null ? (manager.getRunningTasks(1)).get(0).topActivity.getClassName() : "";
        return topClassName.equals(context.getClass().getName());
    }

    private static void finishActivity(Activity activity) {
        // Skipping activities already finishing keeps repeated removals from calling finish a
        // second time on the same instance.
        if ((activity != null) && !activity.isFinishing()) {
            activity.finish();
        }

    }

    private void logActivities() {
        if (this.activities != null) {
            for (int i = 0; i < this.activities.size(); i++) {
                Logger.msg("aaa" + ((Activity) this.activities.get(i)).getLocalClassName());
            }
        }
    }


    public static void removeAndUpdateFloatView(Activity activity, String key) {
        ActivityRegistry.getInstance().removeActivity(key);
        // Reads the map after the removal: with two registered, removing one leaves size 1 and
        // hides the float view, while removing the last one shows it.
        if (ActivityRegistry.getInstance().activities.size() > 0) {
            YTSDKManager.getInstance(activity).hidFloatView();
        } else {
            YTSDKManager.getInstance(activity).showFloatView();
        }
    }
}
