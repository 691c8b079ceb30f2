/*
 * Provides record, play, pause and stop controls plus a four-digit MM:SS elapsed-time display for
 * audio messages. A button click resets the icons, notifies the delegate through
 * AudioBoardControllerViewEvents, then highlights the chosen button. The owner switches the panel
 * with setRecordingMode or setPlaybackMode and feeds running time through updateElapsedTime. Both
 * time paths format seconds as four digits and map each digit through digitMap to a string
 * resource shown in its own TextView.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.velreria.vimar.messageboard.R;

import java.util.HashMap;
import java.util.Map;

public class AudioBoardControllerView extends BaseBoardControllerView implements View.OnClickListener {

	/**
	 * Maps each digit character to its string resource and is filled once in the constructor; a
	 * character outside '0' to '9' gives null.
	 */
	Map<Character, Integer> digitMap;
	private Button recordButton;
	private Button playButton;
	private Button pauseButton;
	private Button stopButton;
	private TextView elapsed1;
	private TextView elapsed2;
	private TextView elapsed3;
	private TextView elapsed4;
	private LinearLayout elapsedLayout;

	
	public AudioBoardControllerView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.audio_board_controller_view, this);
		
		recordButton = (Button) findViewById(R.id.recordButton);
		playButton = (Button) findViewById(R.id.playButton);
		pauseButton = (Button) findViewById(R.id.pauseButton);
		stopButton = (Button) findViewById(R.id.stopButton);
		
		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);

		elapsedLayout = (LinearLayout) findViewById(R.id.elapsedLayout);
		elapsed1 = (TextView) findViewById(R.id.elapsed1);
		elapsed2 = (TextView) findViewById(R.id.elapsed2);
		elapsed3 = (TextView) findViewById(R.id.elapsed3);
		elapsed4 = (TextView) findViewById(R.id.elapsed4);
		
		// Must run before any time update, since the display methods look up digits in this map.
		initDigitMap();
	}
	
	public void resetToDefault() {
		// Goes through onClick, so the icons are reset and the delegate receives onSelectedStop as
		// if the user had pressed stop.
		onClick(stopButton);
	}
	
	private void initDigitMap() {
		digitMap = new HashMap<Character, Integer>();
		digitMap.put('0', R.string.n0);
		digitMap.put('1', R.string.n1);
		digitMap.put('2', R.string.n2);
		digitMap.put('3', R.string.n3);
		digitMap.put('4', R.string.n4);
		digitMap.put('5', R.string.n5);
		digitMap.put('6', R.string.n6);
		digitMap.put('7', R.string.n7);
		digitMap.put('8', R.string.n8);
		digitMap.put('9', R.string.n9);
	}

	/**
	 * Interfaccia con la view del sistema audio.
	 */
	public interface AudioBoardControllerViewEvents extends BaseBoardControllerViewEvents {
		
		public void onSelectedRecord();
		public void onSelectedStop();
		public void onSelectedPlay();
		public void onSelectedPause();
	}

	private void resetIcons() {
		recordButton.setBackgroundResource(R.drawable.record_icon);
		playButton.setBackgroundResource(R.drawable.play_icon);
		pauseButton.setBackgroundResource(R.drawable.pause_icon);
	}

	@Override
	public void onClick(View v) {
		// Every branch casts delegate to AudioBoardControllerViewEvents, so a delegate
		// implementing that interface must be set before any click.
		if (v.equals(recordButton)) {
			// Icons are reset before the delegate call and the highlight is applied after it, so
			// only the selected button ends up highlighted.
			resetIcons();
			((AudioBoardControllerViewEvents) delegate).onSelectedRecord();
			recordButton.setBackgroundResource(R.drawable.record_over_icon);
		} else if (v.equals(playButton)) {
			resetIcons();
			((AudioBoardControllerViewEvents) delegate).onSelectedPlay();
			playButton.setBackgroundResource(R.drawable.play_over_icon);
		} else if (v.equals(pauseButton)) {
			resetIcons();
			((AudioBoardControllerViewEvents) delegate).onSelectedPause();
			pauseButton.setBackgroundResource(R.drawable.pause_over_icon);
		} else if (v.equals(stopButton)) {
			// Stop only clears the highlights; it has no highlighted icon of its own.
			resetIcons();
			((AudioBoardControllerViewEvents) delegate).onSelectedStop();
		}
	}

	/**
	 * Only record is enabled here; play and pause stay disabled, and all four digits show zero.
	 */
	public void setRecordingMode() {
		recordButton.setVisibility(VISIBLE);
		recordButton.setEnabled(true);
		playButton.setVisibility(VISIBLE);
		playButton.setEnabled(false);
		pauseButton.setVisibility(VISIBLE);
		pauseButton.setEnabled(false);
		stopButton.setVisibility(VISIBLE);
		elapsedLayout.setVisibility(VISIBLE);
		
		elapsed1.setText(R.string.n0);
		elapsed2.setText(R.string.n0);
		elapsed3.setText(R.string.n0);
		elapsed4.setText(R.string.n0);
	}
	
	/**
	 * The value is the audio's length in samples at 8000 Hz; unlike updateElapsedTime, it is divided
	 * by 8000 before formatting.
	 */
	public void setPlaybackMode (int audioLengthSamples) {
		// Clears any highlight left over from recording before play and pause are enabled and
		// record is disabled.
		resetIcons();
		
		recordButton.setVisibility(VISIBLE);
		recordButton.setEnabled(false);
		playButton.setVisibility(VISIBLE);
		playButton.setEnabled(true);
		pauseButton.setVisibility(VISIBLE);
		pauseButton.setEnabled(true);
		stopButton.setVisibility(VISIBLE);
		elapsedLayout.setVisibility(VISIBLE);
		
		elapsed1.setText(R.string.n0);
		elapsed2.setText(R.string.n0);
		elapsed3.setText(R.string.n0);
		elapsed4.setText(R.string.n0);
		
		// Integer division drops the fraction, so 200000 samples give 25 seconds, formatted as
		// "0025".
		String audioLengthMMSS = formatIntoMMSS(audioLengthSamples / 8000);
		
		// Digits fill from the right: for "0025", elapsed1 and elapsed2 show 0, elapsed3 shows 2
		// and elapsed4 shows 5. Shorter strings leave the leading boxes at the zero set above.
		if (audioLengthMMSS.length() > 3) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(3)));
			elapsed3.setText(digitMap.get(audioLengthMMSS.charAt(2)));
			elapsed2.setText(digitMap.get(audioLengthMMSS.charAt(1)));
			elapsed1.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		} else if (audioLengthMMSS.length() > 2) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(2)));
			elapsed3.setText(digitMap.get(audioLengthMMSS.charAt(1)));
			elapsed2.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		} else if (audioLengthMMSS.length() > 1) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(1)));
			elapsed3.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		} else if (audioLengthMMSS.length() > 0) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		}
	}
	
	/**
	 * Takes whole seconds, not samples; it disables record but leaves the enabled state of play
	 * and pause as it was.
	 */
	public void updateElapsedTime(int seconds) {
		recordButton.setVisibility(VISIBLE);
		recordButton.setEnabled(false);
		playButton.setVisibility(VISIBLE);
		pauseButton.setVisibility(VISIBLE);
		stopButton.setVisibility(VISIBLE);
		elapsedLayout.setVisibility(VISIBLE);
		
		// Zeros are set first, so a shorter formatted string never leaves digits from the previous
		// update.
		elapsed1.setText(R.string.n0);
		elapsed2.setText(R.string.n0);
		elapsed3.setText(R.string.n0);
		elapsed4.setText(R.string.n0);
		
		String audioLengthMMSS = formatIntoMMSS(seconds);
		
		if (audioLengthMMSS.length() > 3) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(3)));
			elapsed3.setText(digitMap.get(audioLengthMMSS.charAt(2)));
			elapsed2.setText(digitMap.get(audioLengthMMSS.charAt(1)));
			elapsed1.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		} else if (audioLengthMMSS.length() > 2) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(2)));
			elapsed3.setText(digitMap.get(audioLengthMMSS.charAt(1)));
			elapsed2.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		} else if (audioLengthMMSS.length() > 1) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(1)));
			elapsed3.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		} else if (audioLengthMMSS.length() > 0) {
			elapsed4.setText(digitMap.get(audioLengthMMSS.charAt(0)));
		}
	}
    
	private String formatIntoMMSS(int secsIn) {
		// Minutes wrap every hour: 3725 seconds becomes 125 after the modulo, giving 2 minutes and
		// 5 seconds, formatted as "0205". For non-negative input both parts are below 60 and
		// padded, so the result always has four characters.
		int minutes = secsIn % 3600 / 60,
       	seconds = secsIn % 60;

		return new StringBuilder()
				.append(minutes < 10 ? "0" : "").append(minutes).append(seconds < 10 ? "0" : "")
				.append(seconds).toString();
	}
}
