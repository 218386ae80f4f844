/*
 * Stand-in for the Facebook SDK's Graph request error (the SDK is not rebuilt here): its message.
 */
package com.facebook;

/**
 * Carries only a message, unlike the SDK's error, which also has codes.
 */
public class FacebookRequestError {
    private final String mErrorMessage;

    public FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
