/*
 * Queues notification events and replays them to native handlers on whatever thread calls update.
 * Producers enqueue OnNotificationRunnable entries with add. update drains the queue and runs each
 * entry, which dispatches by NotificationType to PushNotificationSystem or
 * LocalNotificationSystem. The pending queue can be written to a private file and restored from
 * it, so queued events can outlive the process.
 */
package com.king.notification;

import android.content.Context;

import com.king.logging.Logging;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NotificationCache {
    private final static String TAG = NotificationCache.class.getSimpleName();
    private final static String QUEUE_FILE = "notifications_queue";
    /**
     * A blocking queue is thread-safe, so add can be called from any thread while update drains
     * it.
     */
    private static BlockingQueue<OnNotificationRunnable> mMainThreadCallbacks = new LinkedBlockingQueue<OnNotificationRunnable>();
    /**
     * Holds one drained batch during update. Because it is shared, update should run from one
     * thread at a time.
     */
    private static Collection<OnNotificationRunnable> mTempCallbacks = new ArrayList<OnNotificationRunnable>();

    enum NotificationType {
        PROCESS,
        CLICK,
        LOCAL_CLICK;
    }

    static void add(OnNotificationRunnable notification) {
        mMainThreadCallbacks.add(notification);
    }

    public static void update() {
        mTempCallbacks.clear();
        // drainTo moves everything queued at this moment in one step, so entries added while the
        // batch runs wait for the next update.
        mMainThreadCallbacks.drainTo(mTempCallbacks);
        for (Runnable runnable : mTempCallbacks) {
            runnable.run();
        }
    }

    static void serializeQueue(Context context) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream os = null;
        try {
            fileOutputStream = context.openFileOutput(QUEUE_FILE, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fileOutputStream);
            // Entries are moved out of the live queue into a serializable copy, so after this call
            // the in-memory queue is empty and the file holds them.
            ConcurrentLinkedQueue copyQueue = new ConcurrentLinkedQueue();
            mMainThreadCallbacks.drainTo(copyQueue);
            os.writeObject(copyQueue);
        } catch (Exception e) {
            Logging.logError(TAG, "Error serializing queue: " + e);
        } finally {
            closeQuietly(os);
            closeQuietly(fileOutputStream);
        }
    }

    static void deserializeQueue(Context context) {
        // Builds the same path that openFileOutput uses for QUEUE_FILE. If the file is missing,
        // nothing was saved and nothing is restored.
        File file = new File(context.getFilesDir() + File.separator + QUEUE_FILE);
        if (!file.exists())
            return;

        FileInputStream fileInputStream = null;
        ObjectInputStream is = null;
        try {
            fileInputStream = context.openFileInput(QUEUE_FILE);
            is = new ObjectInputStream(fileInputStream);
            ConcurrentLinkedQueue copyQueue = (ConcurrentLinkedQueue) is.readObject();
            if (copyQueue != null) {
                // Restored entries are appended behind any already queued, and update runs them in
                // that order.
                mMainThreadCallbacks.addAll(copyQueue);
            }
        } catch (Exception e) {
            Logging.logError(TAG, "Error deserializing queue: " + e);
        } finally {
            closeQuietly(is);
            closeQuietly(fileInputStream);
        }
    }

    // -----------
    // Private
    // -----------
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // A close failure is logged rather than rethrown, so the caller still closes the
            // second stream.
            Logging.logException("Closing quietly", e);
        }
    }
    
    /**
     * Serializable so serializeQueue can write pending entries; every field is a String or the
     * enum.
     */
    static class OnNotificationRunnable implements Runnable, Serializable {
        private final String message;
        private final String trackingType;
        private final String payload;
        private final String messageId;
        private final NotificationType type;

        public OnNotificationRunnable(String message, String trackingType, String payload, String messageId, NotificationType type) {
            this.message = message;
            this.trackingType = trackingType;
            this.payload = payload;
            this.messageId = messageId;
            this.type = type;
        }

        @Override
        public void run() {
            switch (type) {
                case PROCESS:
                    PushNotificationSystem.onNotificationReceived(message, trackingType, payload, messageId);
                    break;
                case CLICK:
                    PushNotificationSystem.onNotificationClicked(message, trackingType, payload, messageId);
                    break;
                // LOCAL_CLICK drops the payload, matching the three-argument native call.
                case LOCAL_CLICK:
                    LocalNotificationSystem.onNotificationClicked(message, trackingType, messageId);
                    break;
            }
        }
    }
}
