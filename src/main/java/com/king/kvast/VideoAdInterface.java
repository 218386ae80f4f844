package com.king.kvast;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ad controls over the player's root: the call to action, close, and the seconds left.
 * Shown while connected; the UI's visibility and taps on the video fade them in and out. Calls
 * from other threads run on the UI thread.
 */
public class VideoAdInterface implements PlayerInterface, View.OnClickListener {
	private final Activity mActivity;
	private final View mView;
	private final View mCtaLabel;
	private final TextView mTimeLabel;
	private PlayerControl mPlayer;
	private boolean mUiVisible = true;
	private int mLength = 0;
	private int mPosition = 0;

	public VideoAdInterface(FrameLayout root) {
		mActivity = (Activity) root.getContext();
		mView = LayoutInflater.from(mActivity).inflate(R.layout.video_ad_interface, root, false);
		mView.setVisibility(View.GONE);
		root.addView(mView);
		mCtaLabel = mView.findViewById(R.id.cta_label);
		mTimeLabel = (TextView) mView.findViewById(R.id.time_label);
		mCtaLabel.setOnClickListener(this);
		mView.findViewById(R.id.close_button).setOnClickListener(this);
	}

	public void onConnected(PlayerControl player) {
		mPlayer = player;
		show(false);
	}

	public void onDisconnected() {
		mPlayer = null;
		show(false);
	}

	public void onUiVisibilityChanged(boolean visible) {
		mUiVisible = visible;
		show(true);
	}

	public void onVideoTapped() {
		onUiVisibilityChanged(!mUiVisible);
	}

	private void show(final boolean fade) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				int visibility = mPlayer != null && mUiVisible ? View.VISIBLE : View.GONE;
				if(fade && visibility != mView.getVisibility()) {
					mView.startAnimation(AnimationUtils.loadAnimation(mActivity,
							visibility == View.VISIBLE ? android.R.anim.fade_in : android.R.anim.fade_out));
				}
				mView.setVisibility(visibility);
			}
		});
	}

	public void onSizeChanged(int width, int height) {
		// The controls span the whole player, whatever the video's size.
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
		if(view == mCtaLabel) {
			mPlayer.click(PlayerControl.CLICK_CTA);
		} else {
			mPlayer.stop(PlayerControl.STOP_REASON_CLOSED);
		}
	}
}
