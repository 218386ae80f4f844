/*
 * Stand-in for the Xiaomi mimo ad SDK's ad worker, which is not rebuilt here.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void load(String positionId);

    View updateAdView(View view, int index);

    void recycle();
}
