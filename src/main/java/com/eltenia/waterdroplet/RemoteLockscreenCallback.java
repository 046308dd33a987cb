/*
 * Defines a Binder interface for a lockscreen callback that the view calls to report readiness and
 * to query an active flag, an alpha and an offset. Stub is the receiving side: onTransact reads
 * the transaction code, checks the interface token, calls the local implementation and writes the
 * result. Proxy is the calling side and turns each method into a transaction on the remote binder.
 * asInterface decides between the two, so callers in the same process skip the Parcel round-trip.
 */
package com.eltenia.waterdroplet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteLockscreenCallback extends IInterface {

	void onViewReady() throws RemoteException;

	boolean isActive() throws RemoteException;

	float getAlpha() throws RemoteException;

	public static abstract class Stub extends Binder implements
			RemoteLockscreenCallback {

		/**
		 * Proxy writes this token with writeInterfaceToken, and Stub checks it with
		 * enforceInterface, so both sides must use exactly the same string.
		 */
		private static final String DESCRIPTOR = "com.eltenia.waterdroplet.IRemoteLockscreenCallback";

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it when
			// caller and implementation share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static RemoteLockscreenCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A non-null result means the binder lives in this process, so the object is returned
			// directly; otherwise a Proxy wraps it, and a null binder gives null.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof RemoteLockscreenCallback) {
				return (RemoteLockscreenCallback) iin;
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
			// The descriptor query is answered without a token check, because it is how a peer
			// learns which token to send.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onViewReady: {
				data.enforceInterface(DESCRIPTOR);
				this.onViewReady();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isActive: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isActive();
				// writeNoException must come before the result, because Proxy calls readException
				// before reading the value.
				reply.writeNoException();
				// A boolean travels as an int; Proxy reads any nonzero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getAlpha: {
				data.enforceInterface(DESCRIPTOR);
				float _result = this.getAlpha();
				reply.writeNoException();
				reply.writeFloat(_result);
				return true;
			}
			case TRANSACTION_getOffset: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getOffset();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Unknown codes go to Binder's default handling, which returns false for codes it does
			// not know.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements RemoteLockscreenCallback {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public void onViewReady() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call synchronous, so it blocks until the remote onTransact
					// has filled _reply.
					mRemote.transact(TRANSACTION_onViewReady, _data, _reply, 0);
					// If the remote implementation threw, the exception is rethrown here before
					// any result is read.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean isActive() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _value = false;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isActive, _data, _reply, 0);
					_reply.readException();
					_value = 0 != _reply.readInt();
					return _value;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public float getAlpha() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				float _value = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getAlpha, _data, _reply, 0);
					_reply.readException();
					_value = _reply.readFloat();
					return _value;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getOffset() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _value = 0;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getOffset, _data, _reply, 0);
					_reply.readException();
					_value = _reply.readInt();
					return _value;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION; getOffset is +3 though declared last,
		 * and renumbering breaks peers built with the old numbers.
		 */
		static final int TRANSACTION_onViewReady = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_isActive = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getAlpha = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getOffset = IBinder.FIRST_CALL_TRANSACTION + 3;
	}

	int getOffset() throws RemoteException;

}
