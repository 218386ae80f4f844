/*
 * Wraps one native player handle around an Android video view. It builds a root FrameLayout
 * holding a SurfaceView and a decor layer, shows it in a dialog fragment, and passes playback
 * commands to the current VideoItem and UI events to the active PlayerInterface. Back presses,
 * foreground changes and portrait/landscape flips are reported to native code with the stored
 * handle. mLock guards the current item and its display attachment between caller threads and
 * surface callbacks. View work is posted with runOnUiThread, so the views built in the constructor
 * exist only once that first posted runnable has run.
 */
package com.king.kvast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.king.kvast.fragments.PlayerDialogFragment;

import java.util.ArrayList;

public class Player implements PlayerControl {
	/**
	 * Indexes into mInterfaces used by setUI: 0 picks the plain video interface and 1 the ad
	 * interface.
	 */
	public static final int VIDEO_UI_VIDEO = 0;
	public static final int VIDEO_UI_ADS = 1;
	
	/**
	 * Modes read by resize: fit keeps the aspect ratio inside the area, auto also keeps it but
	 * never grows past the video's own size, and stretch fills the area.
	 */
	public static final int VIDEO_RESIZE_FIT = 0;
	public static final int VIDEO_RESIZE_AUTO = 1;
	public static final int VIDEO_RESIZE_STRETCH = 2;

	/**
	 * Applied by setVisibility; any leaves the activity's requested orientation untouched.
	 */
	public static final int VIDEO_ORIENTATION_ANY = 0;
	public static final int VIDEO_ORIENTATION_PORTRAIT = 1;
	public static final int VIDEO_ORIENTATION_LANDSCAPE = 2;
	
	private final Object mLock = new Object();
	private final long mInstance;
	
	private Activity mActivity;
	private VideoSurface mSurface;
	private FrameLayout mRoot;
	private FrameLayout mDecor;
	private VideoItem mVideoItem;
	private PlayerInterface mUI;
	
	private ArrayList<DecorHolder> mDecors = new ArrayList<DecorHolder>();

	/**
	 * Last sensor reading in degrees; -1 before the first reading, so the first reading always
	 * counts as a change.
	 */
	private int mCurrentOrientation = -1;
	private int mVideoResize = VIDEO_RESIZE_FIT;
	/**
	 * -1 means "use the display size" in resize and is also written straight into the dialog
	 * window params.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	private int mX = 0;
	private int mY = 0;
	private boolean mFullscreen = true;
	private OrientationEventListener mOrientationListener;
	private PlayerInterface[] mInterfaces = new PlayerInterface[2];

	/**
	 * Requested orientation saved when the player is shown with a forced orientation, restored
	 * when hidden.
	 */
	private int mPreviousOrientation = -1;
	private int mOrientation = VIDEO_ORIENTATION_ANY;
	
	private PlayerDialogFragment mPlayerDialogFragment = null;
	/**
	 * Stays true until the first surface exists; that event dismisses the dialog fragment made in
	 * the constructor.
	 */
	private boolean mInitializing = true;
	
	/**
	 * Surface callbacks attach or detach the holder on the current item under mLock, and
	 * mHasSurface lets setVideoItem know whether a holder can be attached at once.
	 */
	private class VideoSurface extends SurfaceView implements SurfaceHolder.Callback {
		private boolean mHasSurface = false;
		
		VideoSurface(Context context) {
			super(context);
			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			// Push-buffer type is what older platform versions require for media output to a
			// surface; newer ones set it themselves.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			setBackgroundColor(Color.TRANSPARENT);
			setWillNotDraw(true);
		}
		
		public void surfaceCreated(SurfaceHolder holder) {
			synchronized (mLock) {
				if(mVideoItem != null) {
					mVideoItem.setDisplay(holder);			
				}
			}
			// Clearing the fragment here makes the first playInternal create and add a fresh
			// dialog fragment.
			if(mInitializing) {
				setWillNotDraw(true);
				mPlayerDialogFragment.dismiss();
				mPlayerDialogFragment = null;
				mInitializing = false;	
			}
			mHasSurface = true;
		}
	
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			synchronized (mLock) {
				if(mVideoItem != null) {
					mVideoItem.setDisplay(holder);			
				}
			}
		}
	
