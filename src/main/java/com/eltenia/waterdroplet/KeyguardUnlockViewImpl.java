/*
 * Sets the swipe length that unlocks to a dimension resource, which getDimension returns already
 * scaled to pixels for the current display.
 */
package com.eltenia.waterdroplet;

import android.content.Context;

import com.eltenia.common.KeyguardUnlockView;

public class KeyguardUnlockViewImpl extends KeyguardUnlockView {

	public KeyguardUnlockViewImpl(Context context) {
		super(context);
	}

	@Override
	protected float getUnlockDistance() {
		return getResources().getDimension(R.dimen.keyguard_lockscreen_second_border);
	}
}
