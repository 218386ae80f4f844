/*
 * Checks that AdTruth adds a hidden, JavaScript-enabled WebView to the activity's view group, and
 * that firstStart loads the given URL in it.
 */
package com.king.farmheroessaga;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTruthTest {
    @Test
    public void addsAHiddenJavaScriptWebViewThatLoadsTheUrl() {
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        // Counted beforehand, so the new WebView is the child at that index.
        int children = activity.getViewGroup().getChildCount();
        AdTruth adTruth = new AdTruth(activity);
        // Runs what AdTruth posted to the main looper, which adds the view.
        shadowOf(getMainLooper()).idle();
        WebView webView = (WebView) activity.getViewGroup().getChildAt(children);
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        adTruth.firstStart("http://localhost/adtruth");
        // Loading is also posted, so the looper runs before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals("http://localhost/adtruth", shadowOf(webView).getLastLoadedUrl());
    }
}
