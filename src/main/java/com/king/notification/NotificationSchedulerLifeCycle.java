/*
 * Turns taps on local notifications into queued LOCAL_CLICK events. The constructor registers
 * activity lifecycle and result listeners with the ActivityHelper singleton. onCreate, onNewIntent
 * and onActivityResult each pass an intent to handleLocalNotification, which queues an entry in
 * NotificationCache for later dispatch to native code. RemoveListeners unregisters the same
 * listener instances.
 */
package com.king.notification;

import android.content.Intent;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;
import com.king.logging.Logging;

import static com.king.logging.Logging.logInfo;
import static com.king.notification.NotificationSchedulerKeys.KEY_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID2;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE_KEY;
import static com.king.notification.NotificationSchedulerKeys.KEY_TT;

/**
 * Keep the code to be call on the Activity life cycle from the client that is required by notification system
 *
 */
public class NotificationSchedulerLifeCycle {
    private final static String TAG = NotificationSchedulerLifeCycle.class.getSimpleName();

    /**
     * Kept as fields so RemoveListeners can pass the exact instances that were registered.
     */
    private ActivityHelper.ActivityLifeCycleListener activityLifeCycleListener;
    private ActivityHelper.ActivityResultListener activityResultListener;

    public NotificationSchedulerLifeCycle()
    {
        logInfo(TAG, "NotificationSchedulerLifeCycle ctor()");
        /** Register the needed callback to deal with notifications when opening the activity. */
        final ActivityHelper activityHelper = ActivityHelper.getInstance();

        activityLifeCycleListener = new ActivityHelper.ActivityLifeCycleListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                logInfo(TAG, "### onCreate");
                // On creation the activity's launch intent is checked, which covers an app started
                // from a notification.
                handleLocalNotification(activityHelper.getActivity().getIntent());
            }

            @Override
            public void onNewIntent(Intent intent) {
                logInfo(TAG, "### onNewIntent");
                // Covers a tap delivered to an activity that is already running.
                handleLocalNotification(intent);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
            }
        };

        activityResultListener = new ActivityHelper.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // data may be null, in which case handleLocalNotification returns early.
                handleLocalNotification(data);
            }
        };

        activityHelper.addActivityLifeCycleListener(activityLifeCycleListener);
        activityHelper.addActivityResultListener(activityResultListener);
    }

    public void RemoveListeners()
    {
        final ActivityHelper activityHelper = ActivityHelper.getInstance();
        activityHelper.removeActivityLifeCycleListener(activityLifeCycleListener);
        activityHelper.removeActivityResultListener(activityResultListener);
    }

    private void handleLocalNotification(Intent intent) {
        if (intent == null || intent.getExtras() == null)
            return;

        logInfo(TAG, "handleLocalNotification");

        // getInt returns 0 when the key is missing, so only intents carrying NOTIFICATION = 1 are
        // treated as clicks.
        int fromNotification = intent.getExtras().getInt("NOTIFICATION");
        if (fromNotification == 1) {
            String trackingType = intent.getExtras().getString(KEY_TT.toString());
            String msgId = intent.getExtras().getString(KEY_MESSAGE_ID2.toString());
            // The titleKey extra becomes the message passed on to native code.
            String msg = intent.getExtras().getString(KEY_TITLE_KEY.toString());
            int id = intent.getExtras().getInt(KEY_ID.toString());

            Logging.logInfo(TAG, "msgId: " + id + " trackingType: " + trackingType + " uniqueMessageId: " + msgId);
            // The entry is queued rather than called directly, so the native handler runs at the
            // next NotificationCache.update; the payload is empty for local notifications.
            NotificationCache.add(new NotificationCache.OnNotificationRunnable(
                    msg,
                    trackingType,
                    "",
                    msgId,
                    NotificationCache.NotificationType.LOCAL_CLICK));
        }
    }



}
