/*
 * A bound Android service that relays events to every registered client callback. Clients bind
 * with one of two actions. The main binder registers or unregisters callbacks, and the secondary
 * binder posts flag, user, notification and time-update events. Each event becomes a message on
 * mHandler, including those from content observers and time broadcasts, and mHandler broadcasts it
 * to all registered callbacks. onCreate sets up the wrapper, observers and time receiver;
 * onDestroy kills the callback list, drops queued messages and unregisters the observers and
 * receiver.
 */
package it.velreria.vimar.lib.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import it.velreria.vimar.lib.beans.UserDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;
import it.velreria.vimar.lib.model.DBConstants;

public class VimarRemoteService extends Service {
	
	/**
	 * These codes are the what of mHandler's messages; the observers also receive them as their
	 * observed type, so their posts land in the matching case.
	 */
	private static final int NOTIFY_FLAG_MSG = 300;
	private static final int NOTIFY_USER_MSG = 200;
	private static final int NOTIFY_APP_MSG  = 400;
	private static final int NOTIFY_TIME_UPDATE = 500;

	private CustomContentDataObserver flagObserver = null;
	private CustomContentDataObserver notificationObserver = null;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not alive.
	 */
	public static VimarRemoteService instance = null;
	private ContentDataWrapper wrapper;
	
	private IntentFilter timeFilter;
	private BroadcastReceiver timeChangesReceiver;
	
	// In charge of broadcasting event back to the bound components
	final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	// reference to our public service
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
		
		// Null callbacks are ignored rather than passed to the list.
		public void registerCallback(IRemoteServiceCallback cb) {
			if (cb != null) mCallbacks.register(cb);
		}
		
		public void unregisterCallback(IRemoteServiceCallback cb) {
			if (cb != null) mCallbacks.unregister(cb);
		}

