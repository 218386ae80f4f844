/*
 * Public mutable fields, set by whoever builds the event and then read by native code.
 */
package com.king.facebook.eventdata;

import com.king.jnihelpers.UsedByNativeCode;

/**
 * The answer to one poll for app requests: how many there are, or the error.
 */
@UsedByNativeCode
public class MessagePollingEventData {
    public int numberOfMessagesAvailable;
    public boolean error;
    public String errorMessage;
}
