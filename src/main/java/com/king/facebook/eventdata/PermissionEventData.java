/*
 * Public mutable fields filled by the event's producer; the two arrays keep read and publish
 * permissions apart for native code.
 */
package com.king.facebook.eventdata;

import com.king.jnihelpers.UsedByNativeCode;

/**
 * The answer to one permission prompt: success with the token and the permissions it granted,
 * cancel, or the error.
 */
@UsedByNativeCode
public class PermissionEventData {
    public boolean success;
    public boolean canceled;
    public String errorMessage;
    public String accessToken;
    public String[] readPermissions;
    public String[] publishPermissions;
}
