/*
 * Thin static wrappers over android.util.Log at info, warning and error levels; logException
 * always uses the tag "Exception" and passes the throwable so its stack trace is logged.
 */
package com.king.logging;

import android.util.Log;

/**
 * Log calls of the game's Java side, written to the platform log.
 */
public class Logging {
    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String message, Throwable throwable) {
        Log.e("Exception", message, throwable);
    }
}
