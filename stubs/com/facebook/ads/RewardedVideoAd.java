/*
 * Stand-in for Audience Network's rewarded video ad (the ad service is not rebuilt here): a load
 * answers on the main thread with loaded, or with an error for an empty placement id; show plays
 * the impression, completion and close events of a 30 second video; a destroyed ad sends nothing
 * more.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
    private static final int VIDEO_DURATION = 30;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private volatile boolean mLoaded;
    private volatile boolean mDestroyed;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * cacheVideo is ignored and nothing is fetched, unlike the SDK, which requests an ad over the
     * network and can fail for lack of one.
     */
    public void loadAd(boolean cacheVideo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (TextUtils.isEmpty(mPlacementId)) {
                    mListener.onError(RewardedVideoAd.this, new AdError(1001, "No placement id"));
                    return;
                }
                mLoaded = true;
                mListener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        // No player opens, unlike the SDK; the events follow on the next main-thread turn, and
        // onAdClicked is never called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mListener.onLoggingImpression(RewardedVideoAd.this);
                mListener.onRewardedVideoCompleted();
                mListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public int getVideoDuration() {
        return VIDEO_DURATION;
    }
}
