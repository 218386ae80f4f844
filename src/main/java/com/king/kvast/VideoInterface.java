/*
 * Keeps the seek bar's max and progress in milliseconds as the source for the time label. Player
 * callbacks post their view changes to the UI thread, and user actions on the buttons and the bar
 * go back to the player.
 */
package com.king.kvast;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The video controls over the player's root: play/pause (showing buffering while the video
 * buffers), a time bar that seeks, the time, and close.
 */
public class VideoInterface extends ControlsInterface implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private final ImageButton mPlayButton;
	private final SeekBar mTimeBar;
	private final TextView mTimeLabel;
	private boolean mPlaying = false;
	private boolean mBuffering = false;

	public VideoInterface(FrameLayout root) {
		super(root, R.layout.video_interface);
		mPlayButton = (ImageButton) mView.findViewById(R.id.play_button);
		mTimeBar = (SeekBar) mView.findViewById(R.id.time_bar);
		mTimeLabel = (TextView) mView.findViewById(R.id.time_label);
		mPlayButton.setOnClickListener(this);
		mView.findViewById(R.id.close_button).setOnClickListener(this);
		mTimeBar.setOnSeekBarChangeListener(this);
	}

	public void onVideoLengthChanged(final int length) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mTimeBar.setMax(length);
				showTime();
			}
		});
	}

	public void onSeek(final int position) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mTimeBar.setProgress(position);
				showTime();
			}
		});
	}

	private void showTime() {
		// Reads both values from the bar, so it must run on the UI thread; its callers are UI
		// runnables or the bar's own listener.
		mTimeLabel.setText(time(mTimeBar.getProgress()) + " / " + time(mTimeBar.getMax()));
	}

	private static String time(int milliseconds) {
		// Minutes and zero-padded seconds; 125000 ms gives 2:05.
		return String.format("%d:%02d", milliseconds / 60000, milliseconds / 1000 % 60);
	}

	public void onBufferingStart() {
		setBuffering(true);
	}

	public void onBufferingEnd() {
		setBuffering(false);
	}

	private void setBuffering(boolean buffering) {
		// Only a change posts a redraw of the button.
		if(mBuffering != buffering) {
			mBuffering = buffering;
			showPlayButton();
		}
	}

	public void onBufferingUpdate(final int value) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The buffered percent scales the bar's max; with a max of 90000 and 50 percent,
				// 900 * 50 = 45000.
				mTimeBar.setSecondaryProgress(mTimeBar.getMax() / 100 * value);
			}
		});
	}

	public void onPlay() {
		mPlaying = true;
		showPlayButton();
	}

	public void onPause() {
		mPlaying = false;
		showPlayButton();
	}

	public void onStop() {
		mPlaying = false;
		showPlayButton();
	}

	private void showPlayButton() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Buffering shows over play or pause, whatever mPlaying says.
				mPlayButton.setImageResource(mBuffering ? R.drawable.buffering : mPlaying ? R.drawable.pause : R.drawable.play);
			}
		});
	}

	public void onClick(View view) {
		if(view == mPlayButton) {
			// The action is picked from the last reported play state, not by asking the player.
			if(mPlaying) {
				mPlayer.pause();
			} else {
				mPlayer.play();
			}
		} else {
			mPlayer.stop(PlayerControl.STOP_REASON_CLOSED);
		}
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Ignoring changes made by setProgress in onSeek keeps player updates from being sent back
		// to the player as seeks.
		if(fromUser) {
			mPlayer.seekTo(progress);
			showTime();
		}
	}

	public void onStartTrackingTouch(SeekBar bar) {
	}

	public void onStopTrackingTouch(SeekBar bar) {
	}
}
