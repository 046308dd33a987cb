/*
 * Implements a water-droplet themed lockscreen on top of BaseLockscreen, backed by an unlock
 * service in the theme's package. onActivityCreated binds that service, builds the security
 * overlay and wires the call and camera shortcuts. The connection callbacks hand the remote
 * service to the unlock delegate and link to its death, which ends the process. Launching a
 * shortcut first authenticates, and the result arrives back in onSuccess or onFailed.
 * createUnlockView and getKeyguardUnlockView must run before onActivityCreated, because it and the
 * connection use the objects they create.
 */
package com.eltenia.waterdroplet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.keyguard.sec.KeyguardEffectViewWaterDroplet;
import com.eltenia.common.BaseLockscreen;
import com.eltenia.common.GalaxySettings;
import com.eltenia.common.KeyguardUnlockView;
import com.eltenia.unlock.AdditionalUnlockView;
import com.eltenia.unlock.UnlockView;
import com.xlocker.core.sdk.KeyguardSecurityCallback;
import com.xlocker.core.sdk.LogUtil;
import com.xlocker.core.sdk.widget.CarrierText;

public class WaterDropletLockscreen extends BaseLockscreen implements
		IBinder.DeathRecipient, ShortcutWidget.ShortcutCallback,
		KeyguardSecurityCallback.OnSecurityResult {

	private static final String TAG = WaterDropletLockscreen.class
			.getSimpleName();
	private static final String SERVICE_NAME = KeyguardUnlockService.class
			.getName();

	/**
	 * Set only after linkToDeath succeeds, and it stays null until the first successful
	 * connection.
	 */
	private IRemoteUnlockView mService;
	private ShortcutWidget mShortcutCamera;
	private ShortcutWidget mShortcutCall;
	/**
	 * launchShortcut stores this field and mRunnableFailed, and onSuccess and onFailed read them
	 * once authentication reports back; a second launch before then overwrites both.
	 */
	private ShortcutWidget mCurrentShortcut;
	private Runnable mRunnableFailed;
	private KeyguardUnlockView mKeyguardUnlockView;
	private UnlockViewDelegate mUnlockViewDelegate;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			boolean needRecreateService = false;
			try {
				// Registers binderDied for this binder; onActivityDestroyed removes the link, so a
				// service death after destroy no longer ends the process.
				service.linkToDeath(WaterDropletLockscreen.this, 0);
			} catch (RemoteException e) {
				LogUtil
						.w(
								TAG,
								"linkToDeath failed, remote service must be dead, wait for auto create");
				// With BIND_AUTO_CREATE the binding stays, so a recreated service calls
				// onServiceConnected again; until then the delegate gets no service.
				needRecreateService = true;
			}
			if (!needRecreateService) {
				mService = IRemoteUnlockView.Stub.asInterface(service);
				mUnlockViewDelegate.setRemoteService(mService);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mService is not cleared here, so onActivityDestroyed may still unlink from the old
			// binder.
			mUnlockViewDelegate.onServiceDisconnected();
		}
	};

	public WaterDropletLockscreen(Context appContext, Context themeContext) {
		super(appContext, themeContext);
	}

	// Exit the process when the remote service dies.
	@Override
	public void binderDied() {
		System.exit(0);
	}

	@Override
	protected UnlockView createUnlockView() {
		// Runs before binding, which matters because both connection callbacks call into
		// mUnlockViewDelegate.
		mUnlockViewDelegate = new UnlockViewDelegate(getThemeContext(),
				KeyguardEffectViewWaterDroplet.class.getName());
		mUnlockViewDelegate.init();
		return mUnlockViewDelegate;
	}

	@Override
	public int getDefaultDrawable(ShortcutWidget shortcut) {
		// Any shortcut other than the call one, including null when shortcuts are disabled, gets
		// the camera drawable; the pressed and swipe lookups below follow the same rule.
		return shortcut == mShortcutCall ? R.drawable.lock_btn_call_normal
				: R.drawable.lock_btn_camera_normal;
	}

	@Override
	protected KeyguardUnlockView getKeyguardUnlockView() {
		mKeyguardUnlockView = new KeyguardUnlockViewImpl(getThemeContext());
		return mKeyguardUnlockView;
	}

	public int getLockSoundResourceId() {
		return R.raw.waterdroplet_lock;
	}

	@Override
	public int getPressedDrawable(ShortcutWidget shortcut) {
		return shortcut == mShortcutCall ? R.drawable.lock_btn_call_pressed
				: R.drawable.lock_btn_camera_pressed;
	}

	@Override
	public int getSwipeDrawable(ShortcutWidget shortcut) {
		return shortcut == mShortcutCall ? R.drawable.lock_btn_call_swipe
				: R.drawable.lock_btn_camera_swipe;
	}

	@Override
	public void launchShortcut(ShortcutWidget shortcut, Runnable runnable) {
		mCurrentShortcut = shortcut;
		mRunnableFailed = runnable;
		// Passing this as the result handler sends the outcome to onSuccess or onFailed.
		authenticate(true, this);
	}

	@Override
	public void onActivityCreated() {
		super.onActivityCreated();

		Intent serviceIntent = new Intent();
		// The service is resolved in the theme context's package but bound through the app
		// context, and onActivityDestroyed must unbind through that same context.
		serviceIntent.setComponent(new ComponentName(getThemeContext()
				.getPackageName(), SERVICE_NAME));
		getAppContext().bindService(serviceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);

		ViewGroup securityViewContainer = (ViewGroup) findViewById(R.id.keyguard_security_container);
		// Clearing first makes the inflated overlay the container's only content.
		securityViewContainer.removeAllViews();
		LayoutInflater.from(getThemeContext()).inflate(
				R.layout.keyguard_securityview_overlay_layout_s6,
				securityViewContainer, true);
		if (GalaxySettings.isShowCameraShortcut(getThemeContext())) {
			AdditionalUnlockView additionalUnlockView = new AdditionalUnlockView(
					getThemeContext(), this);
			getUnlockLayer().addView(additionalUnlockView);

			mShortcutCall = (ShortcutWidget) findViewById(R.id.call_shortcut);
			mShortcutCall.setAdditionalUnlockView(additionalUnlockView);
			mShortcutCall.setUnlockView(mUnLockView);
			mShortcutCall.setCallback(this);

			mShortcutCamera = (ShortcutWidget) findViewById(R.id.camera_shortcut);
			mShortcutCamera.setAdditionalUnlockView(additionalUnlockView);
			mShortcutCamera.setUnlockView(mUnLockView);
			mShortcutCamera.setCallback(this);
		} else {
			// In this branch both shortcut fields stay null, so onSuccess's camera check never
			// matches.
			findViewById(R.id.keyguard_selector_fade_container).setVisibility(
					View.GONE);
		}

		TextView helpTextView = (TextView) securityViewContainer
				.findViewById(R.id.help_text);
		helpTextView
				.setVisibility(GalaxySettings.isShowHelpText(getThemeContext()) ? View.VISIBLE
						: View.GONE);

		CarrierText carrierText = (CarrierText) securityViewContainer
				.findViewById(R.id.carrier_text);
		// Relies on mKeyguardUnlockView having been created by getKeyguardUnlockView beforehand.
		mKeyguardUnlockView.setFadeView(carrierText);

	}

	@Override
	public void onActivityDestroyed() {
		super.onActivityDestroyed();
		mUnlockViewDelegate.release();

		getAppContext().unbindService(mServiceConnection);
		// Null when no connection ever succeeded, in which case no death link exists to remove.
		if (mService != null) {
			mService.asBinder().unlinkToDeath(this, 0);
		}
	}

	@Override
	public void onFailed() {
		// Null when no shortcut was launched, so the failure then has no effect here.
		if (mRunnableFailed != null) {
			mRunnableFailed.run();
		}
	}

	public void onSuccess() {
		if (mCurrentShortcut != null) {
			try {
				Intent launchIntent = new Intent(
						mCurrentShortcut == mShortcutCamera ? MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA
								: Intent.ACTION_DIAL);
				launchIntent
						.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// NEW_TASK is needed because the theme context need not be an Activity.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getThemeContext().startActivity(launchIntent);
			} catch (Exception e) {
				Toast.makeText(getThemeContext(),
						"No camera found on your phone.", 2000).show();
				// A failed launch, such as no app handling the intent, runs the same failure
				// callback as a failed authentication.
				if (mRunnableFailed != null) {
					mRunnableFailed.run();
				}
			}
		}
	}

}
