/*
 * Handles one incoming push per call on the IntentService worker thread. It reads the push extras,
 * queues a PROCESS event in NotificationCache and, when the push asks for it, shows a notification
 * whose tap opens the launch activity. Whenever the activity is not resumed, push events are kept
 * through the cache's written queue.
 */
package com.king.notification;

import android.app.IntentService;
import android.content.Intent;

import com.king.core.activityhelper.ActivityHelper;

import java.util.Objects;

import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID2;
import static com.king.notification.NotificationSchedulerKeys.KEY_PAYLOAD;
import static com.king.notification.NotificationSchedulerKeys.KEY_TT;
import static com.king.notification.NotificationSchedulerKeys.KEY_VISUAL_NOTIFICATION;

/**
 * Receives a push: queues it as a PROCESS event for PushNotificationSystem and shows it when it
 * asks for a visual notification. regId is the registration id that GCMSystem reported.
 */
@SuppressWarnings("deprecation")
public class GCMIntentService extends IntentService {
    public static String regId;

    public GCMIntentService() {
        // The name is given to the worker thread.
        super(GCMIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String message = intent.getStringExtra(KEY_MESSAGE.toString());
        String trackingType = intent.getStringExtra(KEY_TT.toString());
        String payload = intent.getStringExtra(KEY_PAYLOAD.toString());
        String messageId = intent.getStringExtra(KEY_MESSAGE_ID2.toString());

        // While the game's activity is away, the written queue holds the events that wait for it:
        // this one joins them there, and the activity restores them when it comes back.
        boolean resumed = ActivityHelper.getInstance().isResumed();
        // Loading before the add and writing after it keeps the waiting events in the written
        // queue alongside the new one.
        if (!resumed)
            NotificationCache.deserializeQueue(this);
        NotificationCache.add(new NotificationCache.OnNotificationRunnable(
                message, trackingType, payload, messageId, NotificationCache.NotificationType.PROCESS));
        if (!resumed)
            NotificationCache.serializeQueue(this);

        // parseBoolean is true only for "true" in any letter case; an absent extra gives null and
        // so no notification.
        if (Boolean.parseBoolean(intent.getStringExtra(KEY_VISUAL_NOTIFICATION.toString()))) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // The id is the message id's hash, or 0 when it is null, so a repeat of the same
            // message id replaces the shown notification. isLocal false puts NOTIFICATION 2 on the
            // tap, and the title is the app's label.
            Notifier.showNotification(
                    this,
                    Objects.hashCode(messageId),
                    launch.getComponent().getClassName(),
                    getApplicationInfo().loadLabel(getPackageManager()).toString(),
                    message,
                    trackingType,
                    messageId,
                    null,
                    false,
                    null,
                    payload);
        }
    }
}
