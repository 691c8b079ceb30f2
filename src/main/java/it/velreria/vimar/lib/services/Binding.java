package it.velreria.vimar.lib.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import it.velreria.vimar.lib.beans.UserDTO;
import it.velreria.vimar.lib.model.ContentDataWrapper;

/**
 * Base activity that binds to both remote services when created. Service callbacks arrive on
 * binder threads and are handed to manageMessage on the thread that created the activity.
 */
public abstract class Binding extends Activity {

	private static String TAG = Binding.class.getName();

    // Messages type for the handler
   protected static final int USER_MSG = 2;
   /**
    * The four codes must stay distinct. Each one is also used by removeMessages, in handleMessage
    * and in onDestroy.
    */
   protected static final int FLAG_MSG = 3;
   protected static final int NOTIFY_MSG = 4;
   protected static final int TIMECHANGED_MSG = 5;
   
   protected String currentUser_policies = "";
   protected UserDTO currentUser = null;
   protected ContentDataWrapper wrapper;
    
   protected boolean mIsBound;
   protected IRemoteService mService = null;
   protected ISecondary mSecondaryService = null;
      
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // Binding completes asynchronously, so mService and mSecondaryService can still be null
	   // when onCreate returns.
	   this.doBind();
	   this.wrapper = new ContentDataWrapper(this);
	   this.currentUser = wrapper.getCurrentUser();
   }
   
   @Override
   protected void onDestroy() {
	   // Unbinding first stops new callbacks from being queued. The queued ones are then dropped
	   // so manageMessage is not reached after destruction.
	   this.doUnbind();
	   this.mHandler.removeMessages(USER_MSG);
	   this.mHandler.removeMessages(FLAG_MSG);
	   this.mHandler.removeMessages(NOTIFY_MSG);
	   this.mHandler.removeMessages(TIMECHANGED_MSG);
	   super.onDestroy();
   }
   
   @Override
   public void finish(){
	   super.finish();
   }

   protected void doBind() {
	   bindService(new Intent(IRemoteService.class.getName()).setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
	   bindService(new Intent(ISecondary.class.getName()).setPackage(getPackageName()), mSecondaryConnection, Context.BIND_AUTO_CREATE);
	   // Set once both binds are requested. doUnbind checks it so unbindService runs at most once
	   // per bind.
	   mIsBound = true;
   }

   protected void doUnbind() { 
	   if (mIsBound) {
		   // Skipped while disconnected. A RemoteException from a dead service is ignored because
		   // unbinding follows anyway.
		   if (mService != null) {
			   try {
				   mService.unregisterCallback(mCallback);
			   } catch (RemoteException e) {
			   }
		   }
		   unbindService(mConnection);
		   unbindService(mSecondaryConnection);
		   mIsBound = false;	
	   }
   }

   /**
    * Implement this to perform the local message processing
    */
   public abstract void manageMessage(Message msg);

	/*************************************************************************************
	 * Main remote service connection
	 *************************************************************************************/
    private ServiceConnection mConnection = new ServiceConnection() {
        /*
         * Delegate in charge of obtain a reference to the services
         */
        public void onServiceConnected(ComponentName className, IBinder service) {
             mService = IRemoteService.Stub.asInterface(service);
             try {
                // The callback is registered as soon as the connection exists, so no broadcasts
                // are missed after that point.
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
            	// There is no reason for the service to have crashed already
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    
	/*************************************************************************************
	 * Secondary remote service connection
	 *************************************************************************************/        
    private ServiceConnection mSecondaryConnection = new ServiceConnection() {
        /*
         * Delegate in charge of obtain a reference to the services
         */
        public void onServiceConnected(ComponentName className, IBinder service) {
             mSecondaryService = ISecondary.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mSecondaryService = null;
        }
    };


	/*************************************************************************************
	 * A {@link IRemoteServiceCallback} delegate that will receive call backs
	 * from the local remote service
	 *************************************************************************************/
    private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {

    	/*
    	 * This is called by the {@link IRemoteService} when a generic status flag change
    	 */
        public void notifyStatusFlag(String label, int flag) throws RemoteException {
        	// Runs on a binder thread, so the event is posted to mHandler rather than handled
        	// here. arg1 carries the value and obj the label.
        	mHandler.sendMessage(mHandler.obtainMessage(FLAG_MSG, flag, 0, label));
        }
        
    	/*
    	 * This is called by the {@link IRemoteService} when a user change
    	 */
        public void notifyUserChanged(String user) throws RemoteException {
        	mHandler.sendMessage(mHandler.obtainMessage(USER_MSG, 0, 0, user));
        }
        
    	/*
    	 * This is called by the {@link IRemoteService} when an application message is notified
    	 */
        public void notifyAppMessage(String what, int code) throws RemoteException {
        	mHandler.sendMessage(mHandler.obtainMessage(NOTIFY_MSG, code, 0, what));
        }
        
    	/*
    	 * This is called by the {@link IRemoteService} when the java time change
    	 */
        public void notifyTimeUpdate(String actionName) throws RemoteException {
        	mHandler.sendMessage(mHandler.obtainMessage(TIMECHANGED_MSG, 0, 0, actionName));
        }
        
    };

	/*************************************************************************************
	 * Handler for messages
	 *************************************************************************************/    
    private Handler mHandler = new Handler() {
        
    	@Override 
    	/*
    	 * Unknown messages get the default handling first; every message is
    	 * then passed to manageMessage of the subclass.
    	 */
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case USER_MSG:
        	case FLAG_MSG:
        	case NOTIFY_MSG:
        	case TIMECHANGED_MSG:
            	break;
            default:
                super.handleMessage(msg);
                break;
            }
            manageMessage(msg);
            // Later queued messages of the same type that carry the same object are dropped, so a
            // burst of one label reaches manageMessage once; other labels still arrive.
            mHandler.removeMessages(msg.what, msg.obj);
        }
    };
    
}
