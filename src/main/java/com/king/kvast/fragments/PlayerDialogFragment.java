/*
 * Fields are set by newInstance rather than through fragment arguments. Adding commits and
 * executes at once, onCreateView detaches the shared root from any earlier parent and returns it,
 * onStart focuses it and asks the player to resize, and update keeps the screen on while a dialog
 * exists.
 */
package com.king.kvast.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.king.kvast.Player;
import com.king.kvast.R;

/**
 * The dialog over the activity that holds the player's root (video surface, decor layer and
 * controls) in the VideoDialog style. The player makes a new one after each dismissal, and the
 * root moves into it.
 */
public class PlayerDialogFragment extends DialogFragment {
	private Player mPlayer;
	private Activity mActivity;
	private FrameLayout mRoot;

	public static PlayerDialogFragment newInstance(Player player, Activity activity, FrameLayout root) {
		PlayerDialogFragment fragment = new PlayerDialogFragment();
		fragment.mPlayer = player;
		fragment.mActivity = activity;
		fragment.mRoot = root;
		// The back key goes to the player's root, not to the dialog.
		fragment.setCancelable(false);
		fragment.setStyle(STYLE_NORMAL, R.style.VideoDialog);
		return fragment;
	}

	/**
	 * Shows the dialog at once.
	 */
	public void addDialogFragment(Activity activity) {
		// Committing with state loss and executing pending transactions adds the fragment before
		// this returns; executePendingTransactions must run on the main thread, so callers call
		// this there.
		activity.getFragmentManager().beginTransaction().add(this, "PlayerDialogFragment").commitAllowingStateLoss();
		activity.getFragmentManager().executePendingTransactions();
	}

	/**
	 * Like the adding, allowed once the activity has saved its state.
	 */
	@Override
	public void dismiss() {
		dismissAllowingStateLoss();
	}

	/**
	 * Returns the one shared root every time; detaching it first is needed because a view that has
	 * a parent cannot be added to another and would throw IllegalStateException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A dismissed dialog still holds the root.
		if(mRoot.getParent() != null) {
			((ViewGroup) mRoot.getParent()).removeView(mRoot);
		}
		return mRoot;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Focus on the root lets it receive key events such as back, since the dialog itself is
		// not cancelable.
		mRoot.requestFocus();
		// Runs once the dialog window exists, after super.onStart has shown it.
		mPlayer.resize(this);
	}

	/**
	 * Called while the video plays: keeps the screen on.
	 */
	public void update() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = getDialog();
				// Null before the dialog is created or after it is gone; the flag is then skipped.
				if(dialog != null) {
					dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
