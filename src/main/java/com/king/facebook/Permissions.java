/*
 * Lets native code check and request Facebook login permissions. hasPermission answers at once
 * from the current access token. The two extend methods start a login flow asking for read or
 * publish permissions and report its outcome later as a PermissionEventData on the wrapper's
 * shared event queue. refreshPermissions asks the SDK to refresh the current token on the UI
 * thread and reports nothing itself.
 */
package com.king.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.PermissionEventData;
import com.king.jnihelpers.UsedByNativeCode;

import java.util.Arrays;

@UsedByNativeCode
public class Permissions {
    @UsedByNativeCode
    public boolean hasPermission(String permission){
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // With no logged-in token, every permission counts as missing and false is returned.
        if(currentAccessToken != null)
            return currentAccessToken.getPermissions().contains(permission);

        return false;
    }

    @UsedByNativeCode
    public void extendReadPermissions(String[] permissions) {
        Activity activity = ActivityHelper.getInstance().getActivity();
        FacebookSdkWrapper.getLoginManagerAdapter().logInWithReadPermissions(activity, Arrays.asList(permissions), new FacebookCallback<LoginResult>() {
            // Each call builds its own callback and event object, so each login flow yields one
            // event with success, canceled or errorMessage filled in.
            PermissionEventData permissionEventData = new PermissionEventData();

            @Override
            public void onSuccess(LoginResult loginResult) {
                permissionEventData.success = true;
                permissionEventData.accessToken = loginResult.getAccessToken().getToken();
                // Only the permissions granted by this flow are sent, not the whole set held by
                // the token.
                permissionEventData.readPermissions = loginResult.getRecentlyGrantedPermissions().toArray(new String[0]);
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
            }

            @Override
            public void onCancel() {
                // On cancel, success is left unset and only canceled marks the outcome, so native
                // code should check canceled first.
                permissionEventData.canceled = true;
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
            }

            @Override
            public void onError(FacebookException e) {
                // success is set to false explicitly, and errorMessage carries the exception's
                // text.
                permissionEventData.success = false;
                permissionEventData.errorMessage = e.getMessage();
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
            }
        });
    }

    @UsedByNativeCode
    public void extendPublishPermissions(String[] permissions) {
        Activity activity = ActivityHelper.getInstance().getActivity();
        // Works like the read flow above, but puts the newly granted permissions in
        // publishPermissions instead of readPermissions.
        FacebookSdkWrapper.getLoginManagerAdapter().logInWithPublishPermissions(activity, Arrays.asList(permissions), new FacebookCallback<LoginResult>() {
            PermissionEventData permissionEventData = new PermissionEventData();

            @Override
            public void onSuccess(LoginResult loginResult) {
                permissionEventData.success = true;
                permissionEventData.accessToken = loginResult.getAccessToken().getToken();
                permissionEventData.publishPermissions = loginResult.getRecentlyGrantedPermissions().toArray(new String[0]);
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
            }

            @Override
            public void onCancel() {
                permissionEventData.canceled = true;
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
            }

            @Override
            public void onError(FacebookException e) {
                permissionEventData.success = false;
                permissionEventData.errorMessage = e.getMessage();
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(permissionEventData));
            }
        });
    }

    @UsedByNativeCode
    public void refreshPermissions() {
        // The refresh runs on the UI thread, and its outcome is neither awaited nor queued as an
        // event, so callers see the new permissions only through later hasPermission calls.
        ActivityHelper.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccessToken.refreshCurrentAccessTokenAsync();
            }
        });
    }
}
