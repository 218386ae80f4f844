/*
 * Tests StimulateAdActivity's buttons. Loading enables show, and show puts the first loaded ad
 * into the first container while leaving the second empty, then disables itself. A load that is
 * still pending when the activity is destroyed must not enable show.
 */
package com.xiaomi.ad.demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StimulateAdActivityTest {
    @Test
    public void loadedAdsEnableShowWhichFillsTheContainersUntilTheWorkerIsRecycled() {
        ActivityController<StimulateAdActivity> controller = Robolectric.buildActivity(StimulateAdActivity.class).setup();
        StimulateAdActivity activity = controller.get();
        // These lookups give null if the layout uses other ids, and the clicks below would then
        // throw.
        View load = activity.findViewById(com.farmhero.ok.R.drawable.com_facebook_tooltip_black_xout);
        View show = activity.findViewById(com.farmhero.ok.R.drawable.com_facebook_tooltip_black_topnub);
        ViewGroup container1 = activity.findViewById(com.king.core.R.drawable.common_google_signin_btn_icon_dark_normal);
        ViewGroup container2 = activity.findViewById(com.king.core.R.drawable.common_google_signin_btn_icon_dark_normal_background);
        assertFalse(show.isEnabled());

        load.performClick();
        // Loading completes through the main looper, so show is enabled only after idling.
        shadowOf(getMainLooper()).idle();
        assertTrue(show.isEnabled());

        show.performClick();
        // The text gives the ad's number and the default YOUR_POSITION_ID.
        assertEquals("Ad 1 for YOUR_POSITION_ID", ((TextView) container1.getChildAt(0)).getText().toString());
        assertEquals(0, container2.getChildCount());
        assertFalse(show.isEnabled());

        load.performClick();
        // The second load is left pending while the activity goes through pause, stop and destroy.
        // Idling afterwards runs its completion, which must leave show disabled.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertFalse(show.isEnabled());
    }
}
