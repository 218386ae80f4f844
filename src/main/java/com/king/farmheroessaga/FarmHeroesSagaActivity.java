/*
 * Hosts the game: it loads the native library, starts the SDK hooks and stacks a splash view above
 * the game view in one frame layout. Lifecycle, focus, keyboard and web-view events call
 * setImmersiveMode. That method acts only on the device models matched in onCreate. mIsWebViewOn
 * selects between hiding the system bars and showing them. Splash removal and display run on the
 * UI thread and check the view's parent, so repeated calls leave the layout unchanged.
 */
package com.king.farmheroessaga;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.king.core.GameActivity;
import com.king.ksdk.KingSDK;
import com.xiaomi.helper.XmApi;

public class FarmHeroesSagaActivity extends GameActivity
{
	/**
	 * Set when a web view message arrives and cleared by hideKeyboard; chooses full immersive
	 * flags or visible bars.
	 */
	private boolean mIsWebViewOn;
	private FrameLayout mFrameLayout;
	private SplashView mSplashView;
	/**
	 * Computed once in onCreate; setImmersiveMode returns at once unless it is true.
	 */
	private boolean mIsUnsupportedSoftMenuDevice;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// The native library is loaded before super.onCreate, which receives the native instance
		// from PlatformProxy.
		System.loadLibrary("farmheroessaga");

		KingSDK.init(this, false);
		KingSDK.onCreate(getIntent());

		mIsUnsupportedSoftMenuDevice = IsUnsupportedSoftMenuDevice();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			setEnableImmersiveMode(true);

		// These flags are set before super.onCreate.
		super.setMinimizeInsteadOfForceQuit(true);
		super.setHasSplashScreen(true);
		super.onCreate(savedInstanceState, PlatformProxy.createNativeInstance(this));
		if (mIsUnsupportedSoftMenuDevice)
			setImmersiveMode();

