/*
 * Callbacks a player UI receives: attach and detach, length, seek, buffering, visibility, taps and
 * play, pause and stop.
 */
package com.king.kvast;

public interface PlayerInterface {
	void onConnected(PlayerControl player);
	void onDisconnected();
	
	void onSizeChanged(int width, int height);
	void onVideoLengthChanged(int length);
	void onSeek(int position);
	
	void onBufferingStart();
	void onBufferingEnd();
	void onBufferingUpdate(int value);
	
	void onUiVisibilityChanged(boolean visible);
	void onVideoTapped();
	
	void onPlay();
	void onPause();
	void onStop();
	
}
