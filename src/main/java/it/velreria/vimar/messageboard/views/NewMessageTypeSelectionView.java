/*
 * Dialog content that lets the user pick draw, text or voice for a new message and reports the
 * choice, together with the current title text, to a delegate. The constructor inflates the
 * layout, looks up the title view and the three type buttons, and registers this view as each
 * button's click listener. onClick maps the tapped button to the matching message-type constant
 * from the message type classes.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeDraw;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeRecordedAudio;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeText;

public class NewMessageTypeSelectionView extends LinearLayout implements View.OnClickListener {

	public interface NewMessageTypeSelectionDialogEvents {
		public void onCreateNewMessage(final int messageType, final String title);
	}

	private Button typeDrawMessage;
	private Button typeTextMessage;
	private Button typeVoiceMessage;
	private TextView newMessageTitle;

	/**
	 * Must be set through setDelegate before any button is tapped, since onClick calls it without
	 * checking for null.
	 */
	private NewMessageTypeSelectionDialogEvents delegate;

	public NewMessageTypeSelectionView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.new_message_type_selection_dialog, this);

		newMessageTitle = (TextView) findViewById(R.id.newMessageTitle);
		typeDrawMessage = (Button) findViewById(R.id.typeDrawButton);
		typeTextMessage = (Button) findViewById(R.id.typeTextButton);
		typeVoiceMessage = (Button) findViewById(R.id.typeVoiceButton);

		typeDrawMessage.setOnClickListener(this);
		typeTextMessage.setOnClickListener(this);
		typeVoiceMessage.setOnClickListener(this);
	}

	/**
	 * Taps on any view other than the three type buttons are ignored.
	 */
	@Override
	public void onClick(View v) {

		if (v.equals(typeDrawMessage)) {
			// The title is whatever the title view shows when the button is tapped.
			delegate.onCreateNewMessage(MessageTypeDraw.MESSAGE_TYPE_DRAW, newMessageTitle.getText().toString());
		}
		else if (v.equals(typeTextMessage)) {
			delegate.onCreateNewMessage(MessageTypeText.MESSAGE_TYPE_TEXT, newMessageTitle.getText().toString());
		}
		else if (v.equals(typeVoiceMessage)) {
			delegate.onCreateNewMessage(MessageTypeRecordedAudio.MESSAGE_TYPE_RECORDED_AUDIO, newMessageTitle.getText().toString());
		}
	}

	public NewMessageTypeSelectionDialogEvents getDelegate() {
		return delegate;
	}

	public void setDelegate(NewMessageTypeSelectionDialogEvents delegate) {
		this.delegate = delegate;
	}
}
