/*
 * Immutable base holding one path string; VideoItem extends it with playback.
 */
package com.king.kvast;

/**
 * A media file that the engine hands to the player, by its local path or its URL.
 */
public class MediaItem {
	private final String mPath;

	public MediaItem(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}
}
