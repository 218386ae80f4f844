/*
 * Immutable wrapper whose single field native code reads; instances come only from create, since
 * the constructor is private.
 */
package com.king.facebook;

import com.king.jnihelpers.UsedByNativeCode;

/**
 * One event for native code on the SDK event queue, carrying its event data.
 */
public class SdkEvent {
    @UsedByNativeCode
    public final Object eventData;

    private SdkEvent(Object eventData) {
        this.eventData = eventData;
    }

    public static SdkEvent create(Object eventData) {
        return new SdkEvent(eventData);
    }
}
