/*
 * Stand-in for the Xiaomi mimo ad SDK's listener, which is not rebuilt here: the callbacks that
 * the SDK's workers make.
 */
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdLoaded(int count);

    void onStimulateSuccess();
}
