// Stand-in for the native water-droplet physics engine (a device library that can't be had here):
// it draws nothing and only keeps whether there is water on the glass, from the events it is given.
package com.samsung.android.visualeffect.lock.waterdroplet;

import android.graphics.Bitmap;

public class JniWaterDropletRenderer {
	public static boolean sIsLoad = true;

	private int drops;

	public void Init_PhysicsEngineJNI() {
	}

	public void DeInit_PhysicsEngineJNI() {
		drops = 0;
	}

	public void Init_PhysicsEngine(int tablet, int mode, int width, int height) {
	}

	public void onSurfaceChangedEvent(int width, int height) {
	}

	public void SetTexture(String name, Bitmap bitmap) {
	}

	public void Draw_PhysicsEngine() {
	}

	public int isEmpty() {
		return drops == 0 ? 1 : 0;
	}

	public void onTouchEvent(int pointer, int count, int action, int[] x, int[] y) {
		// Down and move leave water under the finger.
		if (action != 1) {
			drops += count;
		}
	}

	public void onCustomEvent(int event, float x, float y, float z) {
		drops++;
	}

	public void onKeyEvent(int event) {
		// The clear and unlock events wipe the glass.
		drops = 0;
	}

	public void onSensorEvent(int type, float x, float y, float z) {
	}
}
