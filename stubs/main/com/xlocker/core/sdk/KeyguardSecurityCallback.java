// Stand-in for the lockscreen host's SDK (not ours): the host hands its callback to the theme.
package com.xlocker.core.sdk;

public interface KeyguardSecurityCallback {

	/** Asks the host to check the user's credential and unlock; the result, if any, hears how it went. */
	void authenticate(boolean launchShortcut, OnSecurityResult result);

	interface OnSecurityResult {
		void onSuccess();

		void onFailed();
	}
}
