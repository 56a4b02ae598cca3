package com.app.meiyuan.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Process;

import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities. The current activity is the newest one; a tab host stands for its
 * selected tab, and a tab stands for the selected tab of its host.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.isDestroyed()) {
                activities.remove(i);
                continue;
            }
            Activity group = activity.getParent() instanceof ActivityGroup ? activity.getParent() : activity;
            if (group instanceof ActivityGroup && ((ActivityGroup) group).getCurrentActivity() != null) {
                return ((ActivityGroup) group).getCurrentActivity();
            }
            return group;
        }
        return null;
    }

    public Activity getContext() {
        return getCurrentActivity();
    }

    public Activity getAppContext() {
        return getCurrentActivity();
    }

    public Activity getCurrentContext() {
        return getCurrentActivity();
    }

    public Activity currentActivity() {
        return getCurrentActivity();
    }

    /**
     * The home screen while it is alive, or null (e.g. when a screen was opened from a push).
     */
    public synchronized Activity getMainActivity() {
        for (Activity activity : activities) {
            if (activity instanceof HomeActivity && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Starts the app again from the splash screen, closes every screen and ends this process.
     */
    public void restartApp(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity a : all) {
            a.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
