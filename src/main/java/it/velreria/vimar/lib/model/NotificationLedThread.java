/*
 * Blinks the device LEDs in a background thread while the missed-calls or message-board flag is
 * set. Each loop pass re-reads both status flags and the LED switch setting through
 * ContentDataWrapper. While all three exist and the switch is not "0", it shows the missed-calls
 * colour for one second and then dark for five, then does the same with the other colour for the
 * message board. The loop ends when a flag or the setting is missing, when the switch reads "0",
 * or on interrupt; only the interrupt paths switch the LEDs off. The constructor stores itself in
 * a static field, so getInstance returns the most recently constructed thread.
 */
package it.velreria.vimar.lib.model;

import android.content.Context;
import android.util.Log;

import it.velreria.vimar.doorentry.natives.VimarApiDoorEntry;
import it.velreria.vimar.lib.beans.SettingItemDTO;
import it.velreria.vimar.lib.beans.StatusFlagDTO;

public class NotificationLedThread extends Thread{

	private static final String TAG = NotificationLedThread.class.getSimpleName();
	/**
	 * Set to this thread by the constructor and cleared by stopMyThread. run checks it only once,
	 * on entry, so a thread stopped before it starts does nothing.
	 */
	private volatile Thread myThread;
	/**
	 * Overwritten by every constructor call.
	 */
	private static  NotificationLedThread INSTANCE = null;
	private VimarApiDoorEntry apiDoorEntry;
	private ContentDataWrapper wrapper;
	private SettingItemDTO settingSwitchLed;
	private StatusFlagDTO statusFlagMessageBoard;
	private StatusFlagDTO statusFlagMissedCalls;
	
	public NotificationLedThread(Context context){
		myThread = this;
		INSTANCE = this;
		apiDoorEntry = new VimarApiDoorEntry();
		wrapper = new ContentDataWrapper(context);
	}
	
	public void stopMyThread(){
		// Reading the field once into a local keeps the null check and the interrupt/join on the
		// same object even if another thread clears the field in between.
		Thread tmpThread = myThread;
		if(tmpThread != null){
			tmpThread.interrupt();
			try {
				tmpThread.join();
			} catch (InterruptedException e){
				e.printStackTrace();
			}
		}
			
		myThread = null;
	}
	
	@Override
	public void run() {
		Thread mThread = myThread;
		if(mThread != null){
			try {
				Log.i(TAG, "LedNotification");
				while(true){
					statusFlagMessageBoard = wrapper.getStatusFlag("MESSAGE_BOARD_NOTIFICATION");
					statusFlagMissedCalls = wrapper.getStatusFlag("MISSED_CALLS_NOTIFICATION");
					settingSwitchLed = wrapper.getSettingByName(DBConstants.ENERGY_SAVE_LED_SWITCH);
					// getValue on the setting is compared as a string, so any value other than "0"
					// lets blinking continue. Any missing row ends the loop through the else
					// branch.
					if(statusFlagMissedCalls != null && statusFlagMessageBoard != null && settingSwitchLed != null && !settingSwitchLed.getValue().equals("0")){
						// When neither flag is 1, no sleep happens, so the loop reads the flags
						// again at once.
						if(statusFlagMissedCalls.getValue() == 1){
							apiDoorEntry.setLedMissedCallsColor();
							// A caught InterruptedException clears the thread's interrupted
							// status, so this path turns the LEDs off and returns here rather than
							// relying on the later isInterrupted check.
							try {Thread.sleep(1000);} catch (InterruptedException e) {
								e.printStackTrace();
								apiDoorEntry.switchLeds(false);
								return;
							}
							apiDoorEntry.switchLeds(false);
							try {Thread.sleep(5000);} catch (InterruptedException e) {
								e.printStackTrace();
								apiDoorEntry.switchLeds(false);
								return;
							}
						}
						
						// Catches an interrupt that arrived outside a sleep; the throw jumps to
						// the catch below, which turns the LEDs off.
						if(Thread.currentThread().isInterrupted()){
							apiDoorEntry.switchLeds(false);
							throw new InterruptedException("Stopped by ifInterruptedStop()");
						}
						
						if(statusFlagMessageBoard.getValue() == 1){
							apiDoorEntry.setLedVimarColor();
							try {Thread.sleep(1000);} catch (InterruptedException e) {
								e.printStackTrace();
								apiDoorEntry.switchLeds(false);
								return;
							}
							apiDoorEntry.switchLeds(false);
							try {Thread.sleep(5000);} catch (InterruptedException e) {
								e.printStackTrace();
								apiDoorEntry.switchLeds(false);
								return;
							}
						}
						
						if(Thread.currentThread().isInterrupted()){
							apiDoorEntry.switchLeds(false);
							throw new InterruptedException("Stopped by ifInterruptedStop()");
						}
					}else {
						break;
					}
				}
				// Reached only through the break, when a flag or the setting is missing or the
				// switch is "0".
				stopMyThread();
			}catch(InterruptedException ex){
				apiDoorEntry.switchLeds(false);
			}catch (Exception e) {
				Log.e(TAG, "thread exception");
				Log.e(TAG, ""+e.getMessage());
			}catch (Throwable t) {
				Log.e(TAG, "Throwable");
				Log.e(TAG, ""+t.getMessage());
			}
		}

	}
	
	public static NotificationLedThread getInstance(){
		return INSTANCE;
	}

}
