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

	void pause(IBinder binder) throws RemoteException;

	void resume(IBinder binder) throws RemoteException;

	void updateLayout(IBinder binder, IBinder token, int x, int y, int width, int height) throws RemoteException;

	void setBitmap(IBinder binder, Bitmap bmp) throws RemoteException;

	void lock(IBinder binder) throws RemoteException;

	void updateBounds(IBinder binder, long deviceId, Rect rect) throws RemoteException;

	void unlock(IBinder binder) throws RemoteException;

	void forwardTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException;

	void sendTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException;

	void dispatchTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException;

	void reset2(IBinder binder) throws RemoteException;

	void show2(IBinder binder) throws RemoteException;

	void hide(IBinder binder) throws RemoteException;

	void setMessage(IBinder binder, String className) throws RemoteException;

	long getUnlockTime(IBinder binder) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteUnlockView {

		private static final String DESCRIPTOR = "com.eltenia.waterdroplet.IRemoteUnlockView";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteUnlockView asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IRemoteUnlockView) {
				return (IRemoteUnlockView) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.pause(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resume: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.resume(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateLayout: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				IBinder _arg1 = data.readStrongBinder();
				int _arg2 = data.readInt();
				int _arg3 = data.readInt();
				int _arg4 = data.readInt();
				int _arg5 = data.readInt();
				this.updateLayout(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setBitmap: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				Bitmap _arg1 = (0 != data.readInt()) ? Bitmap.CREATOR.createFromParcel(data) : null;
				this.setBitmap(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_lock: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.lock(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateBounds: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				long _arg1 = data.readLong();
				Rect _arg2 = (0 != data.readInt()) ? Rect.CREATOR.createFromParcel(data) : null;
				this.updateBounds(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unlock: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.unlock(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_forwardTouchEvent: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				MotionEvent _arg1 = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
				this.forwardTouchEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendTouchEvent: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				MotionEvent _arg1 = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
				this.sendTouchEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_dispatchTouchEvent: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				MotionEvent _arg1 = (0 != data.readInt()) ? MotionEvent.CREATOR.createFromParcel(data) : null;
				this.dispatchTouchEvent(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_reset2: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.reset2(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_show2: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.show2(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_hide: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				this.hide(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMessage: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				String _arg1 = data.readString();
				this.setMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUnlockTime: {
				data.enforceInterface(DESCRIPTOR);
				IBinder _arg0 = data.readStrongBinder();
				long _result = this.getUnlockTime(_arg0);
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteUnlockView {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void pause(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_pause, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void resume(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_resume, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateLayout(IBinder binder, IBinder token, int x, int y, int width, int height) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					_data.writeStrongBinder(token);
					_data.writeInt(x);
					_data.writeInt(y);
					_data.writeInt(width);
					_data.writeInt(height);
					mRemote.transact(TRANSACTION_updateLayout, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setBitmap(IBinder binder, Bitmap bmp) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					if (bmp != null) {
						_data.writeInt(1);
						bmp.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_setBitmap, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void lock(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_lock, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void updateBounds(IBinder binder, long deviceId, Rect rect) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					_data.writeLong(deviceId);
					if (rect != null) {
						_data.writeInt(1);
						rect.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_updateBounds, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unlock(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_unlock, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void forwardTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException {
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
					mRemote.transact(TRANSACTION_forwardTouchEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException {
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
					mRemote.transact(TRANSACTION_sendTouchEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void dispatchTouchEvent(IBinder binder, MotionEvent motionEvent) throws RemoteException {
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
					mRemote.transact(TRANSACTION_dispatchTouchEvent, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void reset2(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_reset2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void show2(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_show2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void hide(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_hide, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setMessage(IBinder binder, String className) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					_data.writeString(className);
					mRemote.transact(TRANSACTION_setMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getUnlockTime(IBinder binder) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(binder);
					mRemote.transact(TRANSACTION_getUnlockTime, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_updateLayout = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setBitmap = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_lock = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_updateBounds = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_unlock = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_forwardTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_sendTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_dispatchTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_reset2 = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_show2 = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_hide = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_setMessage = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getUnlockTime = IBinder.FIRST_CALL_TRANSACTION + 14;
	}
}