		// setData only logs the label, and getData ignores its arguments and returns the process
		// id as text.
		public void setData(int key, String label, String value) {
			Log.e(TAG,"BOUND BY " + label);
		}
		public String getData(int key, String label, String value) {
			return "PID = " + Process.myPid();
		}
		
	};
	
	// reference to our secondary service
	private final ISecondary.Stub mSecondaryBinder = new ISecondary.Stub() {

		public void setFlag(String label, int newValue) throws RemoteException {
			mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_FLAG_MSG,newValue,0,label));
		}

		public void setUser(int userId, String userName) throws RemoteException {
			// userId travels in arg1, but only userName is forwarded to clients.
			mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_USER_MSG, userId, 0, userName));
		}

		// The current user is read from the content wrapper on every call, and only its id is
		// returned.
		public int getUser() throws RemoteException {
			UserDTO currentUser = wrapper.getCurrentUser();
			return currentUser.getId();
			
		}

		public int getPid() {
			return Process.myPid();
		}

		public void basicTypes(int anInt, long aLong, boolean aBoolean,
				float aFloat, double aDouble, String aString) {
		}
		
		public void setNotification(String what, int code) throws RemoteException {
			mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_APP_MSG, code, 0, what));
		}
		
		// The fixed label differs from the receiver's "TIME UPDATE", so the per-label removal in
		// mHandler never merges a forced update with queued broadcast ones.
		public void setTimeUpdate() throws RemoteException {
			mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_TIME_UPDATE, 0,0,"FORCED TIME UPDATE"));
		}
		
	};
	
	// This is our serving handler
	private final Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Every case follows the same RemoteCallbackList pattern. beginBroadcast takes a
			// snapshot of the callbacks and returns their count, getBroadcastItem walks that
			// snapshot, and finishBroadcast must run before the next beginBroadcast. A
			// RemoteException from one client is printed and the loop goes on with the rest.
			switch (msg.what) {	
			case NOTIFY_USER_MSG:
				// For example, with two clients registered N is 2 and each gets notifyUserChanged
				// with the name; the userId in arg1 goes no further.
				int N = mCallbacks.beginBroadcast();
				for (int i=0; i<N; i++) {
					try {
						String user_NAME = (String)msg.obj;
						mCallbacks.getBroadcastItem(i).notifyUserChanged(user_NAME);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
				break;
			
			case NOTIFY_FLAG_MSG:
				int M = mCallbacks.beginBroadcast();
				for (int i=0; i<M; i++) {
					try {
						mCallbacks.getBroadcastItem(i).notifyStatusFlag((String)msg.obj, msg.arg1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
				break;
				
			case NOTIFY_APP_MSG:
				int P = mCallbacks.beginBroadcast();
				for (int i=0; i<P; i++) {
					try {
						mCallbacks.getBroadcastItem(i).notifyAppMessage((String)msg.obj, msg.arg1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
				break;
				
			case NOTIFY_TIME_UPDATE:
				int Q = mCallbacks.beginBroadcast();
				for (int i=0; i<Q; i++) {
					try {
						mCallbacks.getBroadcastItem(i).notifyTimeUpdate((String)msg.obj);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
				break;
				
			default:
				super.handleMessage(msg);
			}
			// Pending messages of the same type and the same label object are discarded after one
			// broadcast, so a burst of one label reaches clients once; other labels still arrive.
			mHandler.removeMessages(msg.what, msg.obj);
		}
		
	};
	
    static final String TAG = VimarRemoteService.class.getSimpleName().toUpperCase();
	
    /**
     * Messages reaching this handler are only logged. The observers use it as their dispatch
     * handler, so onChange runs on its thread, but they post their events to mHandler.
     */
    private final Handler observerHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Log.e(TAG, "RECEIVED MESSAGE: " + msg.what + " : " + msg.arg1 + " : " + msg.arg2);
			super.handleMessage(msg);
		}
		
	};
    
	
	
	
	@Override
	public void onCreate() {
		instance = this;
		Log.e(TAG,"---------------------------------");
		Log.e(TAG,"VIMAR SERVICE CREATED");
		Log.e(TAG,"---------------------------------");
		try{
			// Each setup step sits in its own try, so a failure in one is logged or ignored and
			// the later steps still run.
			registerTimeReceiver();
		}catch(Exception e){
			Log.e(TAG, "ERROR REGISTER TIME UPDATE RECEIVER : " + e.getMessage());
		}
		try{this.wrapper = new ContentDataWrapper(this);}catch(Exception e){}
		
		try{
			// Registra un osservatore sullo stato dei FLAGS
			this.flagObserver = new CustomContentDataObserver(observerHandler,NOTIFY_FLAG_MSG);
			// Passing true also reports changes to URIs below the flags URI.
			this.getContentResolver().registerContentObserver(DBConstants.CONTENT_URI_STATUS_FLAGS, true, flagObserver);
		}catch(Exception e){
		}
		try{
			// Registra un osservatore sullo stato delle notifiche
			this.notificationObserver = new CustomContentDataObserver(observerHandler,NOTIFY_APP_MSG);
			this.getContentResolver().registerContentObserver(DBConstants.CONTENT_URI_NOTIFICATIONS, true, notificationObserver);
		}catch(Exception e){
		}
	}
	
	@Override
	public void onDestroy(){
		// kill unregisters all callbacks and stops further broadcasts; the queued messages are
		// then removed so none is handled after teardown.
		mCallbacks.kill();
		mHandler.removeMessages(NOTIFY_USER_MSG);
		mHandler.removeMessages(NOTIFY_FLAG_MSG);
		mHandler.removeMessages(NOTIFY_APP_MSG);
		mHandler.removeMessages(NOTIFY_TIME_UPDATE);
		// Unregistering throws if registration failed in onCreate; those errors are ignored so
		// teardown always completes.
		try{this.getContentResolver().unregisterContentObserver(flagObserver);}catch(Exception e){}
		try{this.getContentResolver().unregisterContentObserver(notificationObserver);}catch(Exception e){}
		try{unregisterReceiver(timeChangesReceiver);}catch(Exception e){}
		instance = null;
		Log.e(TAG,"---------------------------------");
		Log.e(TAG,"VIMAR SERVICE DESTROYED");
		Log.e(TAG,"---------------------------------");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG,"---------------------------------");
		Log.e(TAG,"VIMAR SERVICE ON BIND");
		Log.e(TAG,"---------------------------------");
		// Returns the main binder for the IRemoteService action and the secondary binder for the
		// ISecondary action. Any other action gets null, which refuses the bind. Binding binds
		// with each interface's class name as the action, so it reaches both.
		return IRemoteService.class.getName().equals(intent.getAction()) ? mBinder : 
			ISecondary.class.getName().equals(intent.getAction()) ? mSecondaryBinder : null;
	}

	
	
	
	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
		
	}
	
	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}
	
	
	
	
	
    private class CustomContentDataObserver extends ContentObserver {

		int flag = 0;
		
		/**
		 * observedTypeFlag is the message code posted on every change, so it must be one of
		 * mHandler's cases to reach clients.
		 */
		public CustomContentDataObserver(Handler handler, int observedTypeFlag) {
			super(handler);
			this.flag = observedTypeFlag;
		}
		
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Each change posts the observer's code with arg1 0 and the fixed label
			// "ContentDataObserver". A flag table change reaches clients as
			// notifyStatusFlag("ContentDataObserver", 0), a notification change as
			// notifyAppMessage("ContentDataObserver", 0).
			mHandler.sendMessage(mHandler.obtainMessage(flag,0,0,"ContentDataObserver"));
		}
    }
    
    
    
    
    public void registerTimeReceiver(){
	 	this.timeFilter = new IntentFilter();
    	// ACTION_TIME_TICK arrives once a minute, so while the service runs clients get a time
    	// update at least every minute.
    	this.timeFilter.addAction(Intent.ACTION_TIME_TICK);
    	this.timeFilter.addAction("android.intent.action.SET_TIME_MILLIS");
    	this.timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    	this.timeChangesReceiver = new TimeBroadcastReceiver();
    	// The receiver is registered at runtime because ACTION_TIME_TICK is not delivered to
    	// receivers declared in the manifest.
    	this.registerReceiver(timeChangesReceiver, this.timeFilter);
    	Log.e(TAG,"TIME UPDATE RECEIVER REGISTRED !!!");
	 }
    
    
    private class TimeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// All three actions post the same message with the label "TIME UPDATE". The coalescing
			// in mHandler merges repeats of that label that are still queued.
			mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_TIME_UPDATE, 0,0,"TIME UPDATE"));
		}
    	
    }

}
