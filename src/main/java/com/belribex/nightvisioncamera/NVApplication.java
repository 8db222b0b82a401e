package com.belribex.nightvisioncamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belribex.nightvisioncamera.utils.SharedPrefHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the process once: it stores itself for static access, creates the Crashlytics handle,
 * initialises the preference helper and the image loader, and counts visible activities. All of
 * this runs in onCreate before any activity, so other code can call SharedPrefHelper.getInstance
 * and ImageLoader without setting them up. isAdShowed lives on the single instance and is shared
 * by every screen for the life of the process.
 */
public class NVApplication extends Application {
    /** Local broadcast that asks the camera screen to show an interstitial. */
    public static final String SHOW_AD = "com.belribex.nightvisioncamera.SHOW_AD";
    public static FirebaseCrashlytics firebaseCrashlytics;
    private static NVApplication instance;
    /** Counts the activities that are started and not yet stopped. */
    private static int visibleActivities;
    /** Set once an interstitial was shown from the first page. */
    public boolean isAdShowed;

    public static NVApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isAnyActivityVisible() {
        // True while at least one activity is between onStart and onStop; two started activities
        // during a transition give a count of 2.
        return visibleActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getContext and getInstance return this object to everything started
        // afterwards; before onCreate they return null.
        instance = this;
        visibleActivities = 0;
        firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        SharedPrefHelper.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Started and stopped calls pair up for each activity, so the counter returns to 0
                // when the app goes to the background.
                visibleActivities++;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                visibleActivities--;
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
