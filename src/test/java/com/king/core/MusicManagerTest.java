/*
 * Drives MusicManager through Robolectric's media and audio shadows in one long scenario: loading
 * tracks to cache files, playing with a start offset and loops, keeping the position over Suspend
 * and Resume, muting on transient focus loss, chaining into a second player, noticing a wired
 * headset, and starting a new track while the chained player is active. Time moves only through
 * the main looper, so each step idles it before asserting.
 */
package com.king.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.king.farmheroessaga.FarmHeroesSagaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {
    /**
     * Every MediaPlayer created during the test, in creation order, collected by the shadow's
     * create listener.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void playsTheLoopsKeepsThePositionOverSuspendAndFollowsFocusAndHeadset() throws Exception {
        Activity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        // Every source reports a 2000 ms duration and no preparation delay, hence a length of 2.0
        // s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowAudioManager audio = shadowOf(activity.getSystemService(AudioManager.class));
        MusicManager music = new MusicManager();
        // Ids are handed out as 1, then 2, in load order, and the bytes land in the cache dir
        // under the path with its slash replaced by an underscore.
        assertEquals(1, music.LoadResource("music/theme.ogg", new byte[] {1, 2, 3}));
        assertEquals(2, music.LoadResource("music/farm.ogg", new byte[] {4}));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(activity.getCacheDir(), "music_theme.ogg").toPath()));

        music.Resume();
        music.Play(2, 2, 0.5f);
        music.SetVolume(0.5f);
        shadowOf(getMainLooper()).idle();
        assertTrue(music.IsPlaying());
        assertEquals(2.0f, music.GetTimeLength(), 0);
        // The 0.5 passed as Play's third argument shows up as the starting position in seconds.
        assertEquals(0.5f, music.GetTimePosition(), 0.001);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        music.Suspend();
        shadowOf(getMainLooper()).idle();
        // A 0.5 s start plus 300 ms played gives 0.8; Suspend freezes it and Resume keeps it.
        assertEquals(0.8f, music.GetTimePosition(), 0.001);
        music.Resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(0.8f, music.GetTimePosition(), 0.001);

        // This is the listener MusicManager gave with its focus request. Transient loss drops the
        // volume to 0 while the player stays started, and gain restores the 0.5 from SetVolume.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(getMainLooper()).idle();
        assertEquals(0.0f, shadowOf(playing(ShadowMediaPlayer.State.STARTED)).getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(getMainLooper()).idle();
        assertEquals(0.5f, shadowOf(playing(ShadowMediaPlayer.State.STARTED)).getLeftVolume(), 0);

        // 0.8 s plus 1.2 s reaches the 2 s end of the first pass, after which GetLoopCount reads
        // 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(1, music.GetLoopCount());
        // The platform starts the chained player when the first one completes.
        playing(ShadowMediaPlayer.State.PREPARED).start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, music.GetLoopCount());
        assertTrue(music.IsPlaying());
        // IsPlaying stays true after the last pass until Update runs.
        music.Update();
        assertFalse(music.IsPlaying());

        assertTrue(music.IsUsingDeviceSpeaker());
        audio.setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        // The plug broadcast with state 1 makes MusicManager check the outputs again, and they now
        // hold only a wired headset.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(getMainLooper()).idle();
        assertFalse(music.IsUsingDeviceSpeaker());

        // A new track after a chained loop has moved playback to the second player plays alone.
        music.Play(2, 2, 0f);
        // 2100 ms passes the 2 s end, so the chained player is the one that is started by hand.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        playing(ShadowMediaPlayer.State.PREPARED).start();
        music.Play(1, 1, 0f);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, players.stream().filter(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED).count());
    }

    /**
     * Returns the first player in creation order that is in the given state; get throws if there
     * is none.
     */
    private MediaPlayer playing(ShadowMediaPlayer.State state) {
        return players.stream().filter(player -> shadowOf(player).getState() == state).findFirst().get();
    }
}
