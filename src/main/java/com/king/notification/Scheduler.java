/*
 * Implemented by AlarmScheduler and JobScheduler, both keyed by the int id, so rescheduling an id
 * replaces its earlier notification.
 */
package com.king.notification;

/**
 * Schedules local notifications for NotificationScheduler. unixTimestamp is the moment to show
 * one, in milliseconds since the epoch.
 */
public interface Scheduler {
    void showNotificationAt(int id, String message, String title, long unixTimestamp, String activityClassName, String trackingType, String messageId, String titleKey);

    void cancelNotification(int id);

    void cancelAllNotifications();
}
