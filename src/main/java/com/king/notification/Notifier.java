/*
 * Builds and posts a notification for a local or push message, and cancels shown ones by id. The
 * notification id is also the request code of the tap PendingIntent, so each id keeps its own tap
 * extras, and posting the same id again replaces both the notification and its extras. From
 * Android O on, every notification goes through one channel that is created on demand and named
 * after the app.
 */
package com.king.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;

import static com.king.notification.NotificationSchedulerKeys.KEY_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID2;
import static com.king.notification.NotificationSchedulerKeys.KEY_PAYLOAD;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE_KEY;
import static com.king.notification.NotificationSchedulerKeys.KEY_TT;

/**
 * Shows local and push notifications. A tap opens the given activity with extras that mark it as
 * coming from a notification: NOTIFICATION is 1 for a local one (read by
 * NotificationSchedulerLifeCycle) and 2 for a push one (read by GCMServiceLifeCycleHelper).
 */
public class Notifier {
    private final static String CHANNEL_ID = "notifications";

    /**
     * False when the user has turned off notifications for the app.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return notificationManager(context).areNotificationsEnabled();
    }

    public static void showNotification(Context context, int id, String activityClassName, String title, String message, String trackingType, String messageId, String titleKey, boolean isLocal, String mediaPath) {
        // Local notifications pass no payload, so their tap carries an empty payload.
        showNotification(context, id, activityClassName, title, message, trackingType, messageId, titleKey, isLocal, mediaPath, "");
    }

    /**
     * The payload is handed on by a push notification's tap.
     */
    public static void showNotification(Context context, int id, String activityClassName, String title, String message, String trackingType, String messageId, String titleKey, boolean isLocal, String mediaPath, String payload) {
        NotificationManager manager = notificationManager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the settings the user gave it,
            // so repeating this on every post is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // setClassName with the context targets activityClassName inside this app's package; the
        // extras mirror the notification so the tapped activity can queue it.
        Intent intent = new Intent()
                .setClassName(context, activityClassName)
                .putExtra("NOTIFICATION", isLocal ? 1 : 2)
                .putExtra(KEY_TT.toString(), trackingType)
                .putExtra(KEY_MESSAGE_ID2.toString(), messageId)
                .putExtra(KEY_TITLE_KEY.toString(), titleKey)
                .putExtra(KEY_ID.toString(), id)
                .putExtra(KEY_MESSAGE.toString(), message)
                .putExtra(KEY_PAYLOAD.toString(), payload);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The big picture is shown only when the path names an existing file; a null path skips
        // it.
        if (mediaPath != null && new File(mediaPath).exists()) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(BitmapFactory.decodeFile(mediaPath)));
        }
        manager.notify(id, builder.build());
    }

    /**
     * Removes a notification that is already shown; it does not touch anything a Scheduler has
     * queued.
     */
    public static void cancelNotification(Context context, int id) {
        notificationManager(context).cancel(id);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
