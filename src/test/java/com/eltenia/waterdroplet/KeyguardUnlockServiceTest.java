/*
 * Checks the unlock service's AIDL interface end to end. The caller names an effect view class,
 * and the service creates it, adds it as a window of the given size, fades it in from the
 * lockscreen callback's values once it is ready, and removes it on request. Both directions can be
 * forced through parcels, and an unknown class name must leave no window.
 */
package com.eltenia.waterdroplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;

import com.android.keyguard.sec.KeyguardEffectViewWaterDroplet;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyguardUnlockServiceTest {
	private int events;

	/** A binder that is not local to its caller, so every call through it is parcelled. */
	private static IBinder remote(final IBinder local) {
		// With queryLocalInterface returning null, Stub.asInterface builds a Proxy, so every call
		// is parcelled and arrives through onTransact as if from another process.
		return new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				return null;
			}

			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	@Test
	public void remoteEffectViewIsShownAndRemoved() throws Exception {
		ExampleHost host = new ExampleHost();
		host.service = Robolectric.buildService(KeyguardUnlockService.class).create().get();
		IRemoteUnlockView service = IRemoteUnlockView.Stub.asInterface(remote(host.service.onBind(null)));
		// Wrapped too, so the service's calls to onViewReady, getAlpha and getOffset also cross a
		// parcel.
		IBinder lockscreen = remote(new RemoteLockscreenCallback.Stub() {
			@Override
			public void onViewReady() {
				events++;
			}

			@Override
			public boolean isActive() {
				return true;
			}

			@Override
			public float getAlpha() {
				return 0.5f;
			}

			@Override
			public int getOffset() {
				return 30;
			}
		});
		service.create(lockscreen, KeyguardEffectViewWaterDroplet.class.getName());
		assertEquals(0L, service.getUnlockDelay(lockscreen));
		service.addToDisplay(lockscreen, new Binder(), 0, 20, 300, 400);
		ExampleHost.idle(0);
		List<View> windows = host.effectWindows();
		assertEquals(1, windows.size());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(0).getLayoutParams();
		assertTrue(windows.get(0) instanceof KeyguardEffectViewWaterDroplet);
		assertEquals(300, params.width);
		assertEquals(400, params.height);
		assertEquals(0f, params.alpha, 0f);

		// After 200 ms the view has reported ready once, the callback's 0.5 and 30 have become the
		// window's alpha and y, and the unlock delay has risen from 0 to 400 ms.
		ExampleHost.idle(200);
		assertEquals(1, events);
		assertEquals(0.5f, params.alpha, 0f);
		assertEquals(30, params.y);
		assertEquals(400L, service.getUnlockDelay(lockscreen));

		service.removeFromDisplay(lockscreen);
		ExampleHost.idle(0);
		assertEquals(0, host.effectWindows().size());
	}

	@Test
	public void unknownEffectClassShowsNoWindow() throws Exception {
		ExampleHost host = new ExampleHost();
		host.service = Robolectric.buildService(KeyguardUnlockService.class).create().get();
		IRemoteUnlockView service = IRemoteUnlockView.Stub.asInterface(host.service.onBind(null));
		IBinder lockscreen = new Binder();
		service.create(lockscreen, "com.eltenia.waterdroplet.NoSuchView");
		service.addToDisplay(lockscreen, new Binder(), 0, 20, 300, 400);
		ExampleHost.idle(0);
		assertEquals(0, host.effectWindows().size());
	}
}
