/*
 * Checks the game activity's splash overlay and its system UI flags. The splash sits above the
 * game view until it is removed and returns when shown. For one listed device model the immersive
 * flags are on only while a web view message is active, while other models keep them all along.
 */
package com.king.farmheroessaga;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.king.testing.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FarmHeroesSagaActivityTest {
    /**
     * Compared through & so that other visibility bits the activity sets do not matter.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void splashCoversTheGameViewUntilRemovedAndComesBackWhenShown() throws Exception {
        long mark = EngineLog.mark();
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        ViewGroup frame = activity.getViewGroup();
        // Setup creates the native side, logging the activity's default toString.
        assertTrue(EngineLog.since(mark).contains("PlatformProxy.createNativeInstance(com.king.farmheroessaga.FarmHeroesSagaActivity@"));
        // The game view is at index 0, with the splash above it.
        assertEquals(2, frame.getChildCount());
        assertSame(activity.getGameView(), frame.getChildAt(0));

        activity.removeSplashScreen();
        // The test waits for a task run on the game thread, then runs the main looper, before
        // expecting the splash to be gone.
        CountDownLatch gameThreadRan = new CountDownLatch(1);
        activity.runOnGameThread(gameThreadRan::countDown);
        assertTrue(gameThreadRan.await(5, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, frame.getChildCount());
        assertSame(activity.getGameView(), frame.getChildAt(0));

        activity.showSplashScreen();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, frame.getChildCount());
    }

    @Test
    public void listedSamsungModelsShowSystemUiUnlessAWebViewIsOn() throws Exception {
        // Set before building, so the activity sees this model when it sets up.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G960F");
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // For this model, setup leaves the system UI visible.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());

        long mark = EngineLog.mark();
        // The message turns on the immersive flags and reaches the engine with a leading 1.
        activity.onWebViewMessage(3, "msg", "one", "two");
        shadowOf(getMainLooper()).idle();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        assertTrue(EngineLog.since(mark).contains("GameActivity.onWebViewMessage(1, 3, msg, one, two)"));

        // Hiding the keyboard returns the system UI to visible.
        activity.hideKeyboard();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }

    @Test
    public void otherModelsKeepTheImmersiveFlags() {
        ShadowBuild.setManufacturer("samsung");
        // Same maker, but a model that is not listed.
        ShadowBuild.setModel("SM-A505F");
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        activity.onWebViewMessage(3, "msg", "one", "two");
        activity.hideKeyboard();
        shadowOf(getMainLooper()).idle();
        // Neither the message nor hiding the keyboard clears the immersive flags here.
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }
}
