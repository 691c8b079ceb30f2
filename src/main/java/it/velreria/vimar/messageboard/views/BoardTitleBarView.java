/*
 * Title bar that swaps between a plain and an editable layout while keeping the title text.
 * setEditableView tears down and re-inflates the children, so titleLabel is looked up again after
 * each swap.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.activities.MessageBoardActivity;

/**
 * View della barra del titolo.
 */
public class BoardTitleBarView extends RelativeLayout {

	private TextView titleLabel;
	private ImageButton hide_keyboard;
	private LayoutInflater inflater;
	
	public BoardTitleBarView(Context context) {
		super(context);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.board_bar_view, this);

		titleLabel = (TextView) findViewById(R.id.titleLabel);
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	public String getTitle() {
		return titleLabel.getText().toString();
		
	}
	
	public void setEditableView(boolean editable) {
		// Read before removeAllViews, because the old label is discarded along with the other
		// children.
		String title = titleLabel.getText().toString();
		
		this.removeAllViews();
		if (editable) {
			inflater.inflate(R.layout.editable_board_bar_view, this);
			hide_keyboard = (ImageButton) findViewById(R.id.hide_keyboard);

			// The context must be a MessageBoardActivity; the hide-keyboard button appears only
			// when the loaded board shows a TextBoardView.
			if (((MessageBoardActivity) getContext()).getCurrentLoadedBoardController().getBoardView() instanceof TextBoardView) 				
				hide_keyboard.setVisibility(View.VISIBLE);
			else hide_keyboard.setVisibility(View.GONE);
			
		}
		else {
			inflater.inflate(R.layout.board_bar_view, this);
		}

		// The previous reference points at a detached view, so it is refreshed from the newly
		// inflated layout.
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		
		titleLabel.setText(title);
		titleLabel.clearFocus();
	}
}
