/*
 * Shows the current time as HH:mm in a TextView and refreshes it every five seconds. A
 * java.util.Timer thread fires the task, and the task posts the update to a Handler, so the
 * TextView is written on the thread that built this object.
 */
package it.velreria.vimar.messageboard.tasks;

import android.os.Handler;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeDisplayer {
	
    /**
     * Created along with the object, so it binds to the Looper of the constructing thread, which
     * must have one.
     */
    private final Handler tHandler = new Handler();
    private Timer t = new Timer();
    private TimerTask tTimerTask;
    private TextView textView;
    private DateFormat format = new SimpleDateFormat("HH:mm");
    private Date now;
    private String formatedDate = "";
    
	public TimeDisplayer (TextView textView) {
        this.textView = textView;
	}

	public void timeTimerTask(){
		if (tTimerTask != null)
			tTimerTask.cancel();
		tTimerTask = new TimerTask() {
		        @Override
		        public void run() {
		                tHandler.post(new Runnable() {
		                        public void run() {
		                                now = new Date();
		                                formatedDate = format.format(now);
		                                textView.setText(formatedDate);
		                        }
		                });
		        }
		};
		// The first tick is immediate, then one every 5000 ms; each call replaces the task that
		// an earlier call scheduled.
		t.schedule(tTimerTask, 0, 5000);
    }
}
