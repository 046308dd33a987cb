/*
 * Sends every touch to the lockscreen's current unlock view and fades the fade view as the finger
 * moves from its down point. On lift it either unlocks and authenticates after the unlock view's
 * delay, or restores the fade and shows an affordance at the lift point. setFadeView and the
 * lockscreen link must be in place before the first touch.
 */
package com.eltenia.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.eltenia.unlock.UnlockView;

/**
 * Full-size touch view of the lockscreen: every touch goes to the unlock view, the fade view fades
 * with the swipe, and a swipe past the unlock distance unlocks.
 */
public abstract class KeyguardUnlockView extends View {
	private BaseLockscreen mLockscreen;
	private View mFadeView;
	private float mDownX, mDownY;

	public KeyguardUnlockView(Context context) {
		super(context);
	}

	protected abstract float getUnlockDistance();

	void setLockscreen(BaseLockscreen lockscreen) {
		mLockscreen = lockscreen;
	}

	public void setFadeView(View fadeView) {
		mFadeView = fadeView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UnlockView unlockView = mLockscreen.getUnlockView();
		unlockView.handleTouchEvent(this, event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		}
		double distance = Math.hypot(event.getX() - mDownX, event.getY() - mDownY);
		float unlockDistance = getUnlockDistance();
		// Alpha falls linearly with distance. With an unlock distance of 300 px, a move of 180 by
		// 240 px gives 300 px and alpha 0; half that move gives 0.5.
		mFadeView.setAlpha(Math.max(0f, 1f - (float) distance / unlockDistance));
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (distance >= unlockDistance) {
				unlockView.handleUnlock(this, event);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mLockscreen.authenticate(false, null);
					}
				}, unlockView.getUnlockDelay());
			} else {
				mFadeView.setAlpha(1f);
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				unlockView.showUnlockAffordance(0, new Rect(x, y, x, y));
			}
		}
		return true;
	}
}
