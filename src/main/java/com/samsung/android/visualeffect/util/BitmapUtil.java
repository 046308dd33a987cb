/*
 * Static helper that scales a bitmap to fixed dimensions, with filtering turned on.
 */
package com.samsung.android.visualeffect.util;

import android.graphics.Bitmap;

public class BitmapUtil {
  /** A copy of the bitmap scaled to width x height; the source is left as it is. */
  public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }
}
