/*
 * Container that inflates the audio board layout and hosts an AudioBoardControllerView inside its
 * audioControllerBox.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import it.velreria.vimar.messageboard.R;

public class AudioBoardView extends LinearLayout {

	public AudioBoardView(Context c) {
		super(c);
		
		setFocusable(true);
		
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.audio_board_view, this);
	}

	public void setControllerView (AudioBoardControllerView audioBoardControllerView) {
		LinearLayout audioControllerBox = (LinearLayout) findViewById(R.id.audioControllerBox);
		// Each call adds another child, because the box is not cleared first.
		audioControllerBox.addView(audioBoardControllerView);
	}
}
