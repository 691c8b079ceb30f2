/*
 * Top bar that inflates its layout and shows a date string in its date text view, written and read
 * through setDate and getDate.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.velreria.vimar.messageboard.R;

public class TopBarView extends LinearLayout {

	public interface TopBarViewEvents {
		public void onTimeUpdate();
	}

	private TextView dateTextView;
	private TopBarViewEvents delegate;

	public TopBarView(Context aContext) {
		super(aContext);

		LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.top_bar_view, this);

		// Must run after inflation; getDate and setDate rely on this lookup having found the view.
		this.dateTextView = (TextView) findViewById(R.id.top_date);
	}

	public CharSequence getDate() {
		return dateTextView.getText();
	}

	public void setDate(CharSequence date) {
		dateTextView.setText(date);
	}

	public TopBarViewEvents getDelegate() {
		return delegate;
	}

	public void setDelegate(TopBarViewEvents aDelegate) {
		delegate = aDelegate;
	}
}
