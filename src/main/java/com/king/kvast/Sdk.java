/*
 * Serves one native handle with Android services. HEAD and GET requests run as tasks that call
 * back through the HttpListener methods, and those forward results to native code with the
 * caller's uid. The bridge also supplies the storage path and screen size, opens web dialogs and
 * opens store pages. updateActivity swaps the activity used by later calls.
 */
package com.king.kvast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.king.kvast.fragments.WebDialogFragment;
import com.king.kvast.http.HttpGetTask;
import com.king.kvast.http.HttpHeadTask;
import com.king.kvast.http.HttpTask;

import java.util.List;

public class Sdk implements HttpTask.HttpListener {
	private long mInstance;
	private Activity mActivity;
	
	public Sdk(long nativeInstance, Activity activity) {
		mInstance = nativeInstance;
		mActivity = activity;
	}
	
	public void updateActivity(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * The uid comes back in the success or failure callback so native code can match responses to
	 * requests.
	 */
	public HttpTask requestHttpHead(int uid, String url) {
		HttpHeadTask task = new HttpHeadTask(mActivity, this, uid);
		task.execute(url);
		return task;
	}
	
	public HttpTask requestHttpBody(int uid, String url) {
		HttpGetTask task = new HttpGetTask(mActivity, this, uid);
		task.execute(url);
		return task;
	}
	
	/**
	 * Creates the files directory if needed before returning its absolute path.
	 */
	public String getInternalStoragePath() {
		mActivity.getFilesDir().mkdirs();
		return mActivity.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * The integer closeType is converted with ViewCloseType.getTypeFromValue, and the dialog is
	 * added to the current activity.
	 */
	public void openUriInWebbrowser(PlayerControl player, String url, int closeType) {
		WebDialogFragment.newInstance(player, ViewCloseType.getTypeFromValue(closeType), url, -1, -1).addDialogFragment(mActivity);
	}
	
	/**
	 * Tries the market URI first; if no app can handle it, it opens the store's web page instead.
	 */
	public void openAppInPlayStore(String assetId) {
	    try {
	        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + assetId)));
	    } catch (ActivityNotFoundException anfe) {
	        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + assetId)));
	    }
	}
	
	@SuppressWarnings("deprecation")
	public int[] getScreenDimensions() {
		int[] result = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		result[0] = metrics.widthPixels;
		result[1] = metrics.heightPixels;
		return result;
	}

	public void onHeaderSuccess(int uid, String url, int status, List<String> headerEntries) {
		// The header list is turned into an Object array for the native call.
		onHttpHeadSuccess(mInstance, uid, url, status, headerEntries.toArray());
	}
	
	public void onGetSuccess(int uid, String url, byte[] data) {
		onHttpDownloadSuccess(mInstance, uid, url, data);			
	}
	
	public void onFailed(int uid, String url, String message) {
		onHttpFailed(mInstance, uid, url, message);
	}
	
	//Native callbacks
	private native void onHttpHeadSuccess(long nativeInstance, int uid, String url, int status, Object[] entries);
	private native void onHttpDownloadSuccess(long nativeInstance, int uid, String url, byte[] data);
	private native void onHttpFailed(long nativeInstance, int uid, String url, String message);
}
