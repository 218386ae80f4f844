/*
 * Shows how to load and display stimulate-download ads through the Mimo SDK on a screen with two
 * containers and two buttons. Pressing the load button recycles any earlier worker, creates a new
 * IAdWorker with a logging listener and starts a load for the placement ID. When the listener
 * reports a loaded count, it stores the count and enables the show button. Pressing the show
 * button inserts up to two ad views, one per container, and then disables itself. The current
 * worker is recycled again when the activity is destroyed.
 */
package com.xiaomi.ad.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.mimo.demo.R;

public class StimulateAdActivity extends Activity {
    /**
     * Placement ID passed to load on every click of the load button.
     */
    private static final String POSITION_ID = "YOUR_POSITION_ID";
    private static final String TAG = "StimulateAdActivity";
    private IAdWorker mWorker;
    /**
     * Number of ads from the last onAdLoaded callback, which decides how many views the show
     * button inserts.
     */
    private int mAdSize;
    /**
     * Set on the first onStimulateSuccess and never reset, so that event is logged at most once
     * per activity, even across reloaded workers.
     */
    private boolean mHasStimulate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stimulate_ad_layout);
        // Receive the first and second ad views, and are final so the show-button listener can
        // reach them.
        final ViewGroup container1 = (ViewGroup) findViewById(com.king.core.R.drawable.common_google_signin_btn_icon_dark_normal);
        final ViewGroup container2 = (ViewGroup) findViewById(com.king.core.R.drawable.common_google_signin_btn_icon_dark_normal_background);
        findViewById(com.farmhero.ok.R.drawable.com_facebook_tooltip_black_xout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // Each click recycles the previous worker and creates a new one in mWorker.
                    recycle();
                    mWorker = AdWorkerFactory.getAdWorker(getApplicationContext(), null, new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            Log.e(TAG, "onAdPresent");
                        }

                        @Override
                        public void onAdClick() {
                            Log.e(TAG, "onAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            Log.e(TAG, "onAdDismissed");
                        }

                        @Override
                        public void onAdFailed(String reason) {
                            Log.e(TAG, "onAdFailed : "  + reason);
                        }

                        @Override
                        public void onAdLoaded(int count) {
                            Log.e(TAG, "onAdLoaded : "  + count);
                            // Stored before the show button is enabled, so a later click on it
                            // uses this count.
                            mAdSize = count;
                            findViewById(com.farmhero.ok.R.drawable.com_facebook_tooltip_black_topnub).setEnabled(true);
                        }

                        @Override
                        public void onStimulateSuccess() {
                            if (!mHasStimulate) {
                                mHasStimulate = true;
                                Log.e(TAG, "onStimulateSuccess");
                            }
                        }
                    }, AdType.AD_STIMULATE_DOWNLOAD);
                    mWorker.load(POSITION_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(com.farmhero.ok.R.drawable.com_facebook_tooltip_black_topnub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With count 1 only container1 gets the view at index 0. With 2 or more,
                    // container2 also gets index 1, and any further ads are not shown. With 0,
                    // nothing is added.
                    if (mAdSize >= 1) {
                        container1.addView(mWorker.updateAdView(null, 0));
                    }
                    if (mAdSize > 1) {
                        container2.addView(mWorker.updateAdView(null,1));
                    }
                    // Disabled after one use, so the same ads are not added again until a later
                    // onAdLoaded enables it.
                    findViewById(com.farmhero.ok.R.drawable.com_facebook_tooltip_black_topnub).setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current worker when the screen is torn down.
        recycle();
    }

    /**
     * Recycles the current worker. The catch also absorbs the NullPointerException raised when no
     * worker exists yet, for example when the activity is destroyed before any load click.
     */
    private void recycle() {
        try {
            mWorker.recycle();
        } catch (Exception e) {
        }
    }
}
