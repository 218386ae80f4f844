/*
 * Static holder of the one event queue and the one login adapter for the whole process. The queue
 * is a ConcurrentLinkedQueue, so events can be offered and polled from different threads without
 * locking.
 */
package com.king.facebook;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds the queue of SDK events that native code drains, and the login manager adapter that the
 * permission prompts go through.
 */
public class FacebookSdkWrapper {
    private static final Queue<SdkEvent> sEventQueue = new ConcurrentLinkedQueue<SdkEvent>();
    private static final LoginManagerAdapter sLoginManagerAdapter = new LoginManagerAdapter();

    public static Queue<SdkEvent> GetEventQueue() {
        return sEventQueue;
    }

    public static LoginManagerAdapter getLoginManagerAdapter() {
        return sLoginManagerAdapter;
    }
}
