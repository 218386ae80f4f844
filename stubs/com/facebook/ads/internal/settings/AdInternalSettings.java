/*
 * Stand-in for Audience Network's internal settings (the ad service is not rebuilt here): the
 * test mode flag that ad requests are made under.
 */
package com.facebook.ads.internal.settings;

public class AdInternalSettings {
    private static volatile boolean sTestMode;

    /**
     * Nothing in this stub reads the flag, so ads load the same either way; in the SDK, test mode
     * serves test ads.
     */
    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }
}
