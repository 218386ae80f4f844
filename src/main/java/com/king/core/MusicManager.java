/*
 * Plays looping music from byte buffers that are first written to files in the app cache and then
 * named by integer handles. Each public call takes one shared lock and posts the real work to the
 * activity's UI thread. There the *_OnUiThread methods drive up to two MediaPlayer objects. On API
 * 16 and later the second player is prepared as the follower of the first, so loops chain without
 * a gap; on older devices the single player is restarted on completion. Resume must run before
 * anything sounds, and Suspend saves the position and undoes what Resume set up.
 */
package com.king.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.king.core.activityhelper.ActivityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MusicManager
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
  /**
   * Size of the player rotation. onCompletion wraps the indices modulo this value, so with 2 the
   * playing index goes 0, 1, 0 and the next index is always the other slot.
   */
  private static final int mNumMediaPlayers = 2;
  private Context mContext = null;
  /**
   * The one lock guarding all mutable state. Both the callers' threads and the UI-thread runnables
   * take it. Java monitors are reentrant, so nested calls such as SetVolume from the focus
   * listener do not deadlock.
   */
  private Object mMediaPlayerSynchronize = new Object();
  private AudioManager mAudioManager = null;
  private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
  /**
   * Handles start at 1 and only grow. LoadResource returns -1 on failure, and Resume uses 0 as a
   * marker, so neither value is ever a real handle.
   */
  private int mNextMusicHandleId = 1;
  private SparseArray<File> mMusicHandles = new SparseArray<>();
  private MediaPlayer[] mMediaPlayers = new MediaPlayer[mNumMediaPlayers];
  private int mPlayingMediaPlayerIndex = 0;
  private int mNextMediaPlayerIndex = 1;
  private File mPlayingFile;
  /**
   * -1 matches no handle, so the first Play always looks up its file.
   */
  private int mPlayingHandle = -1;
  private boolean mIsEnabled;
  /**
   * Starts true, so nothing is prepared or played until Resume runs.
   */
  private boolean mIsSuspended;
  private boolean mIsPlaying;
  /**
   * Set on the UI thread when the last loop ends and turned into mIsPlaying = false only by
   * Update.
   */
  private boolean mFinishedPlaying;
  private boolean mIsPrepared;
  /**
   * A value of 1 means the current pass is the last. Values above 1 are counted down on each
   * completion, and 0 or less are never changed, so they loop forever.
   */
  private int mLoopCount;
  private float mVolume;
  /**
   * Cap set by audio focus. The volume actually applied is min(mVolume, mMaxVolume); for example,
   * a requested 0.8 while ducked becomes 0.1.
   */
  private float mMaxVolume;
  /**
   * Track length in seconds, or -1 while nothing is prepared.
   */
  private float mTimeLength;
  /**
   * Position in seconds at which the next prepare starts playing; Suspend also saves the current
   * position here.
   */
  private float mStartTimePosition;
  /**
   * Set when a new file is played without follower support. onPrepared then stops the player and
   * replays it once, so the seek takes effect.
   */
  private boolean mSeekToFix;
  private boolean mIsSetNextMediaPlayerSupported;
  /**
   * Refreshed by the headset-plug receiver and read by IsUsingDeviceSpeaker without taking the
   * lock.
   */
  private boolean mIsUsingDeviceSpeaker;
  private BroadcastReceiver mMusicIntentReceiver = null;
  /**
   * Looked up by reflection. If a lookup fails, the field stays null and
   * IsUsingDeviceSpeakerInternal uses the older AudioManager headset checks instead.
   */
  private Method mAudioDeviceGetType = null;
  private Method mAudioManagerGetDevices = null;

  public MusicManager()
  {
    // An activity must be available from ActivityHelper at this point, because the application
    // context is taken from it.
    this.mContext = getActivity().getApplicationContext();

    this.mIsEnabled = true;
    this.mIsSuspended = true;
    this.mIsPlaying = false;
    this.mFinishedPlaying = false;
    this.mIsPrepared = false;
    this.mLoopCount = 0;

    this.mVolume = 1.0F;
    this.mMaxVolume = 1.0F;

    this.mTimeLength = -1.0F;
    this.mSeekToFix = false;

    try {
      this.mAudioDeviceGetType = Class.forName("android.media.AudioDeviceInfo").getDeclaredMethod("getType");
    }
    catch (ClassNotFoundException ignored)
    {
    }
    catch (NoSuchMethodException ignored)
    {
    }

    try {
      this.mAudioManagerGetDevices = Class.forName("android.media.AudioManager").getDeclaredMethod("getDevices", int.class);
    }
    catch (ClassNotFoundException ignored)
    {
    }
    catch (NoSuchMethodException ignored)
    {
    }

    // setNextMediaPlayer exists from Jelly Bean (API 16). This flag decides between gapless
    // chaining and restarting a single player.
    this.mIsSetNextMediaPlayerSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);

    this.mAudioManager = ((AudioManager)this.mContext.getSystemService(Context.AUDIO_SERVICE));

    // Each branch only adjusts the volume cap or the enabled state. The final SetVolume call
    // reapplies the unchanged requested volume, so the new cap reaches the players.
    this.mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
      public void onAudioFocusChange(int focusChange) {
        synchronized (MusicManager.this.mMediaPlayerSynchronize) {
          if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log.i("FictionFactory", "Gained audio focus!");
            MusicManager.this.mMaxVolume = 1.0F;
          } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log.i("FictionFactory", "Lost audio focus!");

            // Permanent loss clears the enabled flag, which is only reported through IsEnabled,
            // and also suspends playback, releasing the players and focus.
            MusicManager.this.mIsEnabled = false;
            MusicManager.this.Suspend();

            MusicManager.this.mMaxVolume = 1.0F;
          } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Log.i("FictionFactory", "Lost audio focus temporarily, silencing music!");

            // A temporary loss mutes through the cap without stopping. Regaining focus later
            // restores the cap to 1.0.
            MusicManager.this.mMaxVolume = 0.0F;
          } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Log.i("FictionFactory", "Lost audio focus temporarily, reducing volume!");

            MusicManager.this.mMaxVolume = 0.1F;
          } else {
            Log.i("FictionFactory", "Unknown audio focus change event!");
          }

          MusicManager.this.SetVolume(MusicManager.this.mVolume);
        }
      }
    };
    // Computed once up front; after that, only headset-plug broadcasts refresh it.
    this.mIsUsingDeviceSpeaker = IsUsingDeviceSpeakerInternal();

    this.mMusicIntentReceiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
          // The state extra is only logged. Whatever its value, including the -1 default, the
          // speaker flag is recomputed from the device list.
          int state = intent.getIntExtra("state", -1);
          switch (state) {
          case 0:
            Log.i("FictionFactory", "Headset is unplugged");
            break;
          case 1:
            Log.i("FictionFactory", "Headset is plugged");
          }

          MusicManager.this.mIsUsingDeviceSpeaker = MusicManager.this.IsUsingDeviceSpeakerInternal();
        }
      }
    };
  }

  private Activity getActivity()
  {
    return ActivityHelper.getInstance().getActivity();
  }

  /**
   * Copies a buffer into a cache file and returns a new handle for it. Slashes become underscores,
   * so the name stays a single file in the cache directory; for example, "music/theme.ogg" becomes
   * "music_theme.ogg". Loading the same name twice gives two handles for one file. On IOException,
   * -1 is returned and no handle number is used up.
   */
  public int LoadResource(String resourceName, byte[] buffer) {
    synchronized (this.mMediaPlayerSynchronize)
    {
      resourceName = resourceName.replace('/', '_');
      File file = new File(this.mContext.getCacheDir(), resourceName);

      // Size alone decides whether the cached copy is stale. A file of equal length is kept
      // without comparing its bytes.
      if ((file.exists()) && (file.length() != buffer.length))
      {
        file.delete();
      }
      try
      {
        // createNewFile returns false when the file is still there, so a matching cached copy is
        // not written again.
        if (file.createNewFile())
        {
          try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer);
          }
        }

        this.mMusicHandles.put(this.mNextMusicHandleId, file);
        // Post-increment returns the current id and then advances the counter, so handles go 1, 2,
        // 3 and so on.
        return this.mNextMusicHandleId++;
      }
      catch (IOException e) {
        return -1;
      }
    }
  }

  public void ReleaseResource(int handle) {
  }

  /**
   * Only posts the work. With no current activity the request is silently dropped; the same holds
   * for Resume, Play, Stop and SetVolume.
   */
  public void Suspend() {
    synchronized (this.mMediaPlayerSynchronize) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            synchronized (MusicManager.this.mMediaPlayerSynchronize) {
              MusicManager.this.Suspend_OnUiThread();
            }
          }
        });
      }
    }
  }

  public void Resume() {
    synchronized (this.mMediaPlayerSynchronize) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            synchronized (MusicManager.this.mMediaPlayerSynchronize) {
              MusicManager.this.Resume_OnUiThread();
            }
          }
        });
      }
    }
  }

  /**
   * Meant to be polled by the caller. Until it runs, IsPlaying still reports true after the final
   * loop has ended.
   */
  public void Update() {
    synchronized (this.mMediaPlayerSynchronize) {
      if (this.mFinishedPlaying) {
        this.mIsPlaying = false;
        this.mFinishedPlaying = false;
      }
    }
  }

  /**
   * loopCount follows the rules of mLoopCount, and startTime is in seconds. Negative start times
   * are clamped to 0 later.
   */
  public void Play(int handle, int loopCount, float startTime) {
    synchronized (this.mMediaPlayerSynchronize) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.runOnUiThread(new Runnable()
        {
          public void run() {
            synchronized (MusicManager.this.mMediaPlayerSynchronize) {
              MusicManager.this.Play_OnUiThread(handle, loopCount, startTime);
            }
          }
        });
      }
    }
  }

  private void Stop() {
    synchronized (this.mMediaPlayerSynchronize) {
      Activity activity = getActivity();
      if (activity != null)
        activity.runOnUiThread(new Runnable() {
          public void run() {
            synchronized (MusicManager.this.mMediaPlayerSynchronize) {
              MusicManager.this.Stop_OnUiThread();
            }
          }
        });
    }
  }

  public boolean IsEnabled()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      return this.mIsEnabled;
    }
  }

  public void SetEnabled(boolean enabled)
  {
    synchronized (this.mMediaPlayerSynchronize) {
      this.mIsEnabled = enabled;
    }
  }

  public boolean IsPlaying()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      return this.mIsPlaying;
    }
  }

  public float GetTimeLength()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      return this.mTimeLength;
    }
  }

  /**
   * Returns seconds. While suspended it returns the saved position; otherwise it returns 0 until
   * the current player is prepared. For example, a player at 83500 ms reports 83.5.
   */
  public float GetTimePosition()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      if (this.mIsSuspended)
        return this.mStartTimePosition;
      if (!(IsPlaying()))
        return 0.0F;
      if (!(this.mIsPrepared)) {
        return 0.0F;
      }

      return ((this.mMediaPlayers[this.mPlayingMediaPlayerIndex] != null) ? this.mMediaPlayers[this.mPlayingMediaPlayerIndex].getCurrentPosition() : 0) / 1000.0F;
    }
  }

  public int GetLoopCount()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      return this.mLoopCount;
    }
  }

  public void SetVolume(float volume) {
    synchronized (this.mMediaPlayerSynchronize) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.runOnUiThread(new Runnable()
        {
          public void run() {
            synchronized (MusicManager.this.mMediaPlayerSynchronize) {
              MusicManager.this.SetVolume_OnUiThread(volume);
            }
          }
        });
      }
    }
  }

  public boolean IsExternalMusicPlaying()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      // True only while this class is suspended and some other app is using the music stream.
      return ((this.mIsSuspended) && (this.mAudioManager.isMusicActive()));
    }
  }

  public float GetHardwareOutputVolume()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      // The result is a ratio from 0 to 1, e.g. 7 of 15 gives about 0.47.
      return (float) this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
  }

  public boolean IsUsingDeviceSpeaker() {
    return this.mIsUsingDeviceSpeaker;
  }

  /**
   * Returns false as soon as any output device has a headset-like type, so a built-in speaker in
   * the same list does not count. A failed reflective call counts as speaker.
   */
  private boolean IsUsingDeviceSpeakerInternal()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      if ((this.mAudioManagerGetDevices != null) && (this.mAudioDeviceGetType != null)) {
        try {
          // GET_DEVICES_OUTPUTS limits the list to output devices.
          Object[] devices = (Object[])this.mAudioManagerGetDevices.invoke(this.mAudioManager, AudioManager.GET_DEVICES_OUTPUTS);
          for (Object audioDevice : devices) {
            int type = (Integer)this.mAudioDeviceGetType.invoke(audioDevice);
            // Headset, headphone, Bluetooth and USB headset outputs
            switch (type) {
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
              return false;
            }
          }
          return true;
        }
        catch (InvocationTargetException ignored)
        {
          return true;
        }
        catch (IllegalAccessException ignored)
        {
          return true;
        }
      }

      // On platforms without getDevices, only the wired headset and A2DP checks are used.
      return ((!(this.mAudioManager.isWiredHeadsetOn())) && (!(this.mAudioManager.isBluetoothA2dpOn())));
    }
  }

  /**
   * Does nothing if already suspended. mIsPlaying is left as it is, so Resume knows whether to
   * replay.
   */
  private void Suspend_OnUiThread() {
    synchronized (this.mMediaPlayerSynchronize) {
      if (this.mIsSuspended) {
        return;
      }
      // Must run before mIsSuspended is set. While suspended, GetTimePosition just returns
      // mStartTimePosition, so reading it afterwards would only echo the old value.
      this.mStartTimePosition = GetTimePosition();

      this.mIsSuspended = true;

      this.mIsPrepared = false;

      for (int i = 0; i < mNumMediaPlayers; ++i) {
        if (this.mMediaPlayers[i] != null) {
          // Players are released and nulled, so Resume builds fresh ones.
          this.mMediaPlayers[i].release();
          this.mMediaPlayers[i] = null;
        }
      }

      Log.i("FictionFactory", "abandonAudioFocus");
      this.mAudioManager.abandonAudioFocus(this.mAudioFocusChangeListener);

      this.mContext.unregisterReceiver(this.mMusicIntentReceiver);
    }
  }

  /**
   * Undoes Suspend in reverse order: it requests focus, creates players, registers the headset
   * receiver, and then replays if music was playing.
   */
  private void Resume_OnUiThread()
  {
    synchronized (this.mMediaPlayerSynchronize) {
      if (!(this.mIsSuspended))
        return;
      Log.i("FictionFactory", "requestAudioFocus");

      this.mIsSuspended = false;

      this.mAudioManager.requestAudioFocus(this.mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      this.mMaxVolume = 1.0F;

      if (this.mMediaPlayers[0] == null) {
        this.mMediaPlayers[0] = new MediaPlayer();
      }
      // Slot 1 is only created when chaining is supported. On older devices it stays null, and the
      // null checks in Play and Stop skip it.
      if ((this.mIsSetNextMediaPlayerSupported) && 
        (this.mMediaPlayers[1] == null)) {
        this.mMediaPlayers[1] = new MediaPlayer();
      }

      IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
      this.mContext.registerReceiver(this.mMusicIntentReceiver, filter);

      if (IsPlaying())
      {
        int tempPlayingHandle = this.mPlayingHandle;
        // 0 never equals a handle that was issued, so Play treats the track as new: it looks the
        // file up again, reloads it into the fresh player and resumes from the saved position with
        // the remaining loop count.
        this.mPlayingHandle = 0;
        Play_OnUiThread(tempPlayingHandle, this.mLoopCount, this.mStartTimePosition);
      }
    }
  }

  /**
   * Only prepares the player; audio starts in onPrepared. Calling this while suspended records the
   * request, and Resume replays it.
   */
  private void Play_OnUiThread(int handle, int loopCount, float startTime) {
    synchronized (this.mMediaPlayerSynchronize) {
      try {
        this.mIsPlaying = true;
        this.mFinishedPlaying = false;

        this.mIsPrepared = false;
        this.mSeekToFix = false;

        this.mLoopCount = loopCount;
        this.mStartTimePosition = startTime;
        // Every play starts on player 0, with player 1 as the follower. A chained loop may have left
        // player 1 playing the old track, so it stops first.
        if ((this.mMediaPlayers[1] != null) && (this.mMediaPlayers[1].isPlaying())) {
          this.mMediaPlayers[1].stop();
        }
        this.mPlayingMediaPlayerIndex = 0;
        this.mNextMediaPlayerIndex = 1;

        if (this.mStartTimePosition < 0.0F)
          this.mStartTimePosition = 0.0F;
        boolean prepareNeeded;
        // Replaying the same handle keeps mPlayingFile. With chaining, PrepareMediaPlayer reloads
        // the file anyway. Without chaining, the existing player is prepared again on its current
        // data source.
        if (this.mPlayingHandle == handle) {
          prepareNeeded = this.mIsSetNextMediaPlayerSupported;
        } else {
          this.mPlayingHandle = handle;
          this.mPlayingFile = this.mMusicHandles.get(this.mPlayingHandle);
          // An unknown handle, or -1 from a failed load, stops playback instead of throwing.
          if (this.mPlayingFile == null) {
            Stop_OnUiThread();
            return;
          }
          prepareNeeded = true;
          if (!(this.mIsSetNextMediaPlayerSupported))
          {
            this.mSeekToFix = true;
          }
        }

        // The flags set above mark music as playing, so Resume can start it later.
        if (this.mIsSuspended)
          return;
        // Without chaining, the data source is loaded only here, and only for a new track.
        if ((!(this.mIsSetNextMediaPlayerSupported)) && (prepareNeeded)) {
          ResetMediaPlayerDataFile_OnUiThread(this.mPlayingMediaPlayerIndex);
        }

        PrepareMediaPlayer_OnUiThread(this.mPlayingMediaPlayerIndex);
      }
      catch (IllegalStateException ex)
      {
        Log.w("FictionFactory", "MusicManager Play(): " + ex.toString());
        Stop_OnUiThread();
      } catch (IllegalArgumentException ex) {
        Log.w("FictionFactory", "MusicManager Play(): " + ex.toString());
        Stop_OnUiThread();
      }
    }
  }

  /**
   * Stops the players but does not release them, so a later Play can prepare them again.
   */
  private void Stop_OnUiThread() {
    synchronized (this.mMediaPlayerSynchronize) {
      for (int i = 0; i < mNumMediaPlayers; ++i) {
        if ((this.mMediaPlayers[i] != null) && (this.mMediaPlayers[i].isPlaying())) {
          this.mMediaPlayers[i].stop();
        }
      }
      this.mIsPlaying = false;
      this.mIsPrepared = false;

      this.mTimeLength = -1.0F;
    }
  }

  /**
   * Same as Stop, except it sets mFinishedPlaying instead of clearing mIsPlaying. The caller sees
   * the end only after the next Update.
   */
  private void EndPlayback_OnUiThread() {
    synchronized (this.mMediaPlayerSynchronize) {
      for (int i = 0; i < mNumMediaPlayers; ++i) {
        if ((this.mMediaPlayers[i] != null) && (this.mMediaPlayers[i].isPlaying())) {
          this.mMediaPlayers[i].stop();
        }
      }
      this.mFinishedPlaying = true;
      this.mIsPrepared = false;

      this.mTimeLength = -1.0F;
    }
  }

  private void SetVolume_OnUiThread(float volume) {
    synchronized (this.mMediaPlayerSynchronize) {
      this.mVolume = volume;
      // For example, a volume of 0.5 with the cap at 1.0 gives 0.5, and under a 0.0 cap it gives
      // silence.
      float realVolume = Math.min(this.mVolume, this.mMaxVolume);
      for (int i = 0; i < mNumMediaPlayers; ++i)
        if (this.mMediaPlayers[i] != null) {
          this.mMediaPlayers[i].setVolume(realVolume, realVolume);
        }
    }
  }

  /**
   * Replaces the player in the slot with a new one loaded from mPlayingFile through a file
   * descriptor. The slot must be non-null, because the old player is released first. Any failure
   * is logged and stops playback.
   */
  private void ResetMediaPlayerDataFile_OnUiThread(int index) {
    synchronized (this.mMediaPlayerSynchronize) {
      FileInputStream stream = null;
      try {
        this.mMediaPlayers[index].release();
        this.mMediaPlayers[index] = new MediaPlayer();

        stream = new FileInputStream(this.mPlayingFile);

        this.mMediaPlayers[index].reset();
        this.mMediaPlayers[index].setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mMediaPlayers[index].setDataSource(stream.getFD());
      }
      catch (IllegalStateException ex) {
        Log.w("FictionFactory", "MusicManager ResetMediaPlayerDataFile(): " + ex.toString());
        Stop_OnUiThread();
      }
      catch (IllegalArgumentException ex2) {
        Log.w("FictionFactory", "MusicManager ResetMediaPlayerDataFile(): " + ex2.toString());
        Stop_OnUiThread();
      }
      catch (IOException ex3) {
        Log.w("FictionFactory", "MusicManager ResetMediaPlayerDataFile(): " + ex3.toString());
        Stop_OnUiThread();
      }
      finally {
        // setDataSource(FileDescriptor) lets the caller close the descriptor once it returns, so
        // the stream is closed whether or not loading succeeded.
        if (stream != null)
          try {
            stream.close();
          }
          catch (IOException ignored)
          {
          }
      }
    }
  }

  /**
   * Used both for the current player and for the follower. The volume is applied before
   * prepareAsync, so a newly created player already honours the focus cap when it starts.
   */
  private void PrepareMediaPlayer_OnUiThread(int index) {
    synchronized (this.mMediaPlayerSynchronize) {
      try {
        // With chaining, every prepare begins from a fresh player loaded with the file.
        if (this.mIsSetNextMediaPlayerSupported) {
          ResetMediaPlayerDataFile_OnUiThread(index);
        }

        this.mMediaPlayers[index].setOnPreparedListener(this);

        float realVolume = Math.min(this.mVolume, this.mMaxVolume);
        this.mMediaPlayers[index].setVolume(realVolume, realVolume);

        this.mMediaPlayers[index].prepareAsync();
      }
      catch (IllegalStateException ex) {
        Log.w("FictionFactory", "MusicManager PrepareMediaPlayer(): " + ex.toString());
        Stop_OnUiThread();
      }
      catch (IllegalArgumentException ex2) {
        Log.w("FictionFactory", "MusicManager PrepareMediaPlayer(): " + ex2.toString());
        Stop_OnUiThread();
      }
      catch (NullPointerException ex3) {
        Log.w("FictionFactory", "MusicManager PrepareMediaPlayer(): " + ex3.toString());
        Stop_OnUiThread();
      }
    }
  }

  /**
   * Runs when either slot finishes preparing. For the current player it records the length,
   * prepares the follower unless this is the last pass, seeks and starts. For the follower it only
   * links it after the current player, so it starts automatically on completion.
   */
  public void onPrepared(MediaPlayer mp) {
    synchronized (this.mMediaPlayerSynchronize) {
      if (this.mPlayingFile == null) {
        Stop_OnUiThread();
        return;
      }
      try
      {
        mp.setOnCompletionListener(this);

        if (mp == this.mMediaPlayers[this.mPlayingMediaPlayerIndex]) {
          this.mIsPrepared = true;
          // Milliseconds to seconds; for example, 215000 becomes 215.0.
          this.mTimeLength = this.mMediaPlayers[this.mPlayingMediaPlayerIndex].getDuration() / 1000.0F;

          if ((this.mIsSetNextMediaPlayerSupported) && (this.mLoopCount != 1)) {
            PrepareMediaPlayer_OnUiThread(this.mNextMediaPlayerIndex);
          }

          // A saved position at or past the end, such as 215.0 on a 215.0-second track, restarts
          // from 0.
          if (this.mStartTimePosition >= this.mTimeLength)
            this.mStartTimePosition = 0.0F;
          // Seconds to milliseconds; for example, 12.5 becomes 12500.
          mp.seekTo((int)(this.mStartTimePosition * 1000.0F));
          mp.start();

          // Restart playback so the start position takes effect
          if ((this.mSeekToFix) && (this.mStartTimePosition > 0.0F)) {
            this.mIsPrepared = false;
            mp.stop();
            // Play posts a replay with the same handle. Play_OnUiThread then clears mSeekToFix and
            // skips reloading, so this restart happens only once.
            Play(this.mPlayingHandle, this.mLoopCount, this.mStartTimePosition);
          }
        } else if ((mp == this.mMediaPlayers[this.mNextMediaPlayerIndex]) && (this.mIsSetNextMediaPlayerSupported)) {
          this.mMediaPlayers[this.mPlayingMediaPlayerIndex].setNextMediaPlayer(mp);
        }
      }
      catch (IllegalStateException ex) {
        Log.w("FictionFactory", "MusicManager onPrepared(): " + ex.toString());
        Stop_OnUiThread();
      }
      catch (IllegalArgumentException ex2) {
        Log.w("FictionFactory", "MusicManager onPrepared(): " + ex2.toString());
        Stop_OnUiThread();
      }
    }
  }

  /**
   * Example with loopCount 3: the first completion makes it 2 and swaps the players. The second
   * makes it 1, swaps, and prepares no new follower. The third sees 1 and ends playback, giving
   * three passes in all.
   */
  public void onCompletion(MediaPlayer mp) {
    synchronized (this.mMediaPlayerSynchronize) {
      if (this.mPlayingFile == null) {
        Stop_OnUiThread();
        return;
      }
      // Later passes, and any replay after a suspend, start from the beginning.
      this.mStartTimePosition = 0.0F;

      if (this.mLoopCount == 1) {
        this.mLoopCount = 0;
        EndPlayback_OnUiThread();
      }
      else
      {
        if (this.mLoopCount > 1) {
          --this.mLoopCount;
        }
        try
        {
          if (this.mIsSetNextMediaPlayerSupported) {
            // The linked follower has already started on its own, so the indices swap to track it.
            this.mPlayingMediaPlayerIndex = ((this.mPlayingMediaPlayerIndex + 1) % mNumMediaPlayers);
            this.mNextMediaPlayerIndex = ((this.mPlayingMediaPlayerIndex + 1) % mNumMediaPlayers);

            if (this.mLoopCount != 1) {
              // The player that just finished is prepared as the next follower, unless only the
              // final pass remains.
              PrepareMediaPlayer_OnUiThread(this.mNextMediaPlayerIndex);
            }
          } else {
            // Without chaining, the same completed player is started again, from the beginning.
            mp.start();
          }
        }
        catch (IllegalStateException ex) {
          Log.w("FictionFactory", "MusicManager onCompletion(): " + ex.toString());
          Stop_OnUiThread();
        }
        catch (IllegalArgumentException ex2) {
          Log.w("FictionFactory", "MusicManager onCompletion(): " + ex2.toString());
          Stop_OnUiThread();
        }
      }
    }
  }
}
