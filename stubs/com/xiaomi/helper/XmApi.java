/*
 * Stand-in for the Xiaomi store's ad and account helper, which is not rebuilt here: each call
 * only logs that it was made.
 */
package com.xiaomi.helper;

import android.app.Activity;
import android.util.Log;

public class XmApi {
    private static final String TAG = "XmApi";

    public static void initAD(Activity activity) {
        Log.i(TAG, "initAD " + activity.getClass().getSimpleName());
    }

    public static void onLauncherCreate(Activity activity) {
        Log.i(TAG, "onLauncherCreate " + activity.getClass().getSimpleName());
    }

    public static void onLauncherResume(Activity activity) {
        Log.i(TAG, "onLauncherResume " + activity.getClass().getSimpleName());
    }
}
