/*
 * A shortcut button that fires its action when dragged far enough from where the touch began.
 * Every handled touch is also forwarded to the additional unlock view if one is set, otherwise to
 * the main unlock view. A qualifying drag first asks that same view to unlock, then, after the
 * view's unlock delay, launches the shortcut through the callback. Touches are ignored from the
 * launch until the callback runs the completion runnable it was given.
 */
package com.eltenia.waterdroplet;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltenia.unlock.AdditionalUnlockView;
import com.eltenia.unlock.UnlockView;

public class ShortcutWidget extends FrameLayout {
	/**
	 * Drag distances in pixels. Releasing beyond firstBorder, or moving as far as secondBorder,
	 * fires the shortcut.
	 */
	private int firstBorder, secondBorder;

	private String TAG = "ShortcutWidget";
	private Context context;
	private float downX, initialDistance = 0, downY;
	private double distance = 0;
	private UnlockView unlockView;
	private AdditionalUnlockView additionalUnlockView;
	private ShortcutCallback callback;
	/**
	 * Cleared when a shortcut starts. Only the runnable passed to launchShortcut sets it again, so
	 * if the callback never runs that runnable, the widget keeps ignoring touches.
	 */
	private boolean enabled = true;
	private ImageView button;

	private PowerManager powerManager;
	InputMethodManager inputMethodManager;

	public interface ShortcutCallback {
		void launchShortcut(ShortcutWidget shortcutWidget, Runnable runnable);

		int getDefaultDrawable(ShortcutWidget shortcutWidget);

		int getPressedDrawable(ShortcutWidget shortcutWidget);

		int getSwipeDrawable(ShortcutWidget shortcutWidget);
	}

	/**
	 * The additional view takes precedence. At least one of the two views must be set before
	 * touches arrive.
	 */
	private void dispatchTouch(View view, MotionEvent motionEvent) {
		if (additionalUnlockView != null) {
			Log.d(TAG, "mAdditionalUnlockView != null");
			additionalUnlockView.handleTouchEvent(view, motionEvent);
		} else {
			Log.d(TAG, "mAdditionalUnlockView == null");
			unlockView.handleTouchEvent(view, motionEvent);
		}
	}

	/**
	 * Only the additional view is reset after it unlocks; the main view is not.
	 */
	private void dispatchUnlock(View view, MotionEvent motionEvent) {
		if (additionalUnlockView != null) {
			Log.d(TAG, "mAdditionalUnlockView != null");
			additionalUnlockView.handleUnlock(view, motionEvent);
			additionalUnlockView.reset();
		} else {
			Log.d(TAG, "mAdditionalUnlockView == null");
			unlockView.handleUnlock(view, motionEvent);
		}
	}

	private long getUnlockDelay() {
		if (additionalUnlockView != null) {
			return additionalUnlockView.getUnlockDelay();
		} else {
			Log.d(TAG, "mAdditionalUnlockView == null");
			return unlockView.getUnlockDelay();
		}
	}

	public ShortcutWidget(Context context) {
		super(context);
		this.context = context;
	}

	public ShortcutWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShortcutWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		button = (ImageView) findViewById(R.id.button);

		// getDimension returns pixels as a float; the cast truncates toward zero.
		firstBorder = (int) getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_first_border);
		secondBorder = (int) getContext().getResources().getDimension(R.dimen.keyguard_lockscreen_second_border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "touched");
		int action = event.getAction();
		float x, y;

		// While disabled, nothing is forwarded to the unlock views and the event is not consumed.
		if (!enabled) {
			return false;
		}

		x = event.getX(0);
		y = event.getY(0);
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.e(TAG, "action down");
				downX = x;
				downY = y;
				distance = 0;
				// Requires setCallback to have been called. Resetting distance here means a tap
				// with no moves keeps distance 0 and never fires.
				button.setImageResource(callback.getPressedDrawable(this));
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Log.e(TAG, "action up/cancel mDistance: " + distance);
				// distance is the value from the last MOVE, not the release point. With borders
				// 100 and 300, releasing after a last move of 150 fires here. A move that reached
				// 300 already fired during MOVE and disabled the widget, so this branch is not
				// reached.
				if (action == MotionEvent.ACTION_UP && ((firstBorder < distance && distance < secondBorder) || distance >= secondBorder)) {
					enabled = false;
					dispatchUnlock(null, event);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.launchShortcut(ShortcutWidget.this, new Runnable() {
								@Override
								public void run() {
									enabled = true;
									button.setImageResource(callback.getDefaultDrawable(ShortcutWidget.this));
								}
							});
						}
					}, getUnlockDelay());
				} else {
					button.setImageResource(callback.getDefaultDrawable(this));
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// The offsets are truncated to whole pixels before the Euclidean distance is
				// taken. For example, a move of (3.7, 4.9) counts as (3, 4), giving distance 5.
				x = (int) (x - downX);
				y = (int) (y - downY);
				distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
				Log.d(TAG, "ACTION_MOVE mDistance: " + distance);

				// Fires mid-drag without waiting for release. enabled is then false, so the later
				// events of this gesture return early.
				if (distance >= secondBorder) {
					enabled = false;
					dispatchUnlock(null, event);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							callback.launchShortcut(ShortcutWidget.this, new Runnable() {
								@Override
								public void run() {
									enabled = true;
									button.setImageResource(callback.getDefaultDrawable(ShortcutWidget.this));
								}
							});
						}
					}, getUnlockDelay());
				}

				// Beyond half the widget's height the swipe image is shown, otherwise the pressed
				// one.
				if (getHeight() / 2 < distance) {
					button.setImageResource(callback.getSwipeDrawable(this));
					break;
				}
				button.setImageResource(callback.getPressedDrawable(this));
				break;
		}

		setTag("ShortcutWidget");
		// Every handled event is still forwarded with the button as its source view, including the
		// one that fired the shortcut.
		dispatchTouch(button, event);
		return true;
	}

	public void setAdditionalUnlockView(AdditionalUnlockView additionalUnlockView) {
		this.additionalUnlockView = additionalUnlockView;
	}

	/**
	 * onFinishInflate must have run first, since this sets the button image at once.
	 */
	public void setCallback(ShortcutCallback callback) {
		this.callback = callback;
		button.setImageResource(this.callback.getDefaultDrawable(this));
	}

	public void setUnlockView(UnlockView unlockView) {
		this.unlockView = unlockView;
	}
}
