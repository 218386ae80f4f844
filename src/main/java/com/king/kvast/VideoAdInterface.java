/*
 * Ad variant of the controls: length and position updates only refresh the countdown, and the
 * playback and buffering callbacks are left empty.
 */
package com.king.kvast;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ad controls over the player's root: the call to action, close, and the seconds left.
 */
public class VideoAdInterface extends ControlsInterface implements View.OnClickListener {
	private final View mCtaLabel;
	private final TextView mTimeLabel;
	private int mLength = 0;
	private int mPosition = 0;

	public VideoAdInterface(FrameLayout root) {
		super(root, R.layout.video_ad_interface);
		mCtaLabel = mView.findViewById(R.id.cta_label);
		mTimeLabel = (TextView) mView.findViewById(R.id.time_label);
		mCtaLabel.setOnClickListener(this);
		mView.findViewById(R.id.close_button).setOnClickListener(this);
	}

	public void onVideoLengthChanged(int length) {
		mLength = length;
		showTimeLeft();
	}

	public void onSeek(int position) {
		mPosition = position;
		showTimeLeft();
	}

	private void showTimeLeft() {
		// The label is computed when the runnable runs, from the latest length and position; for
		// example 30000 and 28500 ms give (1500 + 999) / 1000 = 2.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Whole seconds left, rounded up.
				mTimeLabel.setText(String.valueOf((mLength - mPosition + 999) / 1000));
			}
		});
	}

	public void onBufferingStart() {
	}

	public void onBufferingEnd() {
	}

	public void onBufferingUpdate(int value) {
	}

	public void onPlay() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onClick(View view) {
		// Any click that is not on the call to action comes from the close button and stops the
		// player.
		if(view == mCtaLabel) {
			mPlayer.click(PlayerControl.CLICK_CTA);
		} else {
			mPlayer.stop(PlayerControl.STOP_REASON_CLOSED);
		}
	}
}
