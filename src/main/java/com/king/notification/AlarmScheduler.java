/*
 * Turns each scheduled notification into a wake-up alarm whose broadcast carries every
 * notification field as an extra, and NotificationReceiver reads them back and hands them to
 * Notifier. The notification id serves as the PendingIntent request code, the preference key and
 * the Notifier id, so scheduling and cancelling must use the same id. Every public method needs
 * KsdkCoreActivityHelper to hold an activity, which is the context for the alarm service, the
 * preferences and the intents.
 */
package com.king.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.king.sdk.core.KsdkCoreActivityHelper;

import static com.king.notification.NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME;
import static com.king.notification.NotificationSchedulerKeys.KEY_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE_KEY;
import static com.king.notification.NotificationSchedulerKeys.KEY_TRACKING_TYPE;

/**
 * Schedules each notification as an alarm whose NotificationReceiver shows it. Used where
 * JobSchedulerService is not declared. The ids of the alarms set are kept in preferences, so
 * cancelAllNotifications also reaches alarms set by an earlier process.
 */
public class AlarmScheduler implements Scheduler {
    /**
     * Preferences file of scheduled ids: each key is String.valueOf(id), the value is always true,
     * and only the key set is read.
     */
    private final static String ALARM_IDS_PREFERENCES = "NotificationAlarmIds";

    @Override
    public void showNotificationAt(int id, String message, String title, long unixTimestamp, String activityClassName, String trackingType, String messageId, String titleKey) {
        Context context = KsdkCoreActivityHelper.getInstance().getActivity();
        // These extra keys must match the ones NotificationReceiver reads; an absent int id would
        // come back as 0.
        Intent intent = new Intent(context, NotificationReceiver.class)
                .putExtra(KEY_ID.toString(), id)
                .putExtra(KEY_MESSAGE.toString(), message)
                .putExtra(KEY_TITLE.toString(), title)
                .putExtra(KEY_ACTIVITY_CLASS_NAME.toString(), activityClassName)
                .putExtra(KEY_TRACKING_TYPE.toString(), trackingType)
                .putExtra(KEY_MESSAGE_ID.toString(), messageId)
                .putExtra(KEY_TITLE_KEY.toString(), titleKey);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Setting id 5 twice leaves
        // one alarm, because the PendingIntent is the same one and FLAG_UPDATE_CURRENT swaps in
        // the newer extras.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, unixTimestamp, alarmIntent(context, id, intent));
        // apply writes in the background; a duplicate id just rewrites the same key.
        alarmIds(context).edit().putBoolean(String.valueOf(id), true).apply();
    }

    @Override
    public void cancelNotification(int id) {
        Context context = KsdkCoreActivityHelper.getInstance().getActivity();
        // A PendingIntent matches the one set when its request code and intent's target match.
        alarmManager(context).cancel(alarmIntent(context, id, new Intent(context, NotificationReceiver.class)));
        alarmIds(context).edit().remove(String.valueOf(id)).apply();
    }

    @Override
    public void cancelAllNotifications() {
        Context context = KsdkCoreActivityHelper.getInstance().getActivity();
        // The keys were written from ints, so parseInt restores them, e.g. "-3" gives -3; with no
        // saved ids nothing runs.
        for (String id : alarmIds(context).getAll().keySet()) {
            cancelNotification(Integer.parseInt(id));
        }
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The id as request code keeps each notification's PendingIntent separate, and FLAG_IMMUTABLE
     * is the mutability flag that newer platforms require.
     */
    private static PendingIntent alarmIntent(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences alarmIds(Context context) {
        return context.getSharedPreferences(ALARM_IDS_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Shows the notification of an alarm that went off, from the extras it was set with.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isLocal true marks the tap intent as NOTIFICATION 1, mediaPath null means no
            // picture, and this overload supplies an empty payload.
            Notifier.showNotification(
                    context,
                    intent.getIntExtra(KEY_ID.toString(), 0),
                    intent.getStringExtra(KEY_ACTIVITY_CLASS_NAME.toString()),
                    intent.getStringExtra(KEY_TITLE.toString()),
                    intent.getStringExtra(KEY_MESSAGE.toString()),
                    intent.getStringExtra(KEY_TRACKING_TYPE.toString()),
                    intent.getStringExtra(KEY_MESSAGE_ID.toString()),
                    intent.getStringExtra(KEY_TITLE_KEY.toString()),
                    true,
                    null);
        }
    }
}
