/*
 * Reads two display flags from the given context's default shared preferences; both come back true
 * when the key has never been stored.
 */
package com.eltenia.common;

import android.content.Context;
import android.preference.PreferenceManager;

/** The theme's settings, from the context's default shared preferences. */
public class GalaxySettings {

	public static boolean isShowCameraShortcut(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_camera_shortcut", true);
	}

	public static boolean isShowHelpText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_help_text", true);
	}
}
