// Stand-in for the device's wallpaper service: Robolectric 4.18.1's own WallpaperManager shadow
// can't load on SDK 35, so this one keeps the wallpaper a host sets and hands it back.
package com.eltenia.waterdroplet;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class WallpaperStandIn {
	private static Bitmap wallpaper;

	/**
	 * Kept in memory only; the real call installs it system-wide.
	 */
	@Implementation protected void setBitmap(Bitmap bitmap) { wallpaper = bitmap; }
	@Implementation protected Drawable getDrawable() { return new BitmapDrawable(wallpaper); }
}
