/*
 * Connects the rewarded video ad library to native code through a numeric address that the native
 * side passes to load. The address is stored under this object's monitor, and the ad is created on
 * the activity's UI thread with this object as its listener. Each listener callback reads the
 * address under the same monitor and forwards the event to a static native method.
 * resetPointerToAdProviderAddress zeroes the address and destroys the ad on the UI thread. After a
 * reset, later callbacks report address 0.
 */
package com.king.facebookrv;

import android.app.Activity;
import android.os.Build;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.king.core.activityhelper.ActivityHelper;
import com.king.logging.Logging;

public class AdProviderFacebookRewardedVideo implements RewardedVideoAdListener {

    private static String LOG_TAG = "ads_provider_FBRV";

    /**
     * Address given to every native callback; guarded by this object's monitor and set to 0 by a
     * reset.
     */
    private long mAdProviderAddress;
    /**
     * Created, replaced and destroyed only inside tasks run on the UI thread; show reads it on the
     * caller's thread.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private Activity mActivity;

    public AdProviderFacebookRewardedVideo() {
        mActivity = ActivityHelper.getInstance().getActivity();
    }

    public void resetPointerToAdProviderAddress() {

        // Zeroing under the lock means any callback that takes the lock afterwards reports 0
        // rather than the old address.
        synchronized (this) {
            mAdProviderAddress = 0;
            Runnable cTask = new Runnable() {
                @Override
                public void run() {
                    if(mRewardedVideoAd != null) {
                        try {
                            mRewardedVideoAd.destroy();
                        }
                        catch (Exception e)
                        {
                            Logging.logException(LOG_TAG + " exception in request ", e);
                        }
                    }
                }
            };

            mActivity.runOnUiThread(cTask);
        }
    }

    /**
     * SDK_INT is returned as a float; the catch branch yields 0.
     */
    public float getOSVersion()
    {
        try
        {
            return Build.VERSION.SDK_INT;
        }
        catch(Exception e)
        {
            return 0.0f;
        }
    }

    public void load(long address, final String placementId, final boolean testMode)
    {
        // The address is stored, under the lock the callbacks hold, before the UI-thread task runs,
        // so callbacks from this load report it.
        synchronized (this) {
            mAdProviderAddress = address;
        }
        final RewardedVideoAdListener listener = this;
        Runnable cTask = new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The previous ad is destroyed before it is replaced, so repeated loads leave
                    // one live ad.
                    if (mRewardedVideoAd != null)
                    {
                        mRewardedVideoAd.destroy();
                    }
                    mRewardedVideoAd = new RewardedVideoAd(mActivity, placementId);
                    // Test mode is a global library setting and is applied before loadAd runs.
                    AdInternalSettings.setTestMode(testMode);
                    mRewardedVideoAd.setAdListener(listener);
                    mRewardedVideoAd.loadAd(true);
                }
                catch (Exception e)
                {
                    Logging.logException(LOG_TAG + " exception in request ", e);
                }
            }
        };

        mActivity.runOnUiThread(cTask);
    }

    public void show()
    {
        try
        {
            // Nothing is shown, and no callback is sent, when no ad exists or it has not finished
            // loading.
            if (mRewardedVideoAd != null)
            {
                if (mRewardedVideoAd.isAdLoaded())
                {
                    mRewardedVideoAd.show();
                }
            }
        }
        catch (Exception e) {
            Logging.logException(LOG_TAG + " exception in show ", e);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        synchronized (this) {
            onAdCompleted(mAdProviderAddress);
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        synchronized (this) {
            onAdClosed(mAdProviderAddress);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        synchronized (this) {
            onAdError(mAdProviderAddress, error.getErrorCode(), error.getErrorMessage());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        synchronized (this) {
            // Placement id and video duration come from the current ad object.
            onAdLoaded(mAdProviderAddress, mRewardedVideoAd.getPlacementId(), mRewardedVideoAd.getVideoDuration());
        }
    }

    @Override public void onAdClicked(Ad ad) {
        synchronized (this) {
            onAdClicked(mAdProviderAddress);
        }
    }

    /**
     * Impressions are not forwarded to native code.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * These are implemented in native code and receive the address stored by load.
     */
    public static native void onAdLoaded(long address, String placementId, int videoDuration);
    public static native void onAdError(long address, int errorCode, String errorMessage);
    public static native void onAdCompleted(long address);
    public static native void onAdClosed(long address);
    public static native void onAdClicked(long address);
}
