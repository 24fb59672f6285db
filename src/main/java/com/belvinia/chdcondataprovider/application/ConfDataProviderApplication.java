package com.belvinia.chdcondataprovider.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belvinia.chdcondataprovider.R;

/**
 * The application: gives the application context and the activity in front to classes that hold
 * no context, and tells whether a configuration change is under way.
 */
public class ConfDataProviderApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static ConfDataProviderApplication sInstance;
    private static Activity sCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static ConfDataProviderApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * True while the activity in front is being destroyed to be recreated for a configuration
     * change (a rotation, say).
     */
    public static boolean getConfigurationIsChanged() {
        return sCurrentActivity != null && sCurrentActivity.isChangingConfigurations();
    }

    public static boolean shouldSaveInstanceState() {
        return getConfigurationIsChanged();
    }

    public static boolean isLargeDisplay(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = activity;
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
        if (sCurrentActivity == activity) {
            sCurrentActivity = null;
        }
    }
}
