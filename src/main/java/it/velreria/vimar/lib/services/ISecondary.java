/*
 * Defines a second binder interface for reporting flag, user, notification and time changes, and
 * for reading the current user id and a pid. Stub decodes each transaction in the service process
 * and calls the abstract method. In the client, Proxy builds every call with start(), which writes
 * the interface token, sends it through call(), and reads any result after the no-exception
 * header. Both sides must write and read a call's arguments in the same order and under the same
 * codes.
 */
package it.velreria.vimar.lib.services;

/**
 * Secondary interface of the remote service: other modules report flag, user, notification and
 * time changes here, and the service fans them out to the registered callbacks.
 */
public interface ISecondary extends android.os.IInterface {

	void setFlag(String label, int newValue) throws android.os.RemoteException;

	void setUser(int userId, String userName) throws android.os.RemoteException;

	int getUser() throws android.os.RemoteException;

	int getPid() throws android.os.RemoteException;

	void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException;

	void setNotification(String what, int code) throws android.os.RemoteException;

	void setTimeUpdate() throws android.os.RemoteException;

	/**
	 * The actual implementation of the Binder with safe marshalling.
	 */
	public static abstract class Stub extends android.os.Binder implements it.velreria.vimar.lib.services.ISecondary {
		private static final String DESCRIPTOR = "it.velreria.vimar.lib.services.ISecondary";

		/**
		 * Codes follow declaration order from FIRST_CALL_TRANSACTION. Stub and Proxy share them,
		 * so a code inserted mid-list shifts every later call.
		 */
		static final int TRANSACTION_setFlag = android.os.IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setUser = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getUser = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getPid = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_basicTypes = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_setNotification = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_setTimeUpdate = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;

		public Stub() {
			// Makes queryLocalInterface return this object within the same process, which
			// asInterface relies on.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The object itself in the same process, a {@link Proxy} across processes.
		 */
		public static it.velreria.vimar.lib.services.ISecondary asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// This is non-null only in the service's own process, where calls skip parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof it.velreria.vimar.lib.services.ISecondary))) {
				return ((it.velreria.vimar.lib.services.ISecondary) iin);
			}
			return new it.velreria.vimar.lib.services.ISecondary.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case TRANSACTION_setFlag: {
				// Throws SecurityException unless the parcel begins with this DESCRIPTOR's token,
				// as start() writes it.
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				setFlag(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setUser: {
				data.enforceInterface(DESCRIPTOR);
				// setUser reads the int before the string, the reverse of setFlag, matching the
				// order of the Proxy's writes.
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				setUser(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getUser: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getUser();
				// The no-exception header must come before the int, since the Proxy's
				// readException consumes it before readInt.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getPid: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getPid();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_basicTypes: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				long _arg1 = data.readLong();
				// Booleans travel as an int of 1 or 0, and any non-zero value reads back as true.
				boolean _arg2 = data.readInt() != 0;
				float _arg3 = data.readFloat();
				double _arg4 = data.readDouble();
				String _arg5 = data.readString();
				basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setNotification: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				setNotification(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setTimeUpdate: {
				data.enforceInterface(DESCRIPTOR);
				setTimeUpdate();
				reply.writeNoException();
				return true;
			}
			case INTERFACE_TRANSACTION: {
				// Answers descriptor queries, which carry no token, so none is enforced.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			default: {
				// Other codes go to Binder, which returns false for codes it does not know.
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		/**
		 * Forwards the calls through an {@link android.os.IBinder} to the real service.
		 */
		private static class Proxy implements it.velreria.vimar.lib.services.ISecondary {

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

			/**
			 * Sends the call whose arguments are already in _data and returns the reply, with
			 * the remote exception, if any, thrown here. The caller recycles both parcels.
			 */
			private android.os.Parcel call(int code, android.os.Parcel _data) throws android.os.RemoteException {
				android.os.Parcel _reply = android.os.Parcel.obtain();
				// Flags of 0 make the call synchronous, so transact waits for the reply.
				mRemote.transact(code, _data, _reply, 0);
				// Throws the service's exception, if there is one, before the caller reads a
				// result.
				_reply.readException();
				return _reply;
			}

			private android.os.Parcel start() {
				android.os.Parcel _data = android.os.Parcel.obtain();
				// Every call begins with the token, which the Stub checks with enforceInterface
				// before reading any argument.
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			public void setFlag(String label, int newValue) throws android.os.RemoteException {
				android.os.Parcel _data = start();
				_data.writeString(label);
				_data.writeInt(newValue);
				// The reply holds only the header, so it is recycled at once. The string goes
				// before the int, as the Stub reads them.
				call(TRANSACTION_setFlag, _data).recycle();
				_data.recycle();
			}

			public void setUser(int userId, String userName) throws android.os.RemoteException {
				android.os.Parcel _data = start();
				_data.writeInt(userId);
				_data.writeString(userName);
				call(TRANSACTION_setUser, _data).recycle();
				_data.recycle();
			}

			public int getUser() throws android.os.RemoteException {
				android.os.Parcel _data = start();
				android.os.Parcel _reply = call(TRANSACTION_getUser, _data);
				// The int follows the header, which readException inside call() has already
				// consumed.
				int _result = _reply.readInt();
				_reply.recycle();
				_data.recycle();
				return _result;
			}

			public int getPid() throws android.os.RemoteException {
				android.os.Parcel _data = start();
				android.os.Parcel _reply = call(TRANSACTION_getPid, _data);
				int _result = _reply.readInt();
				_reply.recycle();
				_data.recycle();
				return _result;
			}

			public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException {
				android.os.Parcel _data = start();
				_data.writeInt(anInt);
				_data.writeLong(aLong);
				// Written as 1 or 0 because the Stub reads the boolean back as an int.
				_data.writeInt(aBoolean ? 1 : 0);
				_data.writeFloat(aFloat);
				_data.writeDouble(aDouble);
				_data.writeString(aString);
				call(TRANSACTION_basicTypes, _data).recycle();
				_data.recycle();
			}

			public void setNotification(String what, int code) throws android.os.RemoteException {
				android.os.Parcel _data = start();
				_data.writeString(what);
				_data.writeInt(code);
				call(TRANSACTION_setNotification, _data).recycle();
				_data.recycle();
			}

			public void setTimeUpdate() throws android.os.RemoteException {
				android.os.Parcel _data = start();
				// With no arguments, the parcel carries only the token.
				call(TRANSACTION_setTimeUpdate, _data).recycle();
				_data.recycle();
			}
		}
	}
}
