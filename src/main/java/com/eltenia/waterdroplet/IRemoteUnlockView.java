/*
 * Declares the unlock service's calls and carries them over Binder. Stub.asInterface hands back
 * the local object when the service is in this process, and otherwise a Proxy that flattens each
 * call into a Parcel; Stub.onTransact unflattens it and calls the real implementation. The two
 * sides agree only through DESCRIPTOR, the TRANSACTION_ codes and the order of values in each
 * parcel, so a change to any method must be made to the interface, the proxy and the dispatch
 * together. Every call is synchronous, and an exception thrown by the service reaches the caller
 * through readException.
 */
package com.eltenia.waterdroplet;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * Binder interface of the unlock service, written in AIDL form like RemoteLockscreenCallback. The
 * first argument of every call is the lockscreen's RemoteLockscreenCallback binder, which names
 * the remote view the call is for.
 */
public interface IRemoteUnlockView extends IInterface {

	void removeFromDisplay(IBinder binder) throws RemoteException;

	void destroy(IBinder binder) throws RemoteException;

	/**
	 * As UnlockViewDelegate sends it, x and y are the effect window's screen position, width and
	 * height its size, and token the window token it is attached under.
	 */
	void addToDisplay(IBinder binder, IBinder token, int x, int y, int width, int height) throws RemoteException;

	void update(IBinder binder, Bitmap bmp) throws RemoteException;

	void show(IBinder binder) throws RemoteException;

	void showUnlockAffordance(IBinder binder, long delay, Rect rect) throws RemoteException;

	void screenTurnedOn(IBinder binder) throws RemoteException;

	void handleUnlock(IBinder binder, MotionEvent motionEvent) throws RemoteException;

	void handleTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException;

	void handleHoverEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException;

	void handleDestroyed(IBinder binder) throws RemoteException;

	void cleanUp(IBinder binder) throws RemoteException;

	void reset(IBinder binder) throws RemoteException;

	/**
	 * className names the effect class the service is to create for this binder;
	 * UnlockViewDelegate sends it before any other call.
	 */
	void create(IBinder binder, String className) throws RemoteException;

	/**
	 * The one call that returns a result, a delay that KeyguardUnlockView hands to postDelayed.
	 */
	long getUnlockDelay(IBinder binder) throws RemoteException;

	/**
	 * Base for the service side: subclasses implement the methods, and this class turns incoming
	 * transactions into calls on them.
	 */
	public static abstract class Stub extends Binder implements IRemoteUnlockView {