		mSplashView = new SplashView(this);

		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(mSplashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
			.MATCH_PARENT));
		// Index 0 puts the game view beneath the splash view, which covers it until
		// removeSplashScreen runs.
		mFrameLayout.addView(getGameView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
			.MATCH_PARENT));

		setContentView(mFrameLayout);

		mIsWebViewOn = false;
		XmApi.initAD(this);
		XmApi.onLauncherCreate(this);
	}

	private boolean IsUnsupportedSoftMenuDevice ()
	{
		// Samsung model prefixes on which the system UI visibility is managed manually.
		String[] problematicSamsungModels = {"SM-G950", "SM-G955", "SM-G960", "SM-G965"};
		boolean uiFreezeBugProne = false;

		// The manufacturer match is exact and case-sensitive; models match by prefix, so
		// "SM-G960F" matches "SM-G960".
		if (Build.MANUFACTURER.equals("samsung"))
		{
			String androidModel = Build.MODEL;

			for (String freezeSamsungModels : problematicSamsungModels)
			{
				if (androidModel.startsWith(freezeSamsungModels))
				{
					uiFreezeBugProne = true;
					break;
				}
			}
		}

		return uiFreezeBugProne;
	}

	@Override
	protected void onNewIntent (Intent intent)
	{
		super.onNewIntent(intent);
		KingSDK.onNewIntent(intent);
	}

	@Override
	protected void onResume ()
	{
		XmApi.onLauncherResume(this);
		super.onResume();
		setImmersiveMode();
		KingSDK.onResume();
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
		KingSDK.onDestroy();
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			setImmersiveMode();
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.keyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
			setImmersiveMode();
	}

	@Override
	public void onWebViewMessage (int messageType, String messageId, String messageParam1, String messageParam2)
	{
		// The flag is set before the task is posted, so the task applies the immersive flags.
		mIsWebViewOn = true;
		runOnUiThread (new Runnable()
			{
				public void run()
				{
					setImmersiveMode();
				}
			});
		super.onWebViewMessage(messageType, messageId, messageParam1, messageParam2);
	}

	@Override
	public void hideKeyboard ()
	{
		// Cleared before the task is posted, so the task restores visible bars.
		mIsWebViewOn = false;
		super.hideKeyboard();
		runOnUiThread (new Runnable()
			{
				public void run()
				{
					setImmersiveMode();
				}
			});
	}

	private void setImmersiveMode ()
	{
		if(!mIsUnsupportedSoftMenuDevice)
			return;

		// This one model is left unchanged.
		if (Build.MANUFACTURER.equals("Sony") && Build.MODEL.equals("C6903"))
			return;

		View decorView = getWindow().getDecorView();
		if (decorView == null)
			return; // Nothing has been created yet, so immersive mode will not work.

		if (mIsWebViewOn)
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
				View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		else
		{
			// Clears all visibility flags and the window's fullscreen flag, so both bars are
			// shown.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void removeSplashScreen ()
	{
		// The removal is queued on the game thread first and only then posted to the UI thread,
		// where the view change happens.
		runOnGameThread (new Runnable()
			{
				@Override
				public void run()
				{
					runOnUiThread (new Runnable()
						{
							@Override
							public void run()
							{
								// The parent check makes a second removal do nothing;
								// showSplashScreen uses the same check to avoid a second add.
								if (mSplashView.getParent() == mFrameLayout)
								{
									mFrameLayout.removeView(mSplashView);
									Log.i("FictionFactory", "Splash screen removed");
								}
							}
						});
				}
			});

	}

	public void showSplashScreen ()
	{
		runOnUiThread (new Runnable()
			{
				@Override
				public void run()
				{
					if (mSplashView.getParent() != mFrameLayout)
						mFrameLayout.addView(mSplashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							                                                 FrameLayout.LayoutParams.MATCH_PARENT));
				}
			});

	}

	public ViewGroup getViewGroup ()
	{
		return mFrameLayout;
	}

	private class SplashView extends View
	{
		/**
		 * Fraction of the view height the logo takes in portrait; the other constant applies in
		 * landscape.
		 */
		private final float PORTRAIT_SCALE = 0.186f;
		private final float LANDSCAPE_SCALE = 0.233f;

		private Bitmap mLogo;
		private Bitmap mGradient;

		public SplashView (Context context)
		{
			super(context);
			mLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_logo);
			mGradient = BitmapFactory.decodeResource(context.getResources(), R.drawable
				.orange_gradient_background);
		}

		@Override
		protected void onDraw (Canvas canvas)
		{
			super.onDraw(canvas);

			// Drawing is skipped when either bitmap failed to decode.
			if (mLogo == null || mGradient == null)
				return;

			float gradientAspect = mGradient.getWidth() / (float)mGradient.getHeight();
			RectF rect = new RectF (0, 0, getWidth(), getHeight());

			// Grow the drawing rect past the view bounds along the side that is short
			// compared to the gradient's aspect ratio, until it matches that ratio.
			if (rect.width() < rect.height() * gradientAspect)
			{
				// Example: a 1080×1920 view with a square gradient gives a rect from -420 to 1500,
				// 1920 wide and centred.
				float halfWidth = (rect.height() * gradientAspect - rect.width()) / 2;
				rect.left -= halfWidth;
				rect.right += halfWidth;
			}
			else if (rect.height() < rect.width() / gradientAspect)
			{
				float halfHeight = (rect.width() / gradientAspect - rect.height()) / 2;
				rect.top -= halfHeight;
				rect.bottom += halfHeight;
			}

			canvas.drawBitmap(mGradient, null, rect, null);

			// Example: a 1080×1920 portrait view makes the logo about 0.186 × 1920 ≈ 357 pixels
			// tall, with its aspect ratio kept.
			float scale = getWidth() > getHeight() ? (LANDSCAPE_SCALE * getHeight()) / mLogo.getHeight() : (PORTRAIT_SCALE * getHeight()) / mLogo.getHeight();
			float logoWidth = mLogo.getWidth() * scale;
			float logoHeight = mLogo.getHeight() * scale;

			// The destination rect is centred on the view.
			RectF dst = new RectF(getWidth() / 2 - logoWidth / 2, getHeight() / 2 - logoHeight / 2,
				getWidth() / 2 + logoWidth / 2, getHeight() / 2 + logoHeight / 2);

			canvas.drawBitmap(mLogo, null, dst, null);
		}
	}
}
