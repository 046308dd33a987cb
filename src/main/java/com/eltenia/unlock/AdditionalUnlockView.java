/*
 * Looks up the lockscreen's unlock view at the moment of each call, so it follows a replaced view
 * and needs onActivityCreated to have run first.
 */
package com.eltenia.unlock;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.eltenia.common.BaseLockscreen;

/** Lets the shortcuts run the lockscreen's unlock effect: each call goes on to its unlock view. */
public class AdditionalUnlockView extends UnlockView {
	private final BaseLockscreen lockscreen;

	public AdditionalUnlockView(Context context, BaseLockscreen lockscreen) {
		super(context);
		this.lockscreen = lockscreen;
	}

	@Override
	public void handleTouchEvent(View view, MotionEvent event) {
		lockscreen.getUnlockView().handleTouchEvent(view, event);
	}

	@Override
	public void handleUnlock(View view, MotionEvent event) {
		lockscreen.getUnlockView().handleUnlock(view, event);
	}

	@Override
	public void showUnlockAffordance(long delay, Rect rect) {
		lockscreen.getUnlockView().showUnlockAffordance(delay, rect);
	}

	@Override
	public void reset() {
		lockscreen.getUnlockView().reset();
	}

	@Override
	public long getUnlockDelay() {
		// The delay is the forwarded view's own, so callers that wait on it wait exactly as long
		// as for the lockscreen's view.
		return lockscreen.getUnlockView().getUnlockDelay();
	}
}
