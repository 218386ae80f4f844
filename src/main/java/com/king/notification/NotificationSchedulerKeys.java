/*
 * Keys for notification fields in job extras and intent extras. toString returns the short stored
 * key, so readers and writers must use toString rather than name().
 */
package com.king.notification;

public enum NotificationSchedulerKeys {
    KEY_MESSAGE("msg"),
    KEY_ACTIVITY_CLASS_NAME("activityClassName"),
    KEY_TITLE("title"),
    KEY_MESSAGE_ID("messageId"),
    KEY_TRACKING_TYPE("trackingType"),
    KEY_TITLE_KEY("titleKey"),
    KEY_ID("id"),
    KEY_TT("tt"),
    KEY_PAYLOAD("pl"),
    KEY_IMAGE("img"),
    KEY_MESSAGE2("msg2"),
    KEY_LINK("link"),
    KEY_MESSAGE_ID2("msgid"),
    KEY_VISUAL_NOTIFICATION("visual_notification"),
    KEY_MEDIA_PATH("media_path");

    private final String key;

    private NotificationSchedulerKeys(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
