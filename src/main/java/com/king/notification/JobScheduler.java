/*
 * Hands each notification to the platform job scheduler as a one-shot job for JobSchedulerService,
 * with the notification fields in the job's extras. The notification id is also the job id, so
 * scheduling an id that already has a job replaces that job, and cancelling by id removes it.
 */
package com.king.notification;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.king.sdk.core.KsdkCoreActivityHelper;

import static com.king.notification.NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME;
import static com.king.notification.NotificationSchedulerKeys.KEY_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE;
import static com.king.notification.NotificationSchedulerKeys.KEY_MESSAGE_ID;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE;
import static com.king.notification.NotificationSchedulerKeys.KEY_TITLE_KEY;
import static com.king.notification.NotificationSchedulerKeys.KEY_TRACKING_TYPE;

/**
 * Schedules each notification as a job for JobSchedulerService under the notification's id, due
 * at its moment.
 */
public class JobScheduler implements Scheduler {

    @Override
    public void showNotificationAt(int id, String message, String title, long unixTimestamp, String activityClassName, String trackingType, String messageId, String titleKey) {
        Context context = KsdkCoreActivityHelper.getInstance().getActivity();
        // Job extras must be a PersistableBundle; the keys match the ones AlarmScheduler puts on
        // its intent.
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(KEY_ID.toString(), id);
        extras.putString(KEY_MESSAGE.toString(), message);
        extras.putString(KEY_TITLE.toString(), title);
        extras.putString(KEY_ACTIVITY_CLASS_NAME.toString(), activityClassName);
        extras.putString(KEY_TRACKING_TYPE.toString(), trackingType);
        extras.putString(KEY_MESSAGE_ID.toString(), messageId);
        extras.putString(KEY_TITLE_KEY.toString(), titleKey);
        // Milliseconds from now to the target moment, never negative: a moment 10 s ahead gives
        // 10000, and one already past gives 0 so the job runs as soon as it can.
        long delay = Math.max(0, unixTimestamp - System.currentTimeMillis());
        // Equal latency and deadline pin the run to that moment instead of a window.
        platformScheduler().schedule(new JobInfo.Builder(id, new ComponentName(context, JobSchedulerService.class))
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay)
                .setExtras(extras)
                .build());
    }

    @Override
    public void cancelNotification(int id) {
        platformScheduler().cancel(id);
    }

    @Override
    public void cancelAllNotifications() {
        // cancelAll drops every job this app scheduled, not only notification jobs.
        platformScheduler().cancelAll();
    }

    private static android.app.job.JobScheduler platformScheduler() {
        Context context = KsdkCoreActivityHelper.getInstance().getActivity();
        return (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
