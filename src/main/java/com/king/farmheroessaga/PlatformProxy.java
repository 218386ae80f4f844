/*
 * Declares the native call that returns an engine handle, as a long, for the given activity.
 */
package com.king.farmheroessaga;

import android.app.Activity;

/**
 * Creates the engine's native instance for the activity.
 */
public class PlatformProxy {
    public static native long createNativeInstance(Activity activity);
}
