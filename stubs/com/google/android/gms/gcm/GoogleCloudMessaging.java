/*
 * Stand-in for Google Cloud Messaging's client, which is not rebuilt here: register hands out a
 * registration id made from the app's package and the sender id, and fails for an empty sender.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * No network call is made, so unlike GCM this never blocks and never fails for lack of a
     * connection.
     */
    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty())
            throw new IOException("INVALID_SENDER");
        return mContext.getPackageName() + ":" + senderId;
    }
}
