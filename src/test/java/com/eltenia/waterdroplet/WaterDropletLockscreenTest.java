/*
 * Starts the theme through ExampleHost before every test, then drives it with synthetic touches
 * and looper time. Results are read from views, from the engine's empty flag, the host's unlock
 * count, started intents, toasts and service bindings. A drag on the lockscreen fades the carrier
 * text and unlocks past a set distance. An upward drag on a shortcut starts the camera or dialer,
 * and any failure must leave that shortcut usable again.
 */
package com.eltenia.waterdroplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.visualeffect.lock.waterdroplet.JniWaterDropletRenderer;
import com.samsung.android.visualeffect.lock.waterdroplet.WaterDropletRenderer;
import com.xlocker.core.sdk.KeyguardSecurityCallback;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The theme as the host starts it, with the service bound as in the example host. */
@RunWith(RobolectricTestRunner.class)
public class WaterDropletLockscreenTest {
	private final ExampleHost host = new ExampleHost();

	@Before
	public void start() throws Exception {
		host.start();
	}

	private View view(int id) {
		return host.lockscreen.findViewById(id);
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * One down, one move and one up at x 160, so the drag is exactly toY - fromY.
	 */
	private void swipe(float fromY, float toY) {
		touch(host.lockscreen, MotionEvent.ACTION_DOWN, 160, fromY);
		touch(host.lockscreen, MotionEvent.ACTION_MOVE, 160, toY);
		touch(host.lockscreen, MotionEvent.ACTION_UP, 160, toY);
	}

	/**
	 * Read by reflection from the renderer's private static field jni; isEmpty gives 1 for dry
	 * glass and 0 once there is water.
	 */
	private static JniWaterDropletRenderer engine() {
		return ReflectionHelpers.getStaticField(WaterDropletRenderer.class, "jni");
	}

	private boolean effectShown() {
		return !host.effectWindows().isEmpty();
	}

	@Test
	public void startShowsOverlayAndBindsService() {
		assertEquals(View.VISIBLE, view(R.id.keyguard_selector_fade_container).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.help_text).getVisibility());
		assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
		assertTrue(effectShown());
		touch(host.lockscreen, MotionEvent.ACTION_DOWN, 160, 100);
		touch(host.lockscreen, MotionEvent.ACTION_MOVE, 160, 160);
		// A 60 px drag (100 to 160) already brings the carrier text to half opacity.
		assertEquals(0.5f, view(R.id.carrier_text).getAlpha(), 0.01f);
	}

	@Test
	public void settingsOffHideShortcutsAndHelpText() throws Exception {
		// The first activity is destroyed before the theme is started again with both preferences
		// off.
		host.activity.destroy();
		PreferenceManager.getDefaultSharedPreferences(host.app).edit()
				.putBoolean("show_camera_shortcut", false).putBoolean("show_help_text", false).commit();
		host.start();
		assertEquals(View.GONE, view(R.id.keyguard_selector_fade_container).getVisibility());
		assertEquals(View.GONE, view(R.id.help_text).getVisibility());
	}

	@Test
	public void touchReachesEngine() {
		assertEquals(1, engine().isEmpty());
		touch(host.lockscreen, MotionEvent.ACTION_DOWN, 160, 100);
		ExampleHost.idle(20);
		assertEquals(0, engine().isEmpty());
	}

	@Test
	public void swipePastUnlockDistanceUnlocks() {
		// A 160 px drag (40 to 200): within 20 ms the carrier text is invisible and the glass is
		// wiped, but authenticate comes only after 400 ms more.
		swipe(40, 200);
		ExampleHost.idle(20);
		assertEquals(0f, view(R.id.carrier_text).getAlpha(), 0f);
		assertEquals(1, engine().isEmpty());
		assertEquals(0, host.unlocks);
		ExampleHost.idle(400);
		assertEquals(1, host.unlocks);
	}

	@Test
	public void shortTapKeepsCarrierTextAndUnlocksNothing() {
		// A 40 px drag: even after a full second the carrier text is back at full opacity and
		// nothing has unlocked.
		swipe(100, 140);
		ExampleHost.idle(1000);
		assertEquals(1f, view(R.id.carrier_text).getAlpha(), 0f);
		assertEquals(0, host.unlocks);
	}

	private Intent swipeShortcut(int id) {
		View shortcut = view(id);
		// Down at (40, 40) inside the shortcut, then up to y -100, 140 px and out past its top;
		// the result is null when nothing was started.
		touch(shortcut, MotionEvent.ACTION_DOWN, 40, 40);
		touch(shortcut, MotionEvent.ACTION_MOVE, 40, -100);
		ExampleHost.idle(500);
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void shortcutsStartCameraAndDialer() {
		Intent camera = swipeShortcut(R.id.camera_shortcut);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.getAction());
		// The flags must match exactly: NEW_TASK and EXCLUDE_FROM_RECENTS and nothing else.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, camera.getFlags());
		assertEquals(Intent.ACTION_DIAL, swipeShortcut(R.id.call_shortcut).getAction());
	}

	@Test
	public void failedShortcutIsEnabledAgain() {
		host.lockscreen.setKeyguardSecurityCallback(new KeyguardSecurityCallback() {
			@Override
			public void authenticate(boolean launchShortcut, OnSecurityResult result) {
				result.onFailed();
			}
		});
		assertNull(swipeShortcut(R.id.camera_shortcut));
		assertCameraShortcutEnabled();
	}

	@Test
	public void failedStartShowsToastAndEnablesShortcut() {
		// With checkActivities on, startActivity throws when no activity resolves the intent, and
		// the theme must turn that into this toast.
		shadowOf(host.app).checkActivities(true);
		swipeShortcut(R.id.camera_shortcut);
		assertEquals("No camera found on your phone.", ShadowToast.getTextOfLatestToast());
		assertCameraShortcutEnabled();
	}

	private void assertCameraShortcutEnabled() {
		// Enabled means the button shows lock_btn_camera_normal again and the shortcut accepts a
		// new down.
		ImageView button = (ImageView) view(R.id.camera_shortcut).findViewById(R.id.button);
		assertEquals(R.drawable.lock_btn_camera_normal, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertTrue(view(R.id.camera_shortcut).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0)));
	}

	@Test
	public void lockSoundIsThere() throws Exception {
		InputStream sound = host.lockscreen.getResources().openRawResource(host.lockscreen.getLockSoundResourceId());
		assertTrue(sound.read(new byte[64]) == 64);
	}

	@Test
	public void destroyRemovesEffectAndUnbinds() {
		host.lockscreen.onActivityDestroyed();
		// The effect window must be gone and exactly one service connection unbound.
		ExampleHost.idle(100);
		assertFalse(effectShown());
		assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
	}
}