		/**
		 * The interface name both sides write and check; it must be identical in the client build
		 * and the service build.
		 */
		private static final String DESCRIPTOR = "com.eltenia.waterdroplet.IRemoteUnlockView";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
			// within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. Otherwise the caller gets this process's own implementation if
		 * one is registered under DESCRIPTOR, so calls skip parceling entirely, and a Proxy over
		 * the remote binder if not.
		 */
		public static IRemoteUnlockView asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof test guards against a local object registered under the same
			// descriptor that does not implement this interface.
			if (iin != null && iin instanceof IRemoteUnlockView) {
				return (IRemoteUnlockView) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			// On the service side the Stub is itself the binder, whereas Proxy.asBinder returns
			// the remote one.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Each case checks the interface token and reads the arguments in exactly the order
			// the matching Proxy method wrote them. It then calls the implementation and writes an
			// empty exception status for the proxy's readException.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers the standard descriptor query, so a client can check which interface
				// this binder serves.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_removeFromDisplay: {
				// enforceInterface throws if the token the proxy wrote is not DESCRIPTOR, so a
				// parcel meant for another interface is never read as this one.
				data.enforceInterface(DESCRIPTOR);
				// readStrongBinder returns the caller's callback binder; within the same process
				// it is the caller's own object.
				IBinder _arg0 = data.readStrongBinder();
				this.removeFromDisplay(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_destroy: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.destroy(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addToDisplay: {
				data.enforceInterface(DESCRIPTOR);
				// Two binders come first, then x, y, width and height as four ints; swapping any
				// two reads would shift every later value.
				IBinder _arg0 = data.readStrongBinder();
				IBinder _arg1 = data.readStrongBinder();
				int _arg2 = data.readInt();
				int _arg3 = data.readInt();
				int _arg4 = data.readInt();
				int _arg5 = data.readInt();
				this.addToDisplay(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_update: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				// An int of 0 stands for a null bitmap with nothing after it; any other value is
				// followed by the bitmap itself.
				Bitmap _arg1 = (0 != data.readInt()) ? Bitmap.CREATOR.createFromParcel(data) : null;
				this.update(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_show: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.show(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_showUnlockAffordance: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				// The delay is read before the rect flag because the proxy writes it first.
				long _arg1 = data.readLong();
				Rect _arg2 = (0 != data.readInt()) ? Rect.CREATOR.createFromParcel(data) : null;
				this.showUnlockAffordance(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_screenTurnedOn: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.screenTurnedOn(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleUnlock: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				// Motion events use the same null flag as the bitmap and the rect.
				MotionEvent _arg1 = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
				this.handleUnlock(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleTouchEvent: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				MotionEvent _arg1 = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
				this.handleTouchEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleHoverEvent: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				MotionEvent _arg1 = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
				this.handleHoverEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_handleDestroyed: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.handleDestroyed(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cleanUp: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.cleanUp(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_reset: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.reset(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_create: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				// The class name comes straight after the callback binder and may be null, which
				// Parcel strings can carry.
				String _arg1 = data.readString();
				this.create(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUnlockDelay: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				long _result = this.getUnlockDelay(_arg0);
				// The status must come before the result, because the proxy calls readException
				// before readLong.
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			}
			// Codes outside this list, including Binder's own reserved ones, go to Binder's
			// default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteUnlockView {

			/**
			 * The remote binder every call is sent through; asBinder returns it so the proxy can
			 * be passed on or compared.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void removeFromDisplay(IBinder binder) throws RemoteException {
				// Parcels come from the shared pool and go back in the finally block, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					// Flags 0 makes this a two-way call: the thread waits until the service
					// returns and the reply is filled.
					mRemote.transact(TRANSACTION_removeFromDisplay, _data, _reply, 0);
					// Rethrows any exception the service wrote into the reply; otherwise it only
					// consumes the status.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void destroy(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_destroy, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addToDisplay(IBinder binder, IBinder token, int x, int y, int width, int height) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Values are written in the same order onTransact reads them.
					_data.writeStrongBinder(binder);
					_data.writeStrongBinder(token);
					_data.writeInt(x);
					_data.writeInt(y);
					_data.writeInt(width);
					_data.writeInt(height);
					mRemote.transact(TRANSACTION_addToDisplay, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void update(IBinder binder, Bitmap bmp) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					// A null bitmap is sent as the single int 0; otherwise the proxy sends 1
					// followed by the bitmap's own parcel form.
					if (bmp != null) {
						_data.writeInt(1);
						bmp.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_update, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void show(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_show, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void showUnlockAffordance(IBinder binder, long delay, Rect rect) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					// The long goes before the rect flag, matching the read order in onTransact.
					_data.writeLong(delay);
					if (rect != null) {
						_data.writeInt(1);
						rect.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_showUnlockAffordance, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void screenTurnedOn(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_screenTurnedOn, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void handleUnlock(IBinder binder, MotionEvent motionEvent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					// Same null convention as the other parcelable arguments.
					if (motionEvent != null) {
						_data.writeInt(1);
						motionEvent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_handleUnlock, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void handleTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					if (motionEvent != null) {
						_data.writeInt(1);
						motionEvent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_handleTouchEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void handleHoverEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					if (motionEvent != null) {
						_data.writeInt(1);
						motionEvent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_handleHoverEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void handleDestroyed(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_handleDestroyed, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void cleanUp(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_cleanUp, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void reset(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void create(IBinder binder, String className) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					_data.writeString(className);
					mRemote.transact(TRANSACTION_create, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getUnlockDelay(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_getUnlockDelay, _data, _reply, 0);
					_reply.readException();
					// Read only after readException, so a failure on the service side surfaces as
					// an exception rather than as a stale long.
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION and go up by one per method; both processes must
		 * be built with the same numbering, or a call lands on a different method.
		 */
		static final int TRANSACTION_removeFromDisplay = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_addToDisplay = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_update = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_show = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_showUnlockAffordance = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_screenTurnedOn = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_handleUnlock = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_handleTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_handleHoverEvent = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_handleDestroyed = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_cleanUp = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_create = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getUnlockDelay = IBinder.FIRST_CALL_TRANSACTION + 14;
	}
}
