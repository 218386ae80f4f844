/*
 * Process-wide holder of one activity reference, which is null until setActivity is called.
 */
package com.king.sdk.core;

import android.app.Activity;

/**
 * The activity that the SDK's parts work with, kept current by KingSDK.
 */
public class KsdkCoreActivityHelper {
    private static final KsdkCoreActivityHelper sInstance = new KsdkCoreActivityHelper();

    /**
     * volatile so that a setActivity on one thread is seen by getActivity on any other.
     */
    private volatile Activity mActivity;

    public static KsdkCoreActivityHelper getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
