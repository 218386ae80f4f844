/*
 * Checks, through the lines EngineLog records, which engine callbacks
 * AdProviderFacebookRewardedVideo makes for load, show, a failed load and a reset.
 */
package com.king.facebookrv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.king.farmheroessaga.FarmHeroesSagaActivity;
import com.king.testing.EngineLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdProviderFacebookRewardedVideoTest {
    private AdProviderFacebookRewardedVideo provider;

    @Before
    public void startTheGame() {
        Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
        // A new provider per test, so no load carries over.
        provider = new AdProviderFacebookRewardedVideo();
    }

    @Test
    public void loadThenShowReachTheEngineWithTheAddressAndAShowBeforeTheLoadDoesNothing() throws Exception {
        // EngineLog.since(mark) gives only the lines logged after this mark, each ending in a
        // newline.
        long mark = EngineLog.mark();
        provider.show();
        shadowOf(getMainLooper()).idle();
        // Show with nothing loaded makes no callback.
        assertEquals("", EngineLog.since(mark));

        provider.load(42, "placement", true);
        shadowOf(getMainLooper()).idle();
        provider.show();
        shadowOf(getMainLooper()).idle();
        // The first argument and the placement are echoed back, and completion comes before close.
        assertEquals("AdProviderFacebookRewardedVideo.onAdLoaded(42, placement, 30)\n"
                + "AdProviderFacebookRewardedVideo.onAdCompleted(42)\n"
                + "AdProviderFacebookRewardedVideo.onAdClosed(42)\n", EngineLog.since(mark));
    }

    @Test
    public void aFailedLoadReachesTheEngineAndAResetAdSendsNothing() throws Exception {
        long mark = EngineLog.mark();
        provider.load(7, "", false);
        shadowOf(getMainLooper()).idle();
        // An empty placement fails with code 1001.
        assertEquals("AdProviderFacebookRewardedVideo.onAdError(7, 1001, No placement id)\n", EngineLog.since(mark));

        mark = EngineLog.mark();
        provider.load(7, "placement", false);
        // The reset comes before the main looper runs the load's result, and that result is then
        // dropped.
        provider.resetPointerToAdProviderAddress();
        shadowOf(getMainLooper()).idle();
        assertEquals("", EngineLog.since(mark));
    }
}
