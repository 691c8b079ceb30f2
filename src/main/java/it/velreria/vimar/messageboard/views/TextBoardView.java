/*
 * EditText used as a writing board with white text on a transparent background, plus a font name
 * that is stored separately from the typeface actually applied.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;

public class TextBoardView extends EditText {
	
	private String fontName;

	public TextBoardView(Context aContext) {
		super(aContext);
		
		setGravity(Gravity.NO_GRAVITY);
		setBackgroundColor(Color.TRANSPARENT);
		setTextColor(Color.WHITE);
	}
	
	public void clear() {
		setText((String)null);
	}
	
	public String getWroteText() {
		return getText().toString();
	}
	
	public void setText (String text) {
		super.setText(text);
	}
	
	public String getFontName() {
		return fontName;
	}

	/**
	 * Only records the name; setFontFromName applies a typeface without recording it, so callers
	 * keep the two in step themselves.
	 */
	public void setFontName(String aFontName) {
		this.fontName = aFontName;
	}
	
	// loads the font from the given asset name
	public void setFontFromName(String aFontName) {
		// aFontName must be a non-null asset path, or createFromAsset throws.
		Typeface f = Typeface.createFromAsset(getContext().getAssets(), aFontName);
		setTypeface(f);
	}
	
	public void setFont(Typeface aFont) {
		setTypeface(aFont);
	}
}
