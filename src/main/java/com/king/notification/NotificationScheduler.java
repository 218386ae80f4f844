/*
 * Native-facing entry point for scheduling local notifications. It picks one Scheduler backend at
 * construction and forwards show and cancel requests to it. Its NotificationSchedulerLifeCycle
 * field registers activity listeners, which tearDown removes.
 */
package com.king.notification;

import android.os.Build;

import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;
import com.king.sdk.core.KsdkCoreActivityHelper;

@UsedByNativeCode
public class NotificationScheduler {
    private final static String TAG = NotificationScheduler.class.getSimpleName();
    private Scheduler scheduler;
    /**
     * Constructing this field registers activity listeners immediately, so each
     * NotificationScheduler should be paired with a tearDown call.
     */
    private NotificationSchedulerLifeCycle notificationSchedulerLifeCycle = new NotificationSchedulerLifeCycle();

    @UsedByNativeCode
    public NotificationScheduler() {
        // JobScheduler is chosen only on API 21 or later and when JobSchedulerService resolves;
        // otherwise AlarmScheduler is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && JobSchedulerService.isServiceAvailable(KsdkCoreActivityHelper.getInstance().getActivity()))
            scheduler = new JobScheduler();
        else
            scheduler = new AlarmScheduler();
    }

    @UsedByNativeCode
    public void tearDown() {
        notificationSchedulerLifeCycle.RemoveListeners();
    }

    @UsedByNativeCode
    public void showNotificationAt(int id, String message, String title, long unixTimestamp, String activityClassName, String trackingType, String messageId, String titleKey) {
        Logging.logInfo(TAG, "showNotificationAt id: " + id + " millis: " + unixTimestamp);
        scheduler.showNotificationAt(id, message, title, unixTimestamp, activityClassName, trackingType, messageId, titleKey);
    }

    @UsedByNativeCode
    public void cancelNotification(int id) {
        scheduler.cancelNotification(id);
        // Also removes an already displayed notification with the same id, not only the pending
        // schedule.
        Notifier.cancelNotification(KsdkCoreActivityHelper.getInstance().getActivity(), id);
    }

    @UsedByNativeCode
    public void cancelAllNotifications() {
        scheduler.cancelAllNotifications();
    }
}
