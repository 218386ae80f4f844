/*
 * Thin adapter over the SDK's LoginManager singleton, giving callers one object to hold for login
 * prompts.
 */
package com.king.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

/**
 * Runs a login prompt for read or publish permissions through the SDK's login manager and answers
 * through the given callback.
 */
public class LoginManagerAdapter {
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        // Read and publish prompts make the same logIn call; only the permissions passed differ.
        LoginManager.getInstance().logIn(activity, permissions, callback);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().logIn(activity, permissions, callback);
    }
}
