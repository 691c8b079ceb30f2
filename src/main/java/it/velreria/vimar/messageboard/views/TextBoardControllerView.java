/*
 * Toolbar that forwards text-size and font choices to the inherited delegate, which must implement
 * TextBoardControllerViewEvents. The font buttons mark the chosen font by turning its label yellow
 * and the other two white. The size buttons only send events and change no highlight. setFont and
 * resetToDefault replay taps through onClick, so changes made in code notify the delegate just as
 * user taps do.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import it.velreria.vimar.messageboard.R;

public class TextBoardControllerView extends BaseBoardControllerView implements View.OnClickListener {

	public enum TextFont {
		FONT_SANS, FONT_SERIF, FONT_ARIAL
	}
	
	public interface TextBoardControllerViewEvents extends BaseBoardControllerViewEvents {
		public void onDecreaseTextSize();
		public void onIncreaseTextSize();
		public void onSelectFont(TextFont aFont);
	}
	
	private ImageButton decreaseTextSizeButton;
	private ImageButton increaseTextSizeButton;
	
	private Button sansFontButton;
	private Button serifFontButton;
	private Button arialFontButton;
	
	public TextBoardControllerView(Context aContext) {
		super(aContext);
		
		LayoutInflater inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.text_board_controller_view, this);
		
		decreaseTextSizeButton = (ImageButton) findViewById(R.id.decreaseTextSizeButton);
		increaseTextSizeButton = (ImageButton) findViewById(R.id.increaseTextSizeButton);
		
		sansFontButton = (Button) findViewById(R.id.sansFontButton);
		serifFontButton = (Button) findViewById(R.id.serifFontButton);
		arialFontButton = (Button) findViewById(R.id.arialFontButton);
		
		// Shows the Arial button's label in its own face, loaded from the app assets; a missing
		// Arial.ttf makes the constructor throw.
		Typeface f = Typeface.createFromAsset(getContext().getAssets(), "Arial.ttf");
		arialFontButton.setTypeface(f);
		
		decreaseTextSizeButton.setOnClickListener(this);
		increaseTextSizeButton.setOnClickListener(this);
	
		sansFontButton.setOnClickListener(this);
		serifFontButton.setOnClickListener(this);
		arialFontButton.setOnClickListener(this);
		
	}
	
	/**
	 * Resets only the font, to Arial, and notifies the delegate; the text size is left as it is.
	 */
	@Override
	public void resetToDefault() {
		onClick(arialFontButton);				
	}
	
	private void resetIcons() {
		sansFontButton.setTextColor(Color.WHITE);
		serifFontButton.setTextColor(Color.WHITE);
		arialFontButton.setTextColor(Color.WHITE);
	}
	
	/**
	 * Routes through onClick so the highlight and the delegate callback stay in step with the
	 * chosen font.
	 */
	public void setFont(TextFont aFont) {

		switch(aFont) {
		case FONT_SANS:
			onClick(sansFontButton);
			break;
		case FONT_SERIF:
			onClick(serifFontButton);
			break;
		case FONT_ARIAL:
			onClick(arialFontButton);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v.equals(decreaseTextSizeButton)) {
			((TextBoardControllerViewEvents)delegate).onDecreaseTextSize();
		}
		else if(v.equals(increaseTextSizeButton)) {
			((TextBoardControllerViewEvents)delegate).onIncreaseTextSize();
		}
		else if(v.equals(sansFontButton)) {
			resetIcons();
			((TextBoardControllerViewEvents)delegate).onSelectFont(TextFont.FONT_SANS);
			sansFontButton.setTextColor(Color.YELLOW);
		}
		else if(v.equals(serifFontButton)) {
			resetIcons();
			((TextBoardControllerViewEvents)delegate).onSelectFont(TextFont.FONT_SERIF);
			serifFontButton.setTextColor(Color.YELLOW);
		}
		else if(v.equals(arialFontButton)) {
			resetIcons();
			((TextBoardControllerViewEvents)delegate).onSelectFont(TextFont.FONT_ARIAL);
			arialFontButton.setTextColor(Color.YELLOW);
		}
		
	}	
}
