/*
 * Hooks NotificationCache into the activity lifecycle so push events survive while the activity is
 * away: pause writes the queue and resume reads it back. It also turns a tap on a push
 * notification into a CLICK event, whether the tap started the activity (its launch intent in
 * onCreate) or reached a running one (onNewIntent). Each instance registers one more listener on
 * the shared ActivityHelper.
 */
package com.king.notification;

import android.content.Intent;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;

import static com.king.logging.Logging.logInfo;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID2;
import static com.king.notification.NotificationSchedulerKeys.KEY_PAYLOAD;
import static com.king.notification.NotificationSchedulerKeys.KEY_TT;

/**
 * Listens to the activity for push notifications: the queue is written when the activity goes
 * away and restored when it comes back, and a tap on a push notification is queued as CLICK.
 */
public class GCMServiceLifeCycleHelper {
    private final static String TAG = GCMServiceLifeCycleHelper.class.getSimpleName();

    public GCMServiceLifeCycleHelper() {
        logInfo(TAG, "GCMServiceLifeCycleHelper ctor()");
        final ActivityHelper activityHelper = ActivityHelper.getInstance();

        activityHelper.addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                // This is the intent that started the activity, which is Notifier's tap intent
                // when a push notification was tapped.
                handlePushNotification(activityHelper.getActivity().getIntent());
            }

            @Override
            public void onNewIntent(Intent intent) {
                handlePushNotification(intent);
            }

            @Override
            public void onResume() {
                NotificationCache.deserializeQueue(activityHelper.getActivity());
            }

            @Override
            public void onPause() {
                NotificationCache.serializeQueue(activityHelper.getActivity());
            }

            @Override
            public void onDestroy() {
            }
        });
        // Made while the activity is in front: its onResume has gone by, so the written queue is restored now.
        if (activityHelper.isResumed())
            NotificationCache.deserializeQueue(activityHelper.getActivity());
    }

    private static void handlePushNotification(Intent intent) {
        // Only push taps pass: getInt gives 0 when NOTIFICATION is absent, and local taps carry 1.
        if (intent == null || intent.getExtras() == null || intent.getExtras().getInt("NOTIFICATION") != 2)
            return;

        logInfo(TAG, "handlePushNotification");
        // The extras read here are the ones Notifier put on the tap intent under the same keys.
        NotificationCache.add(new NotificationCache.OnNotificationRunnable(
                intent.getStringExtra(KEY_MESSAGE.toString()),
                intent.getStringExtra(KEY_TT.toString()),
                intent.getStringExtra(KEY_PAYLOAD.toString()),
                intent.getStringExtra(KEY_MESSAGE_ID2.toString()),
                NotificationCache.NotificationType.CLICK));
    }
}
