/*
 * Stand-in for the Facebook SDK's access token (the sign-in service is not rebuilt here): a token
 * with the permissions granted to it, and the app's current token, which the login stand-in sets.
 */
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static volatile AccessToken sCurrentAccessToken;

    private final String mToken;
    private final Set<String> mPermissions;

    public AccessToken(String token, Set<String> permissions) {
        mToken = token;
        mPermissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /**
     * Only sets the field; the Facebook SDK also caches the new token and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    /** There is no service to ask here, so the current token stays as it is. */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getToken() {
        return mToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }
}
