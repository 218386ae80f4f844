/*
 * Base for overlay controls: the constructor inflates the subclass layout hidden into the root,
 * and the connection and visibility callbacks all go through show, which decides on the UI thread
 * whether the view appears.
 */
package com.king.kvast;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * Controls inflated over the player's root. Shown while connected; the UI's visibility and taps on
 * the video fade them in and out. Calls from other threads run on the UI thread.
 */
abstract class ControlsInterface implements PlayerInterface {
	protected final Activity mActivity;
	protected final View mView;
	protected PlayerControl mPlayer;
	private boolean mUiVisible = true;

	protected ControlsInterface(FrameLayout root, int layout) {
		// The root must belong to an Activity context; the cast fails otherwise.
		mActivity = (Activity) root.getContext();
		// Inflated with the root only for its layout params, then added explicitly while GONE.
		mView = LayoutInflater.from(mActivity).inflate(layout, root, false);
		mView.setVisibility(View.GONE);
		root.addView(mView);
	}

	public void onConnected(PlayerControl player) {
		mPlayer = player;
		// Connection changes switch the controls without a fade.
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
		// A tap flips the current UI visibility, fading the controls in or out.
		onUiVisibilityChanged(!mUiVisible);
	}

	private void show(final boolean fade) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Read on the UI thread when the runnable runs, so the latest player and
				// visibility win even if several calls were queued.
				int visibility = mPlayer != null && mUiVisible ? View.VISIBLE : View.GONE;
				// Fades only on a real change, so a repeated call does not replay the animation.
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
}
