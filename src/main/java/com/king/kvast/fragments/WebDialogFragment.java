/*
 * The player and close type are stored by newInstance. onCreateView builds the page, wires the
 * client that updates the title, address and loading views, and pauses the player; onStart sizes
 * the window, and onDismiss plays or stops the player. The right title-bar button shares the
 * current URL, and every other click dismisses.
 */
package com.king.kvast.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.king.kvast.PlayerControl;
import com.king.kvast.R;
import com.king.kvast.ViewCloseType;

/**
 * A web page in a dialog over the activity, with the page title and address in the title bar, a
 * loading indicator and text while it loads, a close button and a share button. The player is
 * paused while the page shows; closing hands it back as the ViewCloseType says.
 */
public class WebDialogFragment extends DialogFragment implements View.OnClickListener {
	private PlayerControl mPlayer;
	private ViewCloseType mCloseType;
	private String mUrl;
	private int mWidth;
	private int mHeight;
	private WebView mWebView;

	/**
	 * A width or height of -1 fills the screen.
	 */
	public static WebDialogFragment newInstance(PlayerControl player, ViewCloseType closeType, String url, int width, int height) {
		WebDialogFragment fragment = new WebDialogFragment();
		fragment.mPlayer = player;
		fragment.mCloseType = closeType;
		fragment.mUrl = url;
		fragment.mWidth = width;
		fragment.mHeight = height;
		fragment.setStyle(STYLE_NORMAL, R.style.VideoDialog);
		return fragment;
	}

	/**
	 * Shows the dialog on the UI thread, whichever thread calls.
	 */
	public void addDialogFragment(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Committed with state loss so it still shows after the activity has saved state;
				// executing pending transactions at once makes the dialog exist when the runnable
				// ends.
				activity.getFragmentManager().beginTransaction().add(WebDialogFragment.this, "WebDialogFragment").commitAllowingStateLoss();
				activity.getFragmentManager().executePendingTransactions();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kvast_web_view, container, false);
		final TextView title = (TextView) view.findViewById(R.id.tw_title_top);
		final TextView address = (TextView) view.findViewById(R.id.tw_title_bot);
		final View loading = view.findViewById(R.id.pg_loading);
		final View loadingText = view.findViewById(R.id.tw_loading);
		view.findViewById(R.id.img_left_button).setOnClickListener(this);
		view.findViewById(R.id.img_right_button).setOnClickListener(this);

		mWebView = (WebView) view.findViewById(R.id.wb_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				// Redirects and new pages update the address as each load starts; the loading
				// views stay up until the page finishes.
				address.setText(url);
				loading.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				// The title is only set once a page has finished loading.
				title.setText(webView.getTitle());
				address.setText(url);
				loading.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
			}
		});
		// Shows the requested URL before the first page callback arrives.
		address.setText(mUrl);
		mWebView.loadUrl(mUrl);
		// Each view creation pauses the player; only onDismiss resumes or stops it.
		mPlayer.pause();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sized here because the dialog window exists only after super.onStart.
		getDialog().getWindow().setLayout(mWidth, mHeight);
	}

	public void onClick(View view) {
		if(view.getId() == R.id.img_right_button) {
			// Shares the page now shown, which may differ from mUrl after navigation.
			Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
			startActivity(Intent.createChooser(share, getString(R.string.web_dialog_share_title)));
		} else {
			dismiss();
		}
	}

	/**
	 * The close button and the back key both end here.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// STOP ends the video with the call-to-action reason; any other type resumes it.
		if(mCloseType == ViewCloseType.STOP) {
			mPlayer.stop(PlayerControl.STOP_REASON_CTA);
		} else {
			mPlayer.play();
		}
	}
}
