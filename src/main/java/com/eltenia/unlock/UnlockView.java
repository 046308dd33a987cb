/*
 * Declares the calls an unlock effect must answer: touches, the unlock itself, an affordance after
 * a delay, reset, and how long to wait after unlock before authenticating.
 */
package com.eltenia.unlock;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/** The lockscreen's unlock effect, as the keyguard unlock view and the shortcuts drive it. */
public abstract class UnlockView extends View {

	public UnlockView(Context context) {
		super(context);
	}

	public abstract void handleTouchEvent(View view, MotionEvent event);

	public abstract void handleUnlock(View view, MotionEvent event);

	public abstract void showUnlockAffordance(long delay, Rect rect);

	public abstract void reset();

	public abstract long getUnlockDelay();
}
