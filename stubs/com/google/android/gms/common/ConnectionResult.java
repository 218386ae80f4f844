/*
 * Stand-in for Google Play Services' ConnectionResult, which is not rebuilt here: only the
 * result code that the game checks.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
