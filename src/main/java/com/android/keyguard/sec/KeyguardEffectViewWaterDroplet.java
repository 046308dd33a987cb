/*
 * Hosts the water-droplet effect. The constructor builds an OpenGL ES 2.0 surface at the full real
 * display size, gives the renderer its two textures before setRenderer starts the GL thread, and
 * adds the surface as this layout's child. Accelerometer readings reach the renderer only while
 * the view is attached. Every UnlockFrameLayout call is handed straight to the renderer. When the
 * renderer's listener reports event 0, onEffectDrawn runs.
 */
package com.android.keyguard.sec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.eltenia.waterdroplet.R;
import com.eltenia.waterdroplet.UnlockFrameLayout;
import com.samsung.android.visualeffect.IEffectListener;
import com.samsung.android.visualeffect.lock.waterdroplet.JniWaterDropletRenderer;
import com.samsung.android.visualeffect.lock.waterdroplet.WaterDropletRenderer;

import java.util.HashMap;

/** The water-droplet unlock effect: a GL surface over the physics engine, tilted by the accelerometer. */
public class KeyguardEffectViewWaterDroplet extends UnlockFrameLayout implements SensorEventListener {
	/**
	 * The value getUnlockDelay always returns; KeyguardUnlockView passes such delays to
	 * postDelayed, so it counts milliseconds.
	 */
	private static final long UNLOCK_DELAY = 400L;

	private final WaterDropletRenderer renderer;
	private final SensorManager sensorManager;

	public KeyguardEffectViewWaterDroplet(Context context) {
		super(context);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
		GLSurfaceView surfaceView = new GLSurfaceView(context);
		// GLSurfaceView requires the client version to be set before setRenderer.
		surfaceView.setEGLContextClientVersion(2);
		renderer = new WaterDropletRenderer(context, surfaceView, new JniWaterDropletRenderer(), 2,
				metrics.widthPixels, metrics.heightPixels, new IEffectListener() {
					@Override
					public void onReceive(int event, HashMap<?, ?> params) {
						// Only event code 0 triggers onEffectDrawn; the view ignores every other
						// event from the renderer.
						if (event == 0) {
							onEffectDrawn();
						}
					}
				});
		// Both textures are handed over before setRenderer, so they are in place when the GL
		// thread starts.
		renderer.setNormalBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.waterdroplet_normal));
		renderer.setEdgeDensityBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.waterdroplet_edge_density));
		surfaceView.setRenderer(renderer);
		addView(surfaceView);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is registered here and unregistered on detach, so readings flow only while
		// the view is in a window.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onDetachedFromWindow() {
		sensorManager.unregisterListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		renderer.handleSensorEvent(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void update(Bitmap bmp) {
		renderer.changeBackground(bmp);
	}

	@Override
	public void show() {
		renderer.show();
	}

	@Override
	public void showUnlockAffordance(long delay, final Rect rect) {
		// The rect is read only when the delayed runnable fires; a zero-size rect such as (300,
		// 900, 300, 900) has its centre exactly at (300.0, 900.0).
		postDelayed(new Runnable() {
			@Override
			public void run() {
				renderer.affordanceEffect(rect.exactCenterX(), rect.exactCenterY());
			}
		}, delay);
	}

	@Override
	public void screenTurnedOn() {
		renderer.onScreenTurnedOn();
	}

	@Override
	public void handleUnlock(View view, MotionEvent event) {
		renderer.unlockWaterColor();
	}

	@Override
	public void handleTouchEvent(View view, MotionEvent event) {
		renderer.handleTouchEvent(event);
	}

	@Override
	public void handleHoverEvent(MotionEvent event) {
		// Water does not answer hovering.
	}

	@Override
	public void handleDestroyed() {
		renderer.destroy();
	}

	@Override
	public void cleanUp() {
		renderer.cleanUp();
	}

	@Override
	public void reset() {
		renderer.reset();
	}

	@Override
	public long getUnlockDelay() {
		return UNLOCK_DELAY;
	}
}
