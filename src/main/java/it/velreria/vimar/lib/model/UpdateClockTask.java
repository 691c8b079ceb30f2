/*
 * Refreshes the time and date text of registered clock views on a shared Timer. start schedules
 * update to run first after 1000 ms and then every CLOCK_UPDATE_PERIOD. update walks the static
 * list, and initView posts a Runnable to each clock's owning activity so the text views are set on
 * that activity's UI thread. start, stop, addView, removeView and update all synchronize on the
 * class, so list changes never overlap the timer's walk.
 */
package it.velreria.vimar.lib.model;

import android.text.format.DateFormat;

import it.velreria.vimar.lib.beans.ClockData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateClockTask {
	static Timer timer;
	static ArrayList<ClockData> clockList = new ArrayList<ClockData>();
	static String TAG = UpdateClockTask.class.getSimpleName();

	/**
	 * Each call creates and schedules a new Timer; any exception is swallowed.
	 */
	public static synchronized void start(){
		try{
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					update();
				}
			}, 1000, VimarConstants.CLOCK_UPDATE_PERIOD);
			
		} catch (Exception e){}
	}
	

	/**
	 * If start never ran, timer is null and the resulting exception is swallowed.
	 */
	public static synchronized void stop() {
		try{
			timer.cancel();
			timer = null;
		} catch (Exception e){}
	}
	
	public static synchronized void addView (final ClockData c) {
		// Fills the clock at once instead of leaving it blank until the next timer tick.
		initView(c);
		clockList.add(c);
	}
	
	public static synchronized void removeView(final ClockData c) {
		clockList.remove(c);
	}

	public static void initView(final ClockData clock) {
		try {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					Calendar calendar = Calendar.getInstance();
					String hour_format;
					// The owning activity's 24-hour preference picks between the two time formats.
					if (DateFormat.is24HourFormat(clock.getActivityOwner()))
						hour_format = VimarConstants.CLOCK_TIME_FORMAT_KK;
					else
						hour_format = VimarConstants.CLOCK_TIME_FORMAT_AM_PM;
						

					clock.getTimeTextView().setText(DateFormat.format(hour_format,
							calendar));

					clock.getDateTextView().setText(DateFormat.format(VimarConstants.TOPBAR_DATE_FORMAT, calendar));
				}
			};
			// Text views may only be changed on the UI thread, so the timer thread only posts the
			// work.
			clock.getActivityOwner().runOnUiThread(r);
		}catch (Exception e){}
	}
	
	public static synchronized void update(){
		for (int i = 0; i < clockList.size(); i++){
			initView(clockList.get(i));
		}
	}
}
