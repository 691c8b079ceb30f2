/*
 * Bundles an Activity with two TextViews, one for time and one for date, so they can be passed
 * around as one object; it only stores and returns the references it is given, with no checks.
 */
package it.velreria.vimar.lib.beans;

import android.app.Activity;
import android.widget.TextView;

public class ClockData {
	private Activity activityOwner;
	private TextView timeTextView;
	private TextView dateTextView;

	
	/**
	 * Any of the three may be null, since nothing here reads or changes the views.
	 */
	public ClockData(Activity activityOwner, TextView timeTextView,
			TextView dateTextView) {
		super();
		this.activityOwner = activityOwner;
		this.timeTextView = timeTextView;
		this.dateTextView = dateTextView;
	}
	
	
	public Activity getActivityOwner() {
		return activityOwner;
	}
	public void setActivityOwner(Activity activityOwner) {
		this.activityOwner = activityOwner;
	}
	public TextView getTimeTextView() {
		return timeTextView;
	}
	public void setTimeTextView(TextView timeTextView) {
		this.timeTextView = timeTextView;
	}
	public TextView getDateTextView() {
		return dateTextView;
	}
	
	


	public void setDateTextView(TextView dateTextView) {
		this.dateTextView = dateTextView;
	}

}
