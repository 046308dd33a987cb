/*
 * Hosts unlock views in this process for remote clients, each client identified by its binder.
 * Calls arrive through the AIDL stub on binder threads and are turned into handler messages (codes
 * 1000 to 1013), so views are created, attached, updated and removed on the handler's thread in
 * the order they were sent. A client must call create first: it builds the view class the client
 * names and stores it in the map under the client's binder. Later messages for a binder with no
 * stored view are dropped. A death watcher sends a dead client the same removal message that
 * destroy sends.
 */
package com.eltenia.waterdroplet;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class KeyguardUnlockService extends Service {
	private static final String TAG = KeyguardUnlockService.class.getSimpleName();

	private UnlockBinder unlockBinder;
	private WindowManager windowManager;
	/**
	 * Keyed by client binder. Entries are only put and removed inside handleMessage, but
	 * getUnlockDelay reads the map from binder threads, which is why it is a concurrent map.
	 */
	private ConcurrentHashMap<IBinder, UnlockFrameLayout> unlockViews = new ConcurrentHashMap<IBinder, UnlockFrameLayout>();

	/**
	 * Message codes match the UnlockBinder methods: 1000 create, 1001 destroy (also sent on client
	 * death), 1002 addToDisplay, 1003 removeFromDisplay, 1004 to 1013 the calls forwarded to the
	 * view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			IBinder binder;
			// Only addToDisplay needs two binders, the client and the window token, so only it
			// wraps them in a BinderPair; every other message carries the client binder directly.
			if (msg.what == 1002) {
				binder = (IBinder) ((BinderPair) msg.obj).getBinder();
			} else {
				binder = (IBinder) msg.obj;
			}
			final IBinder target = binder;
			// A client whose view could not be created, or is already destroyed, has nothing to handle
			if (msg.what != 1000 && !unlockViews.containsKey(binder)) {
				return;
			}
			switch (msg.what) {
				case 1000:
					String className = bundle.getString("className");
					try {
						// Linked before the view is built. If the client dies during creation, its
						// 1001 message finds no map entry and is ignored by the check above.
						DeathWatcher deathWatcher = new DeathWatcher(target);
						target.linkToDeath(deathWatcher, 0);
					} catch (RemoteException e) {
						//binder died
					}
					// Null means the class could not be loaded, is of the wrong type or could not
					// be built. The client then stays unmapped, and all its later messages are
					// discarded.
					UnlockFrameLayout unlockView = createUnlockView(className);
					if (unlockView == null) {
						break;
					}
					// Each query goes to the client over IPC. If the call fails, the view gets a
					// fallback value: active true, alpha 1.0, offset 1.
					unlockView.setCallback(new UnlockFrameLayout.Callback() {
						@Override
						public void onViewReady(View view) {
							RemoteLockscreenCallback lockscreenCallback = RemoteLockscreenCallback.Stub.asInterface(target);
							try {
								lockscreenCallback.onViewReady();
							} catch (RemoteException e) {
								Log.w(TAG, Log.getStackTraceString(e));
							}
						}

						@Override
						public boolean isActive() {
							boolean active = true;
							RemoteLockscreenCallback lockscreenCallback = RemoteLockscreenCallback.Stub.asInterface(target);
							try {
								active = lockscreenCallback.isActive();
							} catch (RemoteException e) {
								Log.w(TAG, Log.getStackTraceString(e));
							}
							return active;
						}

						@Override
						public float getAlpha() {
							float alpha = 1.0f;
							RemoteLockscreenCallback lockscreenCallback = RemoteLockscreenCallback.Stub.asInterface(target);
							try {
								alpha = lockscreenCallback.getAlpha();
							} catch (RemoteException e) {
								Log.w(TAG, Log.getStackTraceString(e));
							}
							return alpha;
						}

						@Override
						public int getOffset() {
							int offset = 1;
							RemoteLockscreenCallback lockscreenCallback = RemoteLockscreenCallback.Stub.asInterface(target);
							try {
								offset = lockscreenCallback.getOffset();
							} catch (RemoteException e) {
								Log.w(TAG, Log.getStackTraceString(e));
							}
							return offset;
						}
					});
					// Only once this entry exists do messages 1001 to 1013 reach this client's
					// view.
					unlockViews.put(binder, unlockView);
					break;
				case 1001:
					// The window is removed while the view is still in the map, because removeView
					// looks the view up there. Swapping these two lines would hand null to the
					// window manager.
					removeView(binder);
					unlockViews.remove(binder);
					break;
				case 1002:
					// The token names the window the panel attaches to; addView also passes it to
					// the view.
					IBinder token = (IBinder) ((BinderPair) msg.obj).getToken();
					addView(binder, bundle, token);
					break;
				case 1003:
					// Only the window is detached. The map entry stays, so a later 1002 can add
					// the same view again.
					removeView(binder);
					break;
				case 1004:
					Bitmap bmp = (Bitmap) bundle.getParcelable("bmp");
					unlockViews.get(binder).update(bmp);
					break;
				case 1005:
					unlockViews.get(binder).show();
					break;
				case 1006:
					Rect rect = (Rect) bundle.getParcelable("rect");
					// arg1 holds the delay, already narrowed to int by showUnlockAffordance.
					unlockViews.get(binder).showUnlockAffordance(msg.arg1, rect);
					break;
				case 1007:
					unlockViews.get(binder).screenTurnedOn();
					break;
				case 1008:
					MotionEvent motionEvent = bundle.getParcelable("event");
					// No local view is involved, so null is passed as the source view.
					unlockViews.get(binder).handleUnlock(null, motionEvent);
					break;
				case 1009:
					MotionEvent touchEvent = bundle.getParcelable("event");
					unlockViews.get(binder).handleTouchEvent(null, touchEvent);
					break;
				case 1010:
					MotionEvent hoverEvent = bundle.getParcelable("event");
					unlockViews.get(binder).handleHoverEvent(hoverEvent);
					break;
				case 1011:
					unlockViews.get(binder).handleDestroyed();
					break;
				case 1012:
					unlockViews.get(binder).cleanUp();
					break;
				case 1013:
					unlockViews.get(binder).reset();
					break;
			}
		}
	};

	/**
	 * One watcher is made per create call. It holds the binder it was linked to, so the death
	 * message can name that client.
	 */
	private class DeathWatcher implements IBinder.DeathRecipient {
		private final IBinder binder;

		public DeathWatcher(IBinder binder) {
			this.binder = binder;
		}

		@Override
		public void binderDied() {
			// Removed on the handler, like a destroy, so the map and window change on one thread
			handler.obtainMessage(1001, binder).sendToTarget();
			binder.unlinkToDeath(this, 0);
		}
	}

	/**
	 * Carries the client binder and the window token through Message.obj for message 1002; both
	 * are stored as Object and cast back in the handler.
	 */
	private static class BinderPair {
		private Object binder;
		private Object token;

		public BinderPair(Object binder, Object token) {
			this.binder = binder;
			this.token = token;
		}

		public Object getBinder() {
			return binder;
		}

		public Object getToken() {
			return token;
		}
	}

	/**
	 * Each method copies its arguments into a Bundle, posts a message and returns before the work
	 * is done. getUnlockDelay is the only one that answers directly.
	 */
	private class UnlockBinder extends IRemoteUnlockView.Stub {
		@Override
		public void removeFromDisplay(IBinder binder) {
			Log.i(TAG, this + "---removeFromDisplay");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1003);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void destroy(IBinder binder) {
			Log.i(TAG, this + "---destroy");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1001);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void addToDisplay(IBinder binder, IBinder token, int x, int y, int width, int height) {
			Log.i(TAG, this + "---addToDisplay, width = " + width + ", height= " + height);
			Bundle bundle = new Bundle();
			bundle.putInt("x", x);
			bundle.putInt("y", y);
			bundle.putInt("width", width);
			bundle.putInt("height", height);
			Message msg = handler.obtainMessage(1002);
			msg.setData(bundle);
			msg.obj = new BinderPair(binder, token);
			handler.sendMessage(msg);
		}

		@Override
		public void update(IBinder binder, Bitmap bmp) {
			Log.i(TAG, this + "---update");
			Bundle bundle = new Bundle();
			bundle.putParcelable("bmp", bmp);
			Message msg = handler.obtainMessage(1004);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void show(IBinder binder) {
			Log.i(TAG, this + "---show");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1005);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void showUnlockAffordance(IBinder binder, final long delay, Rect rect) {
			Log.i(TAG, this + "---showUnlockAffordance");
			Bundle bundle = new Bundle();
			bundle.putParcelable("rect", rect);
			// obtainMessage takes int arguments, so the long delay is cast. Values up to
			// Integer.MAX_VALUE milliseconds pass unchanged.
			Message msg = handler.obtainMessage(1006, (int) delay, 0);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void screenTurnedOn(IBinder binder) {
			Log.i(TAG, this + "---screenTurnedOn");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1007);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void handleUnlock(IBinder binder, final MotionEvent motionEvent) {
			Log.i(TAG, this + "---handleUnlock");
			Bundle bundle = new Bundle();
			bundle.putParcelable("event", motionEvent);
			Message msg = handler.obtainMessage(1008);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void handleTouchEvent(IBinder binder, final MotionEvent motionEvent) {
			Log.i(TAG, this + "---handleTouchEvent");
			Bundle bundle = new Bundle();
			bundle.putParcelable("event", motionEvent);
			Message msg = handler.obtainMessage(1009);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void handleHoverEvent(IBinder binder, final MotionEvent motionEvent) {
			Log.i(TAG, this + "---handleHoverEvent");
			Bundle bundle = new Bundle();
			bundle.putParcelable("event", motionEvent);
			Message msg = handler.obtainMessage(1010);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void handleDestroyed(IBinder binder) {
			Log.i(TAG, this + "---handleDestroyed");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1011);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void cleanUp(IBinder binder) {
			Log.i(TAG, this + "---cleanUp");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1012);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void reset(IBinder binder) {
			Log.i(TAG, this + "---reset");
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage(1013);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public void create(IBinder binder, String className) {
			Log.i(TAG, this + "---create, className = " + className);
			Bundle bundle = new Bundle();
			bundle.putString("className", className);
			Message msg = handler.obtainMessage(1000);
			msg.setData(bundle);
			msg.obj = binder;
			handler.sendMessage(msg);
		}

		@Override
		public long getUnlockDelay(IBinder binder) {
			Log.i(TAG, this + "---getUnlockDelay");
			UnlockFrameLayout unlockView = unlockViews.get(binder);
			return unlockView == null ? 0 : unlockView.getUnlockDelay();
		}
	}

	/**
	 * Loads the class with this service's class loader without initializing it, and rejects
	 * anything that is not an UnlockFrameLayout. It then calls the class's public (Context)
	 * constructor with this service. Every reflection failure is logged and yields null.
	 */
	private UnlockFrameLayout createUnlockView(String cls) {
		try {
			Class<?> clz = Class.forName(cls, false, KeyguardUnlockService.class.getClassLoader());
			if (!UnlockFrameLayout.class.isAssignableFrom(clz)) {
				Log.w(TAG, "Not an unlock view class: " + cls);
				return null;
			}
			Constructor<?> constructor = clz.getConstructor(Context.class);
			constructor.setAccessible(true);
			return (UnlockFrameLayout) constructor.newInstance(this);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		} catch (NoSuchMethodException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		} catch (InstantiationException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Window manager exceptions are logged and swallowed, so a 1003 followed by a 1001 for the
	 * same client does not throw.
	 */
	private void removeView(IBinder binder) {
		try {
			windowManager.removeView(unlockViews.get(binder));
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Builds an application panel window on the client's token, at the requested position and size
	 * and anchored to the top. The flags stop it from taking focus or touches, so input reaches
	 * the view only through forwarded events. Alpha 0 makes the window start fully transparent.
	 */
	private void addView(IBinder binder, Bundle bundle, IBinder token) {
		int x = bundle.getInt("x");
		int y = bundle.getInt("y");
		int width = bundle.getInt("width");
		int height = bundle.getInt("height");

		unlockViews.get(binder).setWindowToken(token);
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		windowParams.token = token;
		windowParams.x = x;
		windowParams.y = y;
		windowParams.gravity = Gravity.TOP;
		windowParams.width = width;
		windowParams.height = height;
		windowParams.setTitle("Unlock_View");
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowParams.alpha = 0.0f;

		windowManager.addView(unlockViews.get(binder), windowParams);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return unlockBinder;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		// Both fields are set here, before any binder call can arrive, since the stub is handed
		// out only from onBind.
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		unlockBinder = new UnlockBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// The process ends 350 ms after the service is destroyed, taking any remaining views and
		// pending messages with it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.exit(0);
			}
		}, 350L);
	}
}
