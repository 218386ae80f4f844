/*
 * Keeps the activity from init in a static field and mirrors it into KsdkCoreActivityHelper: set
 * on init and on resume, cleared on destroy. onCreate and onNewIntent only log their intent.
 */
package com.king.ksdk;

import android.app.Activity;
import android.content.Intent;

import com.king.logging.Logging;
import com.king.sdk.core.KsdkCoreActivityHelper;

/**
 * Entry point of the SDK: init hands it the activity, the lifecycle calls keep that activity
 * current for the SDK's parts.
 */
public class KingSDK {
    private static final String TAG = KingSDK.class.getSimpleName();
    private static Activity sActivity;

    public static void init(Activity activity, boolean debug) {
        Logging.logInfo(TAG, "init debug: " + debug);
        sActivity = activity;
        KsdkCoreActivityHelper.getInstance().setActivity(activity);
    }

    public static void onCreate(Intent intent) {
        Logging.logInfo(TAG, "onCreate " + intent);
    }

    public static void onNewIntent(Intent intent) {
        Logging.logInfo(TAG, "onNewIntent " + intent);
    }

    public static void onResume() {
        // Puts this activity back in the helper in case another one replaced it while this one was
        // paused.
        KsdkCoreActivityHelper.getInstance().setActivity(sActivity);
    }

    public static void onDestroy() {
        // Cleared only if the helper still holds this activity, so an activity set by other code
        // is kept.
        if (KsdkCoreActivityHelper.getInstance().getActivity() == sActivity)
            KsdkCoreActivityHelper.getInstance().setActivity(null);
        sActivity = null;
    }
}
