/*
 * Builds a hidden, JavaScript-enabled WebView in the activity's frame layout, which firstStart
 * later uses to load a URL. Creation and loading both run on the UI thread.
 */
package com.king.farmheroessaga;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdTruth
{
	private FarmHeroesSagaActivity mMainActivity;
	private WebView mWebView;

	public AdTruth (FarmHeroesSagaActivity activity)
	{
		mMainActivity = activity;

		boolean createAdTruthWebView = true;

		// On these old API levels the view is built only if the WebView cache database can be
		// opened.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
			createAdTruthWebView = !webViewIsProbablyCorrupt(mMainActivity);

		if (createAdTruthWebView) {
			mMainActivity.runOnUiThread (new Runnable()
				{
					@SuppressLint("SetJavaScriptEnabled")
					public void run()
					{
						mWebView = new WebView(activity);
						WebSettings webSettings = mWebView.getSettings();
						webSettings.setJavaScriptEnabled(true);
						mWebView.setVisibility(View.GONE);
						mMainActivity.getViewGroup().addView(mWebView);
					}
				});
		}
	}

	public void firstStart (final String url)
	{
		mMainActivity.runOnUiThread (new Runnable()
			{
				public void run()
				{
					// mWebView stays null when the cache check skipped creation, and then the URL
					// is dropped.
					if (mWebView != null)
						mWebView.loadUrl(url);
				}
			});
	}

	/**
	 * Returns false only when the database opens to a non-null handle; a throw or a null result
	 * gives true.
	 */
	public static final boolean webViewIsProbablyCorrupt (Context context)
	{
		try {
			final String WEBVIEW_CACHE_FILENAME = "webviewCache.db";
			SQLiteDatabase db = context.openOrCreateDatabase(WEBVIEW_CACHE_FILENAME, Context.MODE_PRIVATE, null);
			if (db != null) {
				db.close();
				return false;
			}
		}
		catch (Throwable th) {
			Log.w("FarmHeroesSagaActivity", th); // Log the exception, but otherwise ignore it.
		}
		return true;
	}
}
