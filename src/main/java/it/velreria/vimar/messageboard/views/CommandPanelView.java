/*
 * Side panel of image buttons for new message, options, save and edit. Clicks are forwarded to a
 * CommandPanelViewEvents delegate, which must be set through setDelegate before the first click.
 * The constructor hides the new, save and edit buttons unless the hosting MessageBoardActivity
 * reports permissions, while options is always shown. underEdit, underCreate and resetIcons switch
 * which of the edit and new buttons carries its highlighted image.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import it.velreria.vimar.messageboard.R;
import it.velreria.vimar.messageboard.activities.MessageBoardActivity;

/**
 * View associata al pannello laterale di controllo messaggi.
 */
public class CommandPanelView extends LinearLayout implements View.OnClickListener {
	
	private ImageButton newMessageButton;
	private ImageButton optionsButton;
	private ImageButton saveButton;
	private ImageButton editButton;
	private CommandPanelViewEvents delegate;

	/**
	 * Costruttore
	 * @param context
	 */
	public CommandPanelView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.command_panel_view, this);
		
		newMessageButton = (ImageButton) findViewById(R.id.newMessageButton);
		optionsButton = (ImageButton) findViewById(R.id.optionsButton);
		saveButton = (ImageButton) findViewById(R.id.saveButton);
		editButton = (ImageButton) findViewById(R.id.editButton);
		
		saveButton.setOnClickListener(this);
		newMessageButton.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		Log.i("T","INSIDE");
		
		// Casting the context means the panel can only be built inside a MessageBoardActivity.
		if (((MessageBoardActivity) context).hasPermissions()) {
			Log.i("T","Inside: true");
			saveButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			newMessageButton.setVisibility(View.VISIBLE);
		}
		else {
			Log.i("T","Inside: false");
			// GONE rather than INVISIBLE, so the hidden buttons take no space in the layout.
			saveButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			newMessageButton.setVisibility(View.GONE);

		}
		
	}

	@Override
	public void onClick(View v) {
		// Any view other than the four buttons is ignored.
		if (v.equals(newMessageButton))
			delegate.onCreateNewMessage();
		else if (v.equals(optionsButton))
			delegate.onShowOptions();
		else if (v.equals(saveButton))
			delegate.onSave();
		else if (v.equals(editButton)) 
			delegate.onEdit();
	}
	
	/**
	 * Highlights edit and returns new to its normal image, so at most one of the two is
	 * highlighted.
	 */
	public void underEdit() {
		editButton.setImageResource(R.drawable.edit_over);
		
		newMessageButton.setImageResource(R.drawable.add_button_bg);
	}
	
	/**
	 * The mirror of underEdit: new is highlighted and edit is shown normally.
	 */
	public void underCreate() {
		editButton.setImageResource(R.drawable.edit_button);

		newMessageButton.setImageResource(R.drawable.add_over);
	}
	
	public void resetIcons() {
		editButton.setImageResource(R.drawable.edit_button);
		
		newMessageButton.setImageResource(R.drawable.add_button_bg);
	}

	/**
	 * Interfaccia con la view.
	 */
	public interface CommandPanelViewEvents {
		
		/** Genera un evento di nuovo messaggio. */
		public void onCreateNewMessage ();
		
		/** Mostra il dialog delle opzioni. */
		public void onShowOptions ();
		
		/** Salva il data-set messaggi. */
		public void onSave ();
		
		/** Abilita la modalita' edit. */
		public void onEdit ();
	}

	/**
	 * @return the delegate
	 */
	public CommandPanelViewEvents getDelegate() {
		return delegate;
	}

	/**
	 * @param delegate the delegate to set
	 */
	public void setDelegate(CommandPanelViewEvents delegate) {
		this.delegate = delegate;
	}
}
