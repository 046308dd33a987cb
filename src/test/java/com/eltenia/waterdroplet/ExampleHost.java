/*
 * Runs the whole theme inside Robolectric the way the lockscreen host would. It installs a
 * wallpaper, creates the unlock service and registers it so binds reach it, builds the lockscreen
 * reflectively with a package context, gives it a callback that always succeeds, and attaches it
 * to an activity. Other tests reuse start, idle, turnScreenOn and effectWindows, and read the
 * fields that start fills, so start must run before anything touches lockscreen, service or
 * activity. The run test and main print the view tree and effect windows instead of asserting
 * anything.
 */
package com.eltenia.waterdroplet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltenia.common.BaseLockscreen;
import com.xlocker.core.sdk.KeyguardSecurityCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The example host: does the lockscreen host app's part under Robolectric. The tests start the
 * theme through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	/**
	 * Package-private so the other tests in this package can read or replace them;
	 * KeyguardUnlockServiceTest sets service without calling start.
	 */
	Application app;
	KeyguardUnlockService service;
	ActivityController<Activity> activity;
	BaseLockscreen lockscreen;
	/**
	 * Counts every authenticate call, with or without a result listener; tests use it to expect
	 * one unlock or none.
	 */
	int unlocks;

	/** Binds the service as Android would and shows the theme, made from its class name, in an activity. */
	void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Bitmap wallpaper = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.rgb(20, 60, 110));
		WallpaperManager.getInstance(app).setBitmap(wallpaper);
		service = Robolectric.buildService(KeyguardUnlockService.class).create().get();
		// Robolectric hands this binder to any bindService for the component, so the theme
		// connects to this instance rather than a new one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyguardUnlockService.class),
				service.onBind(null));
		Context themeContext = app.createPackageContext(app.getPackageName(),
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		// Set before the constructor runs, so a view that reads the operator name from this
		// context, as CarrierText does, shows this text.
		shadowOf((TelephonyManager) themeContext.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Example Carrier");
		// Built through its (Context, Context) constructor, with the application first and the
		// theme context second.
		lockscreen = (BaseLockscreen) Class.forName("com.eltenia.waterdroplet.WaterDropletLockscreen")
				.getConstructor(Context.class, Context.class).newInstance(app, themeContext);
		// This stand-in device has no credential: every request unlocks.
		lockscreen.setKeyguardSecurityCallback(new KeyguardSecurityCallback() {
			@Override
			public void authenticate(boolean launchShortcut, OnSecurityResult result) {
				unlocks++;
				// The interface allows a null result, so success is reported only when a listener
				// was passed.
				if (result != null) {
					result.onSuccess();
				}
			}
		});
		// The lockscreen goes into a window as the activity's content before onActivityCreated is
		// called.
		activity = Robolectric.buildActivity(Activity.class).setup();
		activity.get().setContentView(lockscreen);
		lockscreen.onActivityCreated();
		idle(500);
	}

	/**
	 * Advances Robolectric's paused main looper by millis and runs every task that falls due;
	 * idle(0) runs only what is already due.
	 */
	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static void turnScreenOn() {
		// Going off and then on gives display listeners a real transition to STATE_ON, with 100 ms
		// of looper time after each change.
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setState(Display.STATE_OFF);
		idle(100);
		display.setState(Display.STATE_ON);
		idle(100);
	}

	/** The effect windows that the service shows. */
	List<View> effectWindows() {
		// Robolectric records every view added through the service's WindowManager; only
		// UnlockFrameLayout instances are kept.
		return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()
				.stream().filter(view -> view instanceof UnlockFrameLayout).collect(Collectors.toList());
	}

	@Test
	public void run() throws Exception {
		start();
		turnScreenOn();
		SoundPool soundPool = new SoundPool.Builder().build();
		// load returns a sound ID, which is then played at full left and right volume, priority 0,
		// no loop and normal rate.
		soundPool.play(soundPool.load(lockscreen.getThemeContext(), lockscreen.getLockSoundResourceId(), 1), 1, 1, 0, 0, 1);
		System.out.println("Lock sound played: " + app.getResources().getResourceName(lockscreen.getLockSoundResourceId()));
		System.out.println("On screen:");
		print(lockscreen, "  ");
		System.out.println("In the service's window:");
		for (View view : effectWindows()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
			System.out.println("  " + view.getClass().getName() + " " + params.width + "x" + params.height
					+ " at y=" + params.y + ", alpha " + params.alpha);
		}
		lockscreen.onActivityDestroyed();
		// The looper runs before the recount so that posted teardown work has happened;
		// destroyRemovesEffectAndUnbinds expects 0 here.
		idle(100);
		System.out.println("After onActivityDestroyed, effect windows: " + effectWindows().size());
	}

	/**
	 * Prints depth-first, two spaces deeper per level: the simple class name, the id entry name
	 * when set, a TextView's text, (hidden) unless VISIBLE, and the alpha when below 1.
	 */
	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + (view.getAlpha() < 1 ? " alpha " + view.getAlpha() : ""));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	public static void main(String[] args) {
		// Set only when absent, so a value given on the command line wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result result = JUnitCore.runClasses(ExampleHost.class);
		result.getFailures().forEach(failure -> System.out.println("FAIL " + failure.getTrace()));
		// Each failure's trace is printed first; the exit status is 0 only if every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
