/*
 * Stand-in for the Xiaomi mimo ad SDK's worker factory, which is not rebuilt here: its worker
 * answers each load on the main thread with the number of ads that the request asks for (or fails
 * for an empty position id) and serves each ad as a plain text view; once recycled it answers no
 * more.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.a.AdRequestParams;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    private static final String TAG = "AdWorkerFactory";

    public static IAdWorker getAdWorker(final Context context, ViewGroup container, final MimoAdListener listener, final AdType type) {
        return new IAdWorker() {
            private final Handler mHandler = new Handler(Looper.getMainLooper());
            private MimoAdListener mListener = listener;
            private AdRequestParams mParams;

            @Override
            public void load(String positionId) {
                final AdRequestParams params = new AdRequestParams();
                params.upId = positionId;
                Log.i(TAG, "load " + type + " " + params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(params.upId)) {
                            mListener.onAdFailed(AdError.ERROR_NO_AD.toString());
                            return;
                        }
                        mParams = params;
                        mListener.onAdLoaded(params.adCount);
                    }
                });
            }

            @Override
            public View updateAdView(View view, int index) {
                TextView ad = new TextView(context);
                ad.setText("Ad " + (index + 1) + " for " + mParams.upId);
                return ad;
            }

            @Override
            public void recycle() {
                mListener = null;
            }
        };
    }
}
