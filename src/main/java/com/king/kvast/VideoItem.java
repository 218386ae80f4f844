/*
 * Owns one MediaPlayer and routes its events: completion, errors, clicks and stops go to native
 * callbacks with the stored handle, while buffering info is only stored for update to report to a
 * PlayerInterface. Playback is driven by play, pause, stop and seekTo, and the size listener is
 * attached again on each play.
 */
package com.king.kvast;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Plays one video file or URL with a MediaPlayer, prepared when the item is made. The end of the
 * video, an error, a click and a stop with its reason go to the native instance.
 */
public class VideoItem extends MediaItem implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
	private final long mInstance;
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
	private boolean mBuffering = false;
	private int mBufferedPercent = 0;

	public VideoItem(long nativeInstance, String path) throws IOException {
		super(path);
		mInstance = nativeInstance;
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setDataSource(path);
		// prepare is synchronous: the constructor blocks until the source is ready and throws
		// IOException if it cannot be opened.
		mMediaPlayer.prepare();
	}

	public void setDisplay(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	public void play(MediaPlayer.OnVideoSizeChangedListener listener) {
		mMediaPlayer.setOnVideoSizeChangedListener(listener);
		mMediaPlayer.start();
	}

	public void pause() {
		// MediaPlayer.pause is skipped unless the player is playing.
		if(mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * Rewinds to the start, where the next play begins.
	 */
	public void stop(int reason) {
		// Pauses first so the rewind does not go on playing from the start; native code is told
		// the reason after the seek.
		pause();
		mMediaPlayer.seekTo(0);
		onVideoStopped(mInstance, reason);
	}

	public void seekTo(int position) {
		mMediaPlayer.seekTo(position);
	}

	public void click(int type) {
		onVideoClicked(mInstance, type);
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	public int getHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	/**
	 * Tells the interface the position, the buffering state and the video's size.
	 */
	public void update(PlayerInterface ui) {
		ui.onSeek(getCurrentPosition());
		if(mBuffering) {
			// The buffering flag and percent are the latest values stored by the info and
			// buffering callbacks.
			ui.onBufferingStart();
		} else {
			ui.onBufferingEnd();
		}
		ui.onBufferingUpdate(mBufferedPercent);
		ui.onSizeChanged(getWidth(), getHeight());
	}

	public void onCompletion(MediaPlayer player) {
		onVideoFinished(mInstance);
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		onVideoError(mInstance, what, extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and native code gets no finished call for it.
		return true;
	}

	public boolean onInfo(MediaPlayer player, int what, int extra) {
		if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			// Other info codes leave the flag as it is.
			mBuffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
		}
		return false;
	}

	public void onBufferingUpdate(MediaPlayer player, int percent) {
		mBufferedPercent = percent;
	}

	//Native callbacks
	private native void onVideoFinished(long nativeInstance);
	private native void onVideoError(long nativeInstance, int what, int extra);
	private native void onVideoClicked(long nativeInstance, int type);
	private native void onVideoStopped(long nativeInstance, int reason);
}
