/*
 * Defines a binder interface through which clients register callbacks and exchange keyed strings
 * with the service. Stub runs in the service process: onTransact checks the interface token, reads
 * the arguments in the order Proxy wrote them, calls the abstract method and writes a no-exception
 * header before any result. Proxy runs in the client, packing each call into a parcel and
 * unpacking the reply. The transaction codes and the argument order form the contract between the
 * two sides.
 */
package it.velreria.vimar.lib.services;

/**
 * Main interface of the remote service: clients register here for the callbacks of
 * {@link IRemoteServiceCallback} and exchange generic data.
 */
public interface IRemoteService extends android.os.IInterface {

	/**
	 * Registers a callback; the service then notifies it of flags, users, notifications and time.
	 */
	void registerCallback(IRemoteServiceCallback cb) throws android.os.RemoteException;

	void unregisterCallback(IRemoteServiceCallback cb) throws android.os.RemoteException;

	void setData(int key, String label, String value) throws android.os.RemoteException;

	String getData(int key, String label, String value) throws android.os.RemoteException;

	/**
	 * The actual implementation of the Binder with safe marshalling.
	 */
	public static abstract class Stub extends android.os.Binder implements it.velreria.vimar.lib.services.IRemoteService {
		private static final String DESCRIPTOR = "it.velreria.vimar.lib.services.IRemoteService";

		/**
		 * Each method's code is its position after FIRST_CALL_TRANSACTION. Stub and Proxy share
		 * these constants, so renumbering one changes both.
		 */
		static final int TRANSACTION_registerCallback = android.os.IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unregisterCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setData = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getData = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Registers this object under DESCRIPTOR, which lets queryLocalInterface in
			// asInterface find it within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The object itself in the same process, a {@link Proxy} across processes.
		 */
		public static it.velreria.vimar.lib.services.IRemoteService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// This is non-null only when the binder lives in this process; calls then go straight
			// to the object without parcels.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof it.velreria.vimar.lib.services.IRemoteService))) {
				return ((it.velreria.vimar.lib.services.IRemoteService) iin);
			}
			return new it.velreria.vimar.lib.services.IRemoteService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case TRANSACTION_registerCallback: {
				// Throws SecurityException if the parcel does not begin with this DESCRIPTOR's
				// token.
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder and is wrapped by the callback's own
				// asInterface; a null binder gives a null callback.
				registerCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setData: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				setData(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getData: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _result = getData(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			// Answers getInterfaceDescriptor requests, which carry no token, so none is enforced.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			default: {
				// Other codes are left to Binder, which returns false for codes it does not know.
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		/**
		 * Forwards the calls through an {@link android.os.IBinder} to the real service.
		 */
		private static class Proxy implements it.velreria.vimar.lib.services.IRemoteService {

			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void registerCallback(IRemoteServiceCallback cb) throws android.os.RemoteException {
				callWithBinder(TRANSACTION_registerCallback, cb);
			}

			public void unregisterCallback(IRemoteServiceCallback cb) throws android.os.RemoteException {
				callWithBinder(TRANSACTION_unregisterCallback, cb);
			}

			private void callWithBinder(int code, IRemoteServiceCallback cb) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows here any exception the service wrote into the reply.
					_reply.readException();
				} finally {
					// Recycling in finally returns the pooled parcels even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setData(int key, String label, String value) throws android.os.RemoteException {
				call(TRANSACTION_setData, key, label, value);
			}

			public String getData(int key, String label, String value) throws android.os.RemoteException {
				return call(TRANSACTION_getData, key, label, value);
			}

			/** Sends the three arguments and answers the reply's string, if it carries one. */
			private String call(int code, int key, String label, String value) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(key);
					_data.writeString(label);
					_data.writeString(value);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
					// Only getData's reply carries a string after the header. setData's reply is
					// empty past it, so dataAvail() is 0 and null comes back, which setData
					// discards.
					return _reply.dataAvail() > 0 ? _reply.readString() : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
