/*
 * Base for an effect view: the subclass draws and then calls onEffectDrawn, which uses the
 * Callback from setCallback to notify the lockscreen and read its state. setCallback must be
 * called before the effect first draws. The window is moved and faded only once setWindowToken has
 * given a token and the callback reports active.
 */
package com.eltenia.waterdroplet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * An unlock effect that the service creates by class name and shows in a panel window over the
 * lockscreen; the lockscreen hears from it through its Callback.
 */
public abstract class UnlockFrameLayout extends FrameLayout {

	public interface Callback {
		void onViewReady(View view);

		boolean isActive();

		float getAlpha();

		int getOffset();
	}

	private Callback callback;
	private IBinder windowToken;

	public UnlockFrameLayout(Context context) {
		super(context);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setWindowToken(IBinder windowToken) {
		this.windowToken = windowToken;
	}

	public abstract void update(Bitmap bmp);

	public abstract void show();

	public abstract void showUnlockAffordance(long delay, Rect rect);

	public abstract void screenTurnedOn();

	public abstract void handleUnlock(View view, MotionEvent event);

	public abstract void handleTouchEvent(View view, MotionEvent event);

	public abstract void handleHoverEvent(MotionEvent event);

	public abstract void handleDestroyed();

	public abstract void cleanUp();

	public abstract void reset();

	public abstract long getUnlockDelay();

	/**
	 * For the subclass once its effect has drawn, from any thread: tells the lockscreen, then, if
	 * it is active, shows the window with the lockscreen's alpha at its offset.
	 */
	protected void onEffectDrawn() {
		// post moves the work onto the view's UI thread, where layout params and the window
		// manager may be touched. The layout params must be WindowManager.LayoutParams, so the
		// view must have been added through a window manager. With alpha 0.5 and offset 120, the
		// window gets alpha 0.5 at y 120.
		post(new Runnable() {
			@Override
			public void run() {
				callback.onViewReady(UnlockFrameLayout.this);
				if (windowToken != null && callback.isActive()) {
					WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
					params.alpha = callback.getAlpha();
					params.y = callback.getOffset();
					((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
							.updateViewLayout(UnlockFrameLayout.this, params);
				}
			}
		});
	}
}
