/*
 * Base for a lockscreen view built on the theme's context, so its layout and resources come from
 * the theme package. The host must call setKeyguardSecurityCallback before authenticate. It must
 * also call onActivityCreated before getUnlockLayer or getUnlockView return anything but null.
 * onActivityCreated inflates the base layout, puts the subclass's unlock view into the unlock
 * layer, and stacks the subclass's keyguard unlock view, which reads that unlock view back through
 * getUnlockView.
 */
package com.eltenia.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltenia.unlock.UnlockView;
import com.xlocker.core.sdk.KeyguardSecurityCallback;

/**
 * A lockscreen theme as the host loads it: made with the host's app context and the theme's
 * package context, shown in the host's lock activity.
 */
public abstract class BaseLockscreen extends FrameLayout {
	private final Context mAppContext;
	private final Context mThemeContext;
	private KeyguardSecurityCallback mSecurityCallback;
	private ViewGroup mUnlockLayer;
	protected UnlockView mUnLockView;

	public BaseLockscreen(Context appContext, Context themeContext) {
		super(themeContext);
		mAppContext = appContext;
		mThemeContext = themeContext;
	}

	protected abstract UnlockView createUnlockView();

	protected abstract KeyguardUnlockView getKeyguardUnlockView();

	/** The sound the host plays when it locks. */
	public abstract int getLockSoundResourceId();

	public Context getAppContext() {
		return mAppContext;
	}

	public Context getThemeContext() {
		return mThemeContext;
	}

	public ViewGroup getUnlockLayer() {
		return mUnlockLayer;
	}

	public UnlockView getUnlockView() {
		return mUnLockView;
	}

	/** Called by the host before onActivityCreated. */
	public void setKeyguardSecurityCallback(KeyguardSecurityCallback securityCallback) {
		mSecurityCallback = securityCallback;
	}

	public void authenticate(boolean launchShortcut, KeyguardSecurityCallback.OnSecurityResult result) {
		mSecurityCallback.authenticate(launchShortcut, result);
	}

	/** The unlock layer lies under the keyguard unlock view, which lies under the security container. */
	public void onActivityCreated() {
		LayoutInflater.from(mThemeContext).inflate(R.layout.base_lockscreen, this, true);
		mUnlockLayer = (ViewGroup) findViewById(R.id.unlock_layer);
		mUnLockView = createUnlockView();
		mUnlockLayer.addView(mUnLockView);
		KeyguardUnlockView keyguardUnlockView = getKeyguardUnlockView();
		keyguardUnlockView.setLockscreen(this);
		// Index 1 places the view after the first child, so the inflated layout must already have
		// added at least one child, or addView throws.
		addView(keyguardUnlockView, 1);
	}

	public void onActivityDestroyed() {
		// Only the unlock view is removed; the keyguard unlock view and the inflated layout stay
		// attached.
		mUnlockLayer.removeView(mUnLockView);
	}
}
