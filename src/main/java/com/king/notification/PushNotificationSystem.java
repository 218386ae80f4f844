/*
 * Declares native methods only; calling one before the native library that registers them is
 * loaded throws UnsatisfiedLinkError.
 */
package com.king.notification;

public class PushNotificationSystem {
    /**
     * Native entry points of push notifications: the registration id that GCMSystem got, and
     * the PROCESS and CLICK entries of NotificationCache.
     */
    public static native void onDeviceIdRegistered(String registrationId);

    /**
     * Both callbacks take the four values that the cache events hold, in the order the
     * OnNotificationRunnable constructor receives them.
     */
    public static native void onNotificationReceived(String message,
                                                     String trackingType,
                                                     String payload,
                                                     String uniqueMessageId);

    public static native void onNotificationClicked(String message,
                                                    String trackingType,
                                                    String payload,
                                                    String uniqueMessageId);
}
