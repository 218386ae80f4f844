/*
 * Process-wide singleton that remembers one current activity and passes that activity's lifecycle
 * calls and activity results to registered listeners. GameActivity sets the activity and calls the
 * dispatch methods; other code registers listeners and reads getActivity or isResumed, possibly
 * from other threads, which is why those fields are volatile. Listeners are called in the order
 * they were added.
 */
package com.king.core.activityhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current game activity and hands its lifecycle and activity results to the listeners
 * that other parts of the game register.
 */
public class ActivityHelper {
    public interface ActivityLifeCycleListener {
        void onCreate(Bundle savedInstanceState);
        void onNewIntent(Intent intent);
        void onResume();
        void onPause();
        void onDestroy();
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final ActivityHelper sInstance = new ActivityHelper();

    private volatile Activity mActivity;
    private volatile boolean mResumed;
    /**
     * Copy-on-write lists let a listener add or remove listeners during a dispatch; the running
     * loop keeps the snapshot it started with, so such changes take effect from the next call.
     */
    private final List<ActivityLifeCycleListener> mLifeCycleListeners = new CopyOnWriteArrayList<ActivityLifeCycleListener>();
    private final List<ActivityResultListener> mResultListeners = new CopyOnWriteArrayList<ActivityResultListener>();

    public static ActivityHelper getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Whether the activity is in front: between its onResume and its onPause. */
    public boolean isResumed() {
        return mResumed;
    }

    /**
     * Null is allowed and means no activity; GameActivity clears it on destroy.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice per event; remove
     * drops only the first occurrence.
     */
    public void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        mLifeCycleListeners.add(listener);
    }

    public void removeActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        mLifeCycleListeners.remove(listener);
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        mResultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        mResultListeners.remove(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners)
            listener.onCreate(savedInstanceState);
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners)
            listener.onNewIntent(intent);
    }

    public void onResume() {
        // Set before the listeners run, so they already see the activity as resumed.
        mResumed = true;
        for (ActivityLifeCycleListener listener : mLifeCycleListeners)
            listener.onResume();
    }

    public void onPause() {
        // Cleared before dispatch, so listeners in onPause already see isResumed as false.
        mResumed = false;
        for (ActivityLifeCycleListener listener : mLifeCycleListeners)
            listener.onPause();
    }

    public void onDestroy() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners)
            listener.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : mResultListeners)
            listener.onActivityResult(requestCode, resultCode, data);
    }
}
