/*
 * Drives WaterDropletRenderer by hand, calling its surface and frame callbacks directly and giving
 * it an engine that records calls. The tests pin down several rules: when it drops to when-dirty
 * rendering, the order of background uploads, the minimum surface width, the frames needed before
 * touches count, and how accelerometer values are clamped and rotated.
 */
package com.samsung.android.visualeffect.lock.waterdroplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WaterDropletRendererTest {
	/**
	 * Filled by the engine subclass below: texture names in upload order, draw and touch counts,
	 * and the last sensor values.
	 */
	private final List<String> textures = new ArrayList<>();
	private int draws, touches;
	private float[] sensor;

	private final JniWaterDropletRenderer engine = new JniWaterDropletRenderer() {
		@Override
		public void SetTexture(String name, Bitmap bitmap) {
			textures.add(name);
		}

		@Override
		public void Draw_PhysicsEngine() {
			draws++;
		}

		@Override
		public void onTouchEvent(int pointer, int count, int action, int[] x, int[] y) {
			touches++;
		}

		@Override
		public void onSensorEvent(int type, float x, float y, float z) {
			sensor = new float[] { x, y, z };
		}
	};
	private final Context context = RuntimeEnvironment.getApplication();
	private final GLSurfaceView view = new GLSurfaceView(context);
	private final WaterDropletRenderer renderer = new WaterDropletRenderer(context, view, engine, 2, 100, 200, null);

	/**
	 * There is no GL context, so the surface callbacks are called directly with null arguments.
	 */
	private void surface(int width, int height) {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(null);
		}
	}

	@Test
	public void dirtyModeAfterThreeIdleFramesFirstThenTwo() {
		// Frames 1 and 2 stay continuous and the third switches. After continuous is forced back,
		// one frame keeps it and the second switches, so only the first wait is three frames.
		surface(100, 200);
		frames(2);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
		frames(1);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		frames(1);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
		frames(1);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
	}

	@Test
	public void onlyCurrentOrientationBackgroundBeforeFirstFrame() {
		// The 100x200 surface is portrait, so only PortraitBG is uploaded at creation; LandscapeBG
		// follows after two frames.
		renderer.setBackground(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
		surface(100, 200);
		assertEquals(Arrays.asList("PortraitBG"), textures);
		frames(2);
		assertEquals(Arrays.asList("PortraitBG", "LandscapeBG"), textures);
	}

	@Test
	public void backgroundSetTwiceStillReachesDirtyMode() {
		surface(100, 200);
		renderer.setBackground(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
		renderer.setBackground(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
		frames(4);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
	}

	@Test
	public void surfaceUnderFifthOfDisplayStopsRendering() {
		// A fifth of Robolectric's default 320 px display width is 64 px, so 30 px gives no
		// Draw_PhysicsEngine call and when-dirty mode.
		surface(30, 200);
		frames(1);
		assertEquals(0, draws);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
	}

	@Test
	public void touchesIgnoredUntilTwoFramesDrawn() {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		surface(100, 200);
		frames(1);
		renderer.handleTouchEvent(down);
		assertEquals(0, touches);
		frames(1);
		renderer.handleTouchEvent(down);
		assertEquals(1, touches);
	}

	@Test
	public void sensorClampedAndMappedForRotation1() {
		// Rotation 90 with (3, -40, 9): y is clamped to -10, then mapped as (-y, x, z), giving
		// (10, 3, 9).
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		SensorEvent event = SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 3, -40, 9 }).build();
		renderer.handleSensorEvent(event);
		assertArrayEquals(new float[] { 10, 3, 9 }, sensor, 0f);
	}
}
