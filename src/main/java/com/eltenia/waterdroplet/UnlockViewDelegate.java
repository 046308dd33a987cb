/*
 * Stands in the lockscreen's layout for an effect the unlock service draws, and talks to it
 * through IRemoteUnlockView using its own RemoteLockscreenCallback binder as the key for every
 * call. init must run before setRemoteService so that key exists. setRemoteService then creates
 * the effect, sends the wallpaper and tries to place the window, and onSizeChanged retries
 * placement once the view has a size. Every call goes through send, which drops it while no
 * service is set.
 */
package com.eltenia.waterdroplet;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.eltenia.unlock.UnlockView;

/**
 * The lockscreen's stand-in for the effect view that the unlock service shows in its own window:
 * it places that window over itself and hands every call on to the service. Until the effect has
 * drawn, it shows the wallpaper.
 */
public class UnlockViewDelegate extends UnlockView {
	private static final String TAG = UnlockViewDelegate.class.getSimpleName();

	private final String effectClassName;
	private RemoteLockscreenCallback.Stub callback;
	private IRemoteUnlockView service;
	private boolean addedToDisplay;

	private interface RemoteCall {
		void run(IRemoteUnlockView service) throws RemoteException;
	}

	public UnlockViewDelegate(Context context, String effectClassName) {
		super(context);
		this.effectClassName = effectClassName;
	}

	public void init() {
		// The service calls back here, possibly on a binder thread, so onViewReady posts to the UI
		// thread before dropping the wallpaper background.
		callback = new RemoteLockscreenCallback.Stub() {
			@Override
			public void onViewReady() {
				post(new Runnable() {
					@Override
					public void run() {
						setBackground(null);
					}
				});
			}

			@Override
			public boolean isActive() {
				return isShown();
			}

			@Override
			public float getAlpha() {
				return UnlockViewDelegate.this.getAlpha();
			}

			@Override
			public int getOffset() {
				// The offset is this view's top edge in screen coordinates, index 1 of
				// getLocationOnScreen.
				int[] location = new int[2];
				getLocationOnScreen(location);
				return location[1];
			}
		};
	}

	public void setRemoteService(IRemoteUnlockView service) {
		this.service = service;
		final BitmapDrawable wallpaper = (BitmapDrawable) WallpaperManager.getInstance(getContext()).getDrawable();
		setBackground(wallpaper);
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				// create goes first so the service has a view for this callback when update
				// delivers the wallpaper bitmap.
				service.create(callback, effectClassName);
				service.update(callback, wallpaper.getBitmap());
			}
		});
		addToDisplay();
	}

	public void onServiceDisconnected() {
		service = null;
	}

	public void release() {
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.handleDestroyed(callback);
				service.destroy(callback);
			}
		});
		// Clearing the service after the last calls turns every later send into a no-op.
		service = null;
	}

	private void addToDisplay() {
		// Placement waits until the view is attached and measured, and happens only once. For
		// example, width 0 during the first layout pass returns here, and onSizeChanged tries
		// again.
		if (addedToDisplay || getWindowToken() == null || getWidth() == 0) {
			return;
		}
		final int[] location = new int[2];
		getLocationOnScreen(location);
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.addToDisplay(callback, getWindowToken(), location[0], location[1], getWidth(), getHeight());
				service.show(callback);
				// The flag is set only after both remote calls succeed, so a RemoteException or a
				// missing service leaves it false and a later attempt retries.
				addedToDisplay = true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		addToDisplay();
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		if (screenState == SCREEN_STATE_ON) {
			send(new RemoteCall() {
				@Override
				public void run(IRemoteUnlockView service) throws RemoteException {
					service.screenTurnedOn(callback);
				}
			});
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.cleanUp(callback);
				service.removeFromDisplay(callback);
			}
		});
		// The flag is reset so that, after reattaching, addToDisplay will place the window again.
		addedToDisplay = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void handleTouchEvent(View view, final MotionEvent event) {
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.handleTouchEvent(callback, event);
			}
		});
	}

	@Override
	public void handleUnlock(View view, final MotionEvent event) {
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.handleUnlock(callback, event);
			}
		});
	}

	@Override
	public void showUnlockAffordance(final long delay, final Rect rect) {
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.showUnlockAffordance(callback, delay, rect);
			}
		});
	}

	@Override
	public void reset() {
		send(new RemoteCall() {
			@Override
			public void run(IRemoteUnlockView service) throws RemoteException {
				service.reset(callback);
			}
		});
	}

	@Override
	public long getUnlockDelay() {
		try {
			// Without a service, or when the call fails, the delay is 0 and KeyguardUnlockView
			// authenticates at once.
			return service == null ? 0 : service.getUnlockDelay(callback);
		} catch (RemoteException e) {
			Log.w(TAG, Log.getStackTraceString(e));
			return 0;
		}
	}

	/** Nothing is sent without a service. */
	private void send(RemoteCall call) {
		if (service == null) {
			return;
		}
		try {
			call.run(service);
		} catch (RemoteException e) {
			// A failed call is logged and skipped; callers never see the exception.
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}
}
