package com.eldetec.main.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by BudgetApp to count the app's started activities. The app is in the foreground
 * while at least one is started; BaseService holds responses back otherwise and replays them on
 * resume.
 */
public class ForegroundUtil implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once the splash screen hands over to the home screen.
     */
    public static boolean askLocationPermission;

    private static volatile int sStartedActivities;

    public static boolean isAppInForeground() {
        return sStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sStartedActivities > 0) {
            sStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
