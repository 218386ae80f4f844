/*
 * The ImageView is added to the decor layer in the constructor and taken out only by remove, so a
 * holder that is dropped without remove leaves its picture in the layer.
 */
package com.king.kvast;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a media item's picture in the player's decor layer: there from the start and while the
 * video plays, hidden once it stops.
 */
public class DecorHolder {
	private final FrameLayout mDecor;
	private final ImageView mImage;

	public DecorHolder(FrameLayout decor, MediaItem item) {
		mDecor = decor;
		mImage = new ImageView(decor.getContext());
		// Decodes the whole file at the item's path on the calling thread.
		mImage.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
		mDecor.addView(mImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void play() {
		mImage.setVisibility(View.VISIBLE);
	}

	public void pause() {
		// A picture stays as it is.
	}

	/**
	 * The stop reason makes no difference for a picture.
	 */
	public void stop(int reason) {
		mImage.setVisibility(View.GONE);
	}

	public void remove() {
		mDecor.removeView(mImage);
	}
}