		/**
		 * Detaching keeps the item from drawing into a surface that is being released.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			synchronized (mLock) {
				if(mVideoItem != null) {
					mVideoItem.setDisplay(null);				
				}
			}
			mHasSurface = false;
		}
		
		public boolean hasSurface() {
			return mHasSurface;
		}
	}

	public Player(long nativeInstance, Activity activity) {
		mInstance = nativeInstance;
		mActivity = activity;
		mOrientationListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_UI) {
            // Portrait state at construction; the native callback fires only when this flips, not
            // on every degree change.
            private boolean mPortrait = isPortrait();

            @SuppressWarnings("deprecation")
			public void onOrientationChanged(int orientation) {
            	// Any change of degree triggers a resize, e.g. 10 to 20 resizes. Native code hears
            	// only of a flip, e.g. display height > width going from true to false reports
            	// portrait=false once.
            	if(mCurrentOrientation != orientation) {
            		mCurrentOrientation = orientation;
            		resize(mPlayerDialogFragment);
		            boolean portrait = isPortrait();
		            if(portrait != mPortrait) {	                
		            	Player.this.onOrientationChanged(mInstance, portrait);	                
		                mPortrait = portrait;
		            }            		
            	}
            }
            
            @SuppressWarnings("deprecation")
			private boolean isPortrait() {
            	return mActivity.getWindowManager().getDefaultDisplay().getHeight() > mActivity.getWindowManager().getDefaultDisplay().getWidth();
            }
        };
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Window window = mActivity.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// No dimming, and touches outside this window pass to the windows behind it
				// instead of being swallowed.
				params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				window.setAttributes(params);
				
				window.setBackgroundDrawable(null);
				window.getDecorView().setBackgroundColor(Color.BLACK);
				
				mSurface = new VideoSurface(mActivity);
				mDecor = new FrameLayout(mActivity);			
				
				mRoot = new FrameLayout(mActivity);
				// Focusable in touch mode so the root can receive key events and handle back.
				mRoot.setFocusableInTouchMode(true);
				mRoot.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(mUI != null) {
							mUI.onVideoTapped();
						}
					}
				});
				mRoot.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& event.getAction() == KeyEvent.ACTION_UP) {
							Player.this.onBackPressed(mInstance);
							return true;
						}
						return false;
					}
				});
				// Both children fill the root; decor is added second so it sits above the surface.
				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);		
				mRoot.addView(mSurface, params1);
				mSurface.setLayoutParams(params1);
				
				mRoot.addView(mDecor, params1);
				mDecor.setLayoutParams(params1);
				
				mInterfaces[0] = new VideoInterface(mRoot);
				mInterfaces[1] = new VideoAdInterface(mRoot);
				
				mPlayerDialogFragment = PlayerDialogFragment.newInstance(Player.this, mActivity, mRoot);
				mPlayerDialogFragment.addDialogFragment(mActivity);				
			}
		});		
	}
	
	public long getNativeInstance() {
		return mInstance;
	}
	
	public void updateActivity(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Does nothing without both an item and a UI, and only pushes progress while the item is
	 * playing.
	 */
	public void update() {
		synchronized (mLock) {
			if(mVideoItem == null || mUI == null) {
				return;
			}
			if(mVideoItem.isPlaying()) {
				if(mPlayerDialogFragment != null){
					mPlayerDialogFragment.update();
				}
				mVideoItem.update(mUI);
			}		
		}
	}
	
