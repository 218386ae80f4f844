/*
 * Base game activity that creates a game thread and a SurfaceView for the engine, registers itself
 * with the ActivityHelper singleton and forwards each lifecycle callback and activity result to
 * it, so registered listeners follow the activity. Subclasses call the two-argument onCreate with
 * the native instance, and web view messages go back to native code with that instance. Immersive
 * mode is applied again on create, on resume and when focus returns, and back can minimize the
 * task instead of finishing it.
 */
package com.king.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.king.core.activityhelper.ActivityHelper;

/**
 * Base activity of the game: keeps the native instance, the game view the engine draws on and the
 * game thread, makes itself ActivityHelper's activity and hands its lifecycle to the listeners
 * registered there.
 */
public class GameActivity extends Activity {
    /**
     * Handle from the engine, passed unchanged to every native call; set in onCreate.
     */
    private long mNativeInstance;
    private SurfaceView mGameView;
    private HandlerThread mGameThread;
    /**
     * Posts go to the game thread's looper; after onDestroy calls quitSafely, Handler.post returns
     * false and the runnables are dropped.
     */
    private Handler mGameHandler;
    private boolean mEnableImmersiveMode;
    private boolean mMinimizeInsteadOfForceQuit;
    private boolean mHasSplashScreen;

    public void setEnableImmersiveMode(boolean enable) {
        mEnableImmersiveMode = enable;
    }

    public void setMinimizeInsteadOfForceQuit(boolean minimize) {
        mMinimizeInsteadOfForceQuit = minimize;
    }

    /**
     * With a splash screen the subclass lays out the game view itself; without one the game view
     * is the content.
     */
    public void setHasSplashScreen(boolean hasSplashScreen) {
        mHasSplashScreen = hasSplashScreen;
    }

    /**
     * Not an override: subclasses call this from their own onCreate after the setters, since the
     * splash and immersive flags are read here. The helper gets this activity before its
     * listeners' onCreate runs, so they can already reach it through getActivity.
     */
    protected void onCreate(Bundle savedInstanceState, long nativeInstance) {
        super.onCreate(savedInstanceState);
        ActivityHelper.getInstance().setActivity(this);
        mNativeInstance = nativeInstance;

        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mGameThread = new HandlerThread("GameThread");
        mGameThread.start();
        mGameHandler = new Handler(mGameThread.getLooper());

        mGameView = new SurfaceView(this);
        if (!mHasSplashScreen)
            setContentView(mGameView);
        applyImmersiveMode();

        ActivityHelper.getInstance().onCreate(savedInstanceState);
    }

    public View getGameView() {
        return mGameView;
    }

    public void runOnGameThread(Runnable runnable) {
        mGameHandler.post(runnable);
    }

    /**
     * Forwarded to native code with the native handle, on whichever thread calls.
     */
    public void onWebViewMessage(int messageType, String messageId, String messageParam1, String messageParam2) {
        nativeOnWebViewMessage(mNativeInstance, messageType, messageId, messageParam1, messageParam2);
    }

    public void hideKeyboard() {
        // Hiding the keyboard touches the window, so it runs on the UI thread whichever thread
        // calls.
        runOnUiThread(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    private void applyImmersiveMode() {
        // The flags hide the status and navigation bars while content lays out behind them; sticky
        // mode lets a swipe show the bars briefly, which is why resume and regained focus apply
        // them again.
        if (mEnableImmersiveMode)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent for later readers, set before listeners are
        // told.
        setIntent(intent);
        ActivityHelper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another activity may have taken the helper's slot while this one was in the background,
        // so it is claimed back before listeners see onResume.
        ActivityHelper.getInstance().setActivity(this);
        applyImmersiveMode();
        ActivityHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHelper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityHelper.getInstance().onDestroy();
        // quitSafely lets runnables already due finish, then stops the thread.
        mGameThread.quitSafely();
        // Cleared only if no newer activity has set itself meanwhile, so a recreated activity
        // keeps its slot.
        if (ActivityHelper.getInstance().getActivity() == this)
            ActivityHelper.getInstance().setActivity(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            applyImmersiveMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack keeps the activity alive in the background instead of finishing it.
        if (mMinimizeInsteadOfForceQuit)
            moveTaskToBack(true);
        else
            super.onBackPressed();
    }

    private native void nativeOnWebViewMessage(long nativeInstance, int messageType, String messageId, String messageParam1, String messageParam2);
}
