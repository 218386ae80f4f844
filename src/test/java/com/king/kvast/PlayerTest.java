/*
 * Checks Player's video dialog end to end under Robolectric, with a registered MediaInfo in place
 * of decoding. Creating the surface closes the first dialog, play opens a new one that shows the
 * decor and a pause icon, the play button toggles playback, setBoundry sizes the surface by the
 * resize mode, and the close button stops the item and reports it to the engine. The main looper
 * is idled after each call before anything is checked. EngineLog marks bracket the calls whose
 * engine callbacks are asserted.
 */
package com.king.kvast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.king.farmheroessaga.FarmHeroesSagaActivity;
import com.king.testing.EngineLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Test
    public void videoPlaysPausesAndStopsThroughTheControlsAndResizesToTheBoundary() throws Exception {
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "video.mp4");
        // Sixteen zero bytes only make the file exist; ShadowMediaPlayer plays from the MediaInfo
        // registered for its path (10000 ms long, no preparation delay), not from the file's
        // contents.
        Files.write(file.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The host's decoder would report the video's size.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            // The shadow's fields are set directly so that the player sees a 640x480 video, which
            // every size checked below is derived from.
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 480);
        });

        Player player = new Player(7, activity);
        shadowOf(getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // The dialog's content view holds Player's root layout: child 0 is the SurfaceView and
        // child 1 is the group that the decor image goes into.
        ViewGroup root = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView surface = (SurfaceView) root.getChildAt(0);
        // The host creates the surface, which ends the first dialog.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        assertFalse(first.isShowing());

        VideoItem item = new VideoItem(8, file.getPath());
        player.setUI(Player.VIDEO_UI_VIDEO);
        player.setVideoItem(item);
        File picture = new File(activity.getFilesDir(), "decor.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 4x3 picture lets the decor check below recognise this bitmap by its width of 4.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        player.setDecor(new MediaItem(picture.getPath()), 1);
        player.play();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Play shows a new dialog rather than reusing the first, and the decor is still found
        // through the same root layout.
        assertNotSame(first, dialog);
        assertTrue(dialog.isShowing() && item.isPlaying());
        ImageView decor = (ImageView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, decor.getVisibility());
        assertEquals(4, ((BitmapDrawable) decor.getDrawable()).getBitmap().getWidth());
        ImageButton playButton = dialog.findViewById(R.id.play_button);
        assertEquals(View.VISIBLE, ((View) playButton.getParent().getParent()).getVisibility());
        // While the video plays, the button shows the pause drawable; getCreatedFromResId tells
        // which resource the drawable was made from.
        assertEquals(R.drawable.pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        playButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(item.isPlaying());
        assertEquals(R.drawable.play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        playButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(item.isPlaying());

        // In the default resize mode, the 640x480 video is fitted into 1920x1080 while keeping its
        // ratio. The height limits the size: 1080, and the width becomes 640*1080/480 = 1440.
        player.setBoundry(false, 0, 0, 1920, 1080);
        shadowOf(getMainLooper()).idle();
        assertSize(1440, 1080, surface);
        player.setVideoResize(Player.VIDEO_RESIZE_AUTO);
        player.setBoundry(false, 0, 0, 1920, 1080);
        shadowOf(getMainLooper()).idle();
        // Under AUTO, the surface keeps the video's own 640x480 inside this boundary.
        assertSize(640, 480, surface);
        player.setVideoResize(Player.VIDEO_RESIZE_STRETCH);
        player.setBoundry(false, 0, 0, 1920, 1080);
        shadowOf(getMainLooper()).idle();
        assertSize(1920, 1080, surface);
        // In STRETCH mode, the dialog window also takes the boundary's full width.
        assertEquals(1920, dialog.getWindow().getAttributes().width);

        long mark = EngineLog.mark();
        dialog.findViewById(R.id.close_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(item.isPlaying() || dialog.isShowing());
        assertEquals(R.drawable.play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        // The engine sees the close as onVideoStopped with item id 8 and the code 2 that this path
        // gives.
        assertTrue(EngineLog.since(mark).contains("VideoItem.onVideoStopped(8, 2)"));
        assertEquals(View.GONE, decor.getVisibility());
        player.setDecor(null, 0);
        shadowOf(getMainLooper()).idle();
        // Clearing the decor with null removes the image from its group instead of only hiding it,
        // as the close above did.
        assertEquals(0, ((ViewGroup) root.getChildAt(1)).getChildCount());

        // The engine swaps the item on its own thread before the UI thread runs the posted work.
        Thread engine = new Thread(() -> {
            // Both calls run off the main thread. After join, idling runs whatever they posted,
            // and the duration of 0 shows that the later null item decides the state.
            player.setVideoItem(item);
            player.setVideoItem(null);
        });
        engine.start();
        engine.join();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, player.getDuration());
    }

    private static void assertSize(int width, int height, View view) {
        // Comparing one "WxH" string makes a failure show both dimensions at once.
        assertEquals(width + "x" + height, view.getLayoutParams().width + "x" + view.getLayoutParams().height);
    }
}
