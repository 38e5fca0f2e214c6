/*
 * One shared instance, created lazily under the class lock, receives activity lifecycle events. It
 * holds the current AppCompatActivity only through a weak reference, so keeping the manager does
 * not keep a finished activity in memory. Creation and resume both set the current activity.
 * Destruction clears it only when the destroyed activity is still the current one, so a background
 * activity's destruction leaves the front one in place.
 */
package com.drarerex.frame.provider.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front: FrameApp registers it for the activity lifecycle, and the last
 * resumed AppCompatActivity is the current one until it is destroyed.
 */
public class FrameActivityManager implements Application.ActivityLifecycleCallbacks {

    private static FrameActivityManager instance;

    private WeakReference<AppCompatActivity> currentActivity = new WeakReference<>(null);

    public static synchronized FrameActivityManager getInstance() {
        if (instance == null) {
            instance = new FrameActivityManager();
        }
        return instance;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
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
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    private void setCurrent(Activity activity) {
        // An activity that is not an AppCompatActivity is ignored, and the previous current
        // activity stays in place.
        if (activity instanceof AppCompatActivity) {
            currentActivity = new WeakReference<>((AppCompatActivity) activity);
        }
    }
}
