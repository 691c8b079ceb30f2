package it.velreria.vimar.lib.services;

/**
 * Define in the interface to be implemented by clients wishing to
 * receive callbacks from the remote service
 *
 */
public interface IRemoteServiceCallback extends android.os.IInterface {

    /**
     * This is used to notify that the flag LABEL was changed to the
     * given value fLag
     * @param label The label of the flag
     * @param flag The value associated to the flag
     * @throws RemoteException
     */
	void notifyStatusFlag(String label, int flag) throws android.os.RemoteException;

    /**
     * This is used to notify that a user changed
     * @param user The name of the new user
     * @throws RemoteException
     */
	void notifyUserChanged(String user) throws android.os.RemoteException;
	
    /**
     * This is used to notify an application message
     * @param what The module name
     * @param code The notification id
     * @throws RemoteException
     */
	void notifyAppMessage(String what, int code) throws android.os.RemoteException;

	    /**
	     * This is used to notify a time update
	     * @param what The action that caused the update
	     * @throws RemoteException
	     */
	void notifyTimeUpdate(String what) throws android.os.RemoteException;


    /**
     * The actual implementation of the Binder with safe marshalling.
     * Clients will need to use the asInterface method to obtain a reference
     * to the service API.
     *
     */
    public static abstract class Stub extends android.os.Binder implements it.velreria.vimar.lib.services.IRemoteServiceCallback {
    	/**
    	 * Proxy writes this token and onTransact checks it. attachInterface also registers it for
    	 * queryLocalInterface, so every side must use the identical string.
    	 */
    	private static final String DESCRIPTOR = "it.velreria.vimar.lib.services.IRemoteServiceCallback";
        
        /* Method enumerator */
        static final int TRANSACTION_notifyUserChanged = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_notifyStatusFlag = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notifyAppMessage = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyTimeUpdate = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        /* 
         * Constructor
         */
        public Stub() {
            // Registering this object lets queryLocalInterface return it directly inside the same
            // process, skipping parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Convert a binder object to the service interface.
         * This will return a {@link Proxy} if we
         * are not in the same address space.
         * @param obj The binder object obtained from the service connection
         * @return An object that encapsulates the {@link android.os.IBinder} connection
         * towards the remote service
         */
        public static it.velreria.vimar.lib.services.IRemoteServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            
            /* First query our service descriptor to see if query same address space */
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process means the object itself is returned. Otherwise calls go through a Proxy
            // that parcels them across the binder.
            if (((iin != null) && (iin instanceof it.velreria.vimar.lib.services.IRemoteServiceCallback))) {
                return ((it.velreria.vimar.lib.services.IRemoteServiceCallback) iin);
            }
            
            return new it.velreria.vimar.lib.services.IRemoteServiceCallback.Stub.Proxy(obj);
        }

        @Override 
        public android.os.IBinder asBinder() {
            return this;
        }
        
        @Override 
        /**
         * Receive the command posted from the proxy. We unmarshall the parameters here
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case TRANSACTION_notifyStatusFlag: {
                // A token that differs from DESCRIPTOR makes enforceInterface throw. The arguments
                // must be read in the order Proxy wrote them: the string, then the int.
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                notifyStatusFlag(_arg0, _arg1);
                // No reply is written because every call here is sent one-way.
                return true;
            }
            case TRANSACTION_notifyAppMessage: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                notifyAppMessage(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_notifyTimeUpdate: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                notifyTimeUpdate(_arg0);
                return true;
            }
            case TRANSACTION_notifyUserChanged: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                notifyUserChanged(_arg0);
                return true;
            }
            // Framework query for the descriptor. Answering it lets the other side check which
            // interface this binder implements.
            case INTERFACE_TRANSACTION:{
                reply.writeString(DESCRIPTOR);
                return true;
            }

            default: {
                // Binder's default handling covers framework codes and returns false for anything
                // unknown.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }
  
        /**
         * Used as a proxy for the remote system, will forward the calls
         * through an {@link android.os.IBinder} object
         * to the real service.
         */
        private static class Proxy implements it.velreria.vimar.lib.services.IRemoteServiceCallback {
        	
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
             * On the way out we will use a Parcel object
             * to carry the outgoing message
             */
            
			public void notifyStatusFlag(String label, int flag) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
       
                try {
                   // The token has to come first, because enforceInterface reads it before any
                   // argument.
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeString(label);
                   _data.writeInt(flag);
                   // FLAG_ONEWAY returns without waiting for the client, so there is no reply
                   // parcel and a slow client cannot hold up the service's broadcast loop.
                   mRemote.transact(TRANSACTION_notifyStatusFlag, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                   // Recycled in finally so the parcel goes back to the pool even when transact
                   // throws.
                   _data.recycle();
                }
                
            }
		
			public void notifyUserChanged(String user) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
       
                try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeString(user);
                   mRemote.transact(TRANSACTION_notifyUserChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                   _data.recycle();
                }
            }
           
			public void notifyAppMessage(String what, int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
       
                try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeString(what);
                   _data.writeInt(code);
                   mRemote.transact(TRANSACTION_notifyAppMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                   _data.recycle();
                }
            }
           
			public void notifyTimeUpdate(String actionName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
       
                try {
                   _data.writeInterfaceToken(DESCRIPTOR);
                   _data.writeString(actionName);
                   mRemote.transact(TRANSACTION_notifyTimeUpdate, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                   _data.recycle();
                }
            }
        }
    }

}
