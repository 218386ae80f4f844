/*
 * Bridge to native code, called when a queued local notification click is dispatched.
 */
package com.king.notification;

public class LocalNotificationSystem {
    public static native void onNotificationClicked(String message,
                                                    String trackingType,
                                                    String uniqueMessageId);
}
