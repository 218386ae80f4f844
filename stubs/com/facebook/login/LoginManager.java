/*
 * Stand-in for the Facebook SDK's login manager (the sign-in service is not rebuilt here): a login
 * answers on the main thread by granting the requested permissions to a new token, which keeps
 * those of the current token and becomes the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * No login dialog opens and the activity is ignored; unlike the SDK, every login succeeds, so
     * the callback's onCancel and onError never run.
     */
    public void logIn(Activity activity, final Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Set<String> granted = new HashSet<String>(permissions);
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    granted.addAll(current.getPermissions());
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), granted);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token, new HashSet<String>(permissions)));
            }
        });
    }
}
