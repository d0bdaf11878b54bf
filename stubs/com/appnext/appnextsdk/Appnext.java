package com.appnext.appnextsdk;

import android.content.Context;

/**
 * Stand-in for the Appnext ad SDK, which can't be had here: it shows no ad, it only keeps
 * whether its bubble is shown, so that MainActivity's back key works as with the real one.
 */
public class Appnext {

	private boolean bubbleVisible;

	public Appnext(Context context) {
	}

	public void setAppID(String appID) {
	}

	public void showBubble() {
		bubbleVisible = true;
	}

	public boolean isBubbleVisible() {
		return bubbleVisible;
	}

	public void hideBubble() {
		bubbleVisible = false;
	}
}