	/**
	 * Showing with a forced orientation saves and replaces the activity's requested orientation;
	 * hiding restores it. Set mOrientation before showing so both steps agree.
	 */
	public void setVisibility(final boolean visible) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(visible) {
					if(mOrientation != VIDEO_ORIENTATION_ANY) {
						mPreviousOrientation = mActivity.getRequestedOrientation();
						switch(mOrientation) {
						case VIDEO_ORIENTATION_PORTRAIT:
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
							break;
						case VIDEO_ORIENTATION_LANDSCAPE:	
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
							break;
						}
					}
					mOrientationListener.enable();		
				} else {					
					mOrientationListener.disable();
					if(mOrientation != VIDEO_ORIENTATION_ANY) {
						mActivity.setRequestedOrientation(mPreviousOrientation);	
					}
				}			
			}
		});
	}
	
	public void setForeground(boolean foreground) {
		onSetForeground(mInstance, foreground);
	}
	
	/**
	 * Ids past the array are ignored.
	 */
	public void setUI(int id) { 
		if(id < mInterfaces.length) {
			setInterface(mInterfaces[id]);		
		}
	}
	
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
	
	public void setVideoResize(int videoResize) {
		mVideoResize = videoResize;
	}
	
	/**
	 * The old UI is disconnected before the new one connects; null detaches without replacing.
	 */
	public void setInterface(PlayerInterface iface) {
		if(mUI != null) {
			mUI.onDisconnected();
        }	        
		mUI = iface;
        if(mUI != null) {
        	mUI.onConnected(this);        	
        }
	}
	
	/**
	 * The outgoing item loses its display under the lock before the new one is stored, so two
	 * items never share the surface.
	 */
	public void setVideoItem(final VideoItem item) {
		synchronized (mLock) {
			if(mVideoItem != null) {
				mVideoItem.setDisplay(null);
			}	
			
			mVideoItem = item;
			
			if(mVideoItem != null) {
				mActivity.runOnUiThread(new Runnable() {
					// This attaches the item passed in, unless another thread has swapped it out
					// before this runs; that swap posts its own work.
					public void run() {
						synchronized (mLock) {
							if(mVideoItem != item) {
								return;
							}
							if(mSurface.hasSurface()) {
								item.setDisplay(mSurface.getHolder());
							}
						}
						
						// Resets the UI to position 0 and the new item's duration, then sizes the
						// surface for it.
						if(mUI != null) {
							mUI.onSeek(0);
							mUI.onVideoLengthChanged(item.getDuration());							
						}					
						resize(mPlayerDialogFragment);
					}
				});
			} else {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if(mUI != null) {
							mUI.onVideoLengthChanged(0);							
						}
						// Black decor covers the surface when no item is set.
						mDecor.setBackgroundColor(Color.BLACK);					
					}
				});
			}
		}
	}
	
	/**
	 * A null item removes and clears every decor; otherwise a new DecorHolder is appended over the
	 * decor layer.
	 */
	public void setDecor(final MediaItem item, final int id) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(item == null) {
					for(DecorHolder holder : mDecors) {
						holder.remove();
					}
					mDecors.clear();
				} else {
					mDecors.add(new DecorHolder(mDecor, item));
				}		
			}
		});
	}

	/**
	 * Runs on the calling thread and tells both interfaces, not just the active one.
	 */
	public void setUiVisibility(boolean visible) {
		for(PlayerInterface ui : mInterfaces) {
			ui.onUiVisibilityChanged(visible);
		}
	}

	public void play() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				playInternal();		
			}
		});
	}
	
	/**
	 * Must run on the UI thread because it touches views. It re-adds a dialog fragment if stop
	 * dismissed it, makes decor transparent so video shows through and puts the surface on top.
	 */
	private void playInternal() {
		synchronized (mLock) {
			if(mVideoItem == null) {
				return;
			}
			if(mPlayerDialogFragment == null){
				mPlayerDialogFragment = PlayerDialogFragment.newInstance(this, mActivity, mRoot);
				mPlayerDialogFragment.addDialogFragment(mActivity);		
			}
			mDecor.setBackgroundColor(Color.TRANSPARENT);
			mSurface.setWillNotDraw(false);
			mSurface.setZOrderOnTop(true);
			// Once the video reports a size, the surface background stop set to black is cleared.
			mVideoItem.play(new MediaPlayer.OnVideoSizeChangedListener() {					
				public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
					mSurface.setBackgroundColor(Color.TRANSPARENT);					
				}
			});
			if(mUI != null) {
				mUI.onPlay();
			}
			for(DecorHolder holder : mDecors) {
				holder.play();
			}
		}
	}
	
	/**
	 * The item is paused at once; UI and decor notification is posted, and the UI hears of it only
	 * if an item is still set when that runs.
	 */
	public void pause() {
		synchronized (mLock) {	
			if(mVideoItem != null) {
				mVideoItem.pause();
			}	
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if(mVideoItem != null && mUI != null) {
						mUI.onPause();
					}					
					for(DecorHolder holder : mDecors) {
						holder.pause();
					}	
				}
			});	
		}
	}
	
	/**
	 * reason is one of PlayerControl's STOP_REASON values and is passed to the item and every
	 * decor. The surface is blackened and the dialog dismissed, so the next play recreates it.
	 */
	public void stop(final int reason) {
		synchronized (mLock) {	
			if(mVideoItem != null) {
				mVideoItem.stop(reason);
			}	
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if(mVideoItem != null && mUI != null) {
						mUI.onStop();
					}
					
					for(DecorHolder holder : mDecors) {
						holder.stop(reason);
					}
					mSurface.setBackgroundColor(Color.BLACK);
					mSurface.setWillNotDraw(true);
					if(mPlayerDialogFragment != null){
						mPlayerDialogFragment.dismiss();
						mPlayerDialogFragment = null;	
					}	
				}
			});				
		}
	}
	
	/**
	 * Starts playback and then seeks to 0, both in one UI-thread runnable.
	 */
	public void restart() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				playInternal();	
				seekTo(0);		
			}
		});
	}
	
	public void seekTo(int position) {
		synchronized (mLock) {	
			if(mVideoItem != null) {
				mVideoItem.seekTo(position);
			}
		}
	}
	
	public void click(int type) {
		synchronized (mLock) {	
			if(mVideoItem != null) {
				mVideoItem.click(type);
			}
		}
	}
	
	public int getCurrentPosition() {
		synchronized (mLock) {			
			return mVideoItem != null ? mVideoItem.getCurrentPosition() : 0;
		}
	}
	
	public int getDuration() {
		synchronized (mLock) {			
			return mVideoItem != null ? mVideoItem.getDuration() : 0;
		}
	}

	/**
	 * Fullscreen resets to origin with -1 sizes, so resize uses the display size; otherwise the
	 * given pixel rectangle is used.
	 */
	public void setBoundry(boolean fullscreen, int x, int y, int width, int height) {
		mFullscreen = fullscreen;
		if(mFullscreen) {
			mX = 0;
			mY = 0;
			mWidth = -1;
			mHeight = -1;
		} else {
			mX = x;
			mY = y;
			mWidth = width;
			mHeight = height;
		}
		resize(mPlayerDialogFragment);
	}
	
	/**
	 * Components are 0 to 255 as Color.argb expects.
	 */
	public void setBackgroundColor(final int red, final int green, final int blue, final int alpha) {		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mRoot.setBackgroundColor(Color.argb(alpha, red, green, blue));			
			}
		});
		
	}
	
	public boolean isFullscren() {
		return mFullscreen;
	}
	
	@SuppressWarnings("deprecation")
	public void resize(final PlayerDialogFragment playerDialogFragment) {
		synchronized (mLock) {		
			if(mVideoItem == null || playerDialogFragment == null || playerDialogFragment.getDialog() == null) {
				return;
			}
			final int videoWidth = mVideoItem.getWidth();
			final int videoHeight = mVideoItem.getHeight();
			
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					int windowWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
					int windowHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
					
					// -1 falls back to the full display dimension.
					int width = mWidth != -1 ? mWidth : windowWidth;
					int height = mHeight != -1 ? mHeight : windowHeight;

					Dialog dialog = playerDialogFragment.getDialog();
					if(dialog == null){
						return;
					}	
					
					Window window = dialog.getWindow();
					if(window == null){
						return;
					}
					
					WindowManager.LayoutParams dialogParams = window.getAttributes();
					ViewGroup.LayoutParams params = mSurface.getLayoutParams();
					
					float vr, wr;
					switch(mVideoResize) {
					case VIDEO_RESIZE_STRETCH:
						params.width = width;
						params.height = height;
						break;
					// Example: area 1920x1080 (wr 1.78), video 1000x500 (vr 2.0). vr > wr, so the
					// width is kept at 1920 and the height becomes 1920/2 = 960.
					case VIDEO_RESIZE_FIT:
						wr = (float) width / (float) height;
						vr = (float) videoWidth / (float) videoHeight;
						if(vr > wr) {
							params.width = width;
							params.height = (int)((float) width / vr);
						} else {
							params.width = (int)(vr * (float) height);
							params.height = height;
						}
						break;
					// Like fit but clamped to the video's size. Example: video 640x320 in
					// 1920x1080 gives vr 2.0 > 1.78, width min(1920, 640) = 640, height 320.
					case VIDEO_RESIZE_AUTO:
						wr = (float) width / (float) height;
						vr = (float) videoWidth / (float) videoHeight;
						if(vr > wr) {
							width = Math.min(width, videoWidth);
							params.width = width;
							params.height = (int)((float) params.width / vr);
						} else {
							height = Math.min(height, videoHeight);
							params.height = height;
							params.width = (int)((float) params.height * vr);	
						}
						break;
					}
					
					// -1 here equals MATCH_PARENT, so fullscreen fills the screen; otherwise x/y
					// place the window from the top-left corner because of the gravity.
					dialogParams.width = mWidth;
					dialogParams.height = mHeight;
					dialogParams.x = mX;
					dialogParams.y = mY;
					dialogParams.gravity = Gravity.TOP | Gravity.LEFT;
							
					mSurface.setLayoutParams(params);
					// Asks the parent to lay out again so the new surface size takes effect.
					mSurface.getParent().requestLayout();
					window.setAttributes(dialogParams);
				}
			});
		}
	}

	//Native callbacks
	private native void onBackPressed(long nativeInstance);
	/**
	 * Implemented in native code; each gets mInstance to find its native player.
	 */
	private native void onSetForeground(long nativeInstance, boolean foreground);
	private native void onOrientationChanged(long nativeInstance, boolean portrait);
}
