/*
 * Formats the current date and pushes it to a TopBarView; update must be called each time the
 * shown date should refresh.
 */
package it.velreria.vimar.messageboard.views;

import android.text.format.DateFormat;

import it.velreria.vimar.messageboard.utils.GenericUtils;

import java.util.Calendar;

public class TopBarViewController {

	private TopBarView topBarView;
	private Calendar mCalendar;

	public TopBarViewController (TopBarView topBarView) {
		this.topBarView = topBarView;
	}

	public void update() {
		String dayName, monthName;

		mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		// Day name, a newline, then day number and a space; each part is case-normalised before
		// joining, so the weekday sits on one line and the day, month and year on the next.
		dayName = DateFormat.format("EEEE\ndd ", mCalendar).toString();
		monthName = DateFormat.format("MMMM yyyy", mCalendar).toString();

		topBarView.setDate( GenericUtils.normalizeCase(dayName) + GenericUtils.normalizeCase(monthName));
	}
}
