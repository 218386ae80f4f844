/*
 * Obtains a GCM registration ID for the device and hands it to PushNotificationSystem and to
 * GCMIntentService.regId. initialize stores the sender ID and checks Google Play Services through
 * reflection. It then either reuses the ID kept in private shared preferences or requests a new
 * one on a background task, which stores it together with the app's versionCode. A stored ID
 * counts only while that versionCode matches the installed one, so an app update forces a fresh
 * registration. Preference and package lookups go through the activity held by
 * KsdkCoreActivityHelper, so that activity must be set before these calls.
 */
package com.king.notification;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;
import com.king.sdk.core.KsdkCoreActivityHelper;

import java.io.IOException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class GCMSystem {
    private static final String TAG = GCMSystem.class.getSimpleName();

    /**
     * Set by initialize and read later by the background registration task, so it is assigned
     * before registerInBackground runs.
     */
    public static String GCM_SENDER_ID = "";

    public final static String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static String REG_ID_PREFERENCES = "RegistrationId";
    /**
     * Created on the first initialize call that passes the support check; later calls only log, so
     * at most one helper exists per process.
     */
    private static GCMServiceLifeCycleHelper mLifeCycleHelper = null;

    @UsedByNativeCode
    public synchronized static void initialize(String gcmSenderID) {
        GCM_SENDER_ID = gcmSenderID;

        // On devices without Play Services this returns early, so neither registration nor the
        // lifecycle helper happens.
        if (!isSupported())
        {
            return;
        }

        if (isSupported()) {
            final String regid = getRegistrationId();

            // An empty result means either no stored ID or an app version change; in both cases a
            // new registration is requested, and its result arrives asynchronously.
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                GCMIntentService.regId = regid;
                PushNotificationSystem.onDeviceIdRegistered(regid);
            }
        }

        if (mLifeCycleHelper == null)
        {
            mLifeCycleHelper = new GCMServiceLifeCycleHelper();

        }
        else
        {
            Logging.logInfo(TAG, "GCMServiceLifeCycleHelper already created");
        }
    }

    /**
     * Returns the cached ID, or "" when none is stored or it was saved under a different
     * versionCode.
     */
    private static String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        final String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            Logging.logInfo(TAG, "Registration not found.");
            return "";
        }

        // The Integer.MIN_VALUE default keeps a missing version from matching a real versionCode.
        // For example, an ID saved under 41 with the app now at 42 returns "", so initialize
        // registers again.
        final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        final int currentVersion = getAppVersion();

        if (registeredVersion != currentVersion) {
            Logging.logInfo(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    private static SharedPreferences getGCMPreferences() {
        Activity activity = KsdkCoreActivityHelper.getInstance().getActivity();
        return activity.getSharedPreferences(REG_ID_PREFERENCES, Context.MODE_PRIVATE);
    }

    @UsedByNativeCode
    public static boolean isSupported() {
        // The -1 from a failed reflective check also differs from SUCCESS, so a missing or
        // misconfigured Play Services library reads as unsupported.
        final int checkResult = isGooglePlayServicesAvailable();
        if (checkResult != ConnectionResult.SUCCESS) {
            Logging.logInfo(TAG, "GMS is not supported on this device. Result Code: " + checkResult);
        }

        return checkResult == ConnectionResult.SUCCESS;
    }

    @UsedByNativeCode
    public static boolean areNotificationsEnabled() {
        return Notifier.areNotificationsEnabled(KsdkCoreActivityHelper.getInstance().getActivity());
    }

    private static void storeRegistrationId(final String registrationId) {
        final SharedPreferences prefs = getGCMPreferences();
        final int appVersion = getAppVersion();

        Logging.logInfo(TAG, "Saving regId on app version " + appVersion);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, and the ID and version go in one edit so they stay paired.
        editor.commit();
    }

    /**
     * Looks up GooglePlayServicesUtil by reflection, so a missing or unusable class is caught and
     * reported as -1 instead of thrown.
     */
    private static int isGooglePlayServicesAvailable() {
        try {
            final Class gpsUtilsClass = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            final Method method = gpsUtilsClass.getMethod("isGooglePlayServicesAvailable", Context.class);
            // The target method is static, so the receiver passed to invoke is ignored.
            final Integer resultCode = (Integer) method.invoke(gpsUtilsClass, KsdkCoreActivityHelper.getInstance().getActivity());

            if (resultCode != ConnectionResult.SUCCESS) {
                Logging.logInfo(TAG, "Google Play Services is not available. Return Code: " + resultCode);
            }

            return resultCode;

        } catch (Exception e) {
            Logging.logException("Google Play Services is not available or is not properly configured for the game. So can't be used. " +
                            "Should not a problem for devices without google play services installed or version that don't need google play, like China or Amazon builds.", e);
        }

        return -1;
    }

    private static void registerInBackground() {
        Activity activity = KsdkCoreActivityHelper.getInstance().getActivity();
        // The AsyncTask is created and started from the UI thread, while the blocking register
        // call runs in doInBackground.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // register blocks on the network. On IOException nothing is stored, so
                            // the next initialize finds no ID and tries again.
                            String regid = GoogleCloudMessaging.getInstance(KsdkCoreActivityHelper.getInstance().getActivity()).register(GCM_SENDER_ID);
                            GCMIntentService.regId = regid;
                            PushNotificationSystem.onDeviceIdRegistered(regid);

                            // Persist the registration ID
                            storeRegistrationId(regid);
                        } catch (IOException e) {
                            Logging.logInfo(TAG, "Fail to get the RegistrationId");
                        }

                        return null;
                    }
                }.execute(null, null, null);
            }
        });
    }

    /**
     * Reads the versionCode of this app's own package; a NameNotFoundException is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion() {
        try {
            return KsdkCoreActivityHelper
                    .getInstance()
                    .getActivity()
                    .getPackageManager()
                    .getPackageInfo(KsdkCoreActivityHelper
                            .getInstance()
                            .getActivity()
                            .getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
