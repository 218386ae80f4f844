/*
 * Commands a player UI can issue, with the click types and stop reasons that Player passes on to
 * its video item.
 */
package com.king.kvast;

public interface PlayerControl {
	public final static int CLICK_ITEM = 0;
	public final static int CLICK_CTA = 1;

	public final static int STOP_REASON_FINISHED = 0;
	public final static int STOP_REASON_ERROR = 1;
	public final static int STOP_REASON_CLOSED = 2;
	public final static int STOP_REASON_SKIPPED = 3;
	public final static int STOP_REASON_CTA = 4;
	
	
	void play();
	void pause();
	void stop(int reason);
	void seekTo(int position);
	
	void click(int type);
}
