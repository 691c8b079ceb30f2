/*
 * Drives a text board: it clears the board or fills it from a FormattedText, and packs the view's
 * text, font name and size back into a FormattedText for the message body. It also applies font
 * and size choices from the control panel. Font names are kept as strings on the view so they can
 * be stored and later matched back to the panel's font choices in loadBoardContent. Text sizes are
 * handled in pixels throughout, stepping by 4 and checked against 16 and 60.
 */
package it.velreria.vimar.messageboard.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

import it.velreria.vimar.messageboard.commons.DateManagement;
import it.velreria.vimar.messageboard.models.FormattedText;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeFactory;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeText;
import it.velreria.vimar.messageboard.views.TextBoardControllerView;
import it.velreria.vimar.messageboard.views.TextBoardView;

import java.util.Date;

public class TextBoardController extends BaseBoardController implements  TextBoardControllerView.TextBoardControllerViewEvents {
	/**
	 * The default, minimum, maximum and step sizes are all in pixels, since every setTextSize call
	 * here uses COMPLEX_UNIT_PX.
	 */
	private static final float TEXT_SIZE_DEFAULT = 24;
	private static final String FONT_NAME_SANS = "Sans";
	private static final String FONT_NAME_SERIF = "Serif";
	/**
	 * Unlike the two built-in names, this one is a font file name, which onSelectFont passes to
	 * setFontFromName.
	 */
	private static final String FONT_NAME_ARIAL = "Arial.ttf";
	private static final float TEXT_SIZE_MIN = 16;
	private static final float TEXT_SIZE_MAX = 60;
	private static final float TEXT_SIZE_STEP = 4;
	

	public TextBoardController(Context context) {
		super(context);
	}

	@Override
	protected void newBoardContent() {
		((TextBoardView)boardView).clear();
		((TextBoardControllerView)controllerView).resetToDefault();		
		((TextBoardView)getBoardView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_DEFAULT);
	}

	/**
	 * content must be a FormattedText with a non-null font name; otherwise the casts and
	 * equalsIgnoreCase calls below throw.
	 */
	@Override
	protected void loadBoardContent(Object content) {
		Log.e("", "boardnotnull?" + (boardView != null));
		Log.e("", "contentNotNull: " + (content!=null));
		Log.e("", "conntent is FormatedText: " + (content instanceof FormattedText));
		
		((TextBoardView)boardView).setText( ((FormattedText)content).getText() );
		((TextBoardView)boardView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((FormattedText)content).getTextSize() );
		((TextBoardView)boardView).setFontName( ((FormattedText)content).getFontName() );		
		
		// Matching ignores case. A font name that matches none of the three still reaches the
		// board, but the panel's font choice is left as it was.
		if(((FormattedText)content).getFontName().equalsIgnoreCase(FONT_NAME_SANS))
			((TextBoardControllerView)controllerView).setFont( TextBoardControllerView.TextFont.FONT_SANS );
		else if(((FormattedText)content).getFontName().equalsIgnoreCase(FONT_NAME_SERIF))
			((TextBoardControllerView)controllerView).setFont( TextBoardControllerView.TextFont.FONT_SERIF );
		else if(((FormattedText)content).getFontName().equalsIgnoreCase(FONT_NAME_ARIAL))
			((TextBoardControllerView)controllerView).setFont( TextBoardControllerView.TextFont.FONT_ARIAL );
	}

	@Override
	public Object getBoardContent() {
		String text = ((TextBoardView)boardView).getWroteText();
		String fontName = ((TextBoardView)boardView).getFontName();
		// applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so textSize is the
		// view's current size in pixels.
		float textSize = TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_PX, ((TextBoardView)boardView).getTextSize() , getBoardView().getContext().getResources().getDisplayMetrics());		
		return new FormattedText(text, fontName, textSize);
	}


	@Override
	public void createNewMessage(String title) {
		boardBarView.setTitle(title);
		// Clearing first resets the board and sets its size to 24 px, so the body built below
		// describes an empty board.
		newBoardContent();
		message = new MessageBean();
		message.setTitle(title);
		message.setType(MessageTypeFactory.createMessageType(MessageTypeText.MESSAGE_TYPE_TEXT));
		message.setBody(getBoardContent());
		message.setDate(DateManagement.backendFormatFromDate(new Date()));
		message.setStatus(1);				
	}

	@Override
	public void onSelectFont(TextBoardControllerView.TextFont selectedFont) {
		// Each case stores the name on the view as well as the typeface, because getBoardContent
		// saves only the name.
		switch(selectedFont){
		case FONT_SANS :
			((TextBoardView)boardView).setFontName(FONT_NAME_SANS);
			((TextBoardView)boardView).setFont(Typeface.SANS_SERIF);
			break;
		case FONT_SERIF :
			((TextBoardView)boardView).setFontName(FONT_NAME_SERIF);
			((TextBoardView)boardView).setFont(Typeface.SERIF);
			break;
		case FONT_ARIAL :
			((TextBoardView)boardView).setFontName(FONT_NAME_ARIAL);
			((TextBoardView)boardView).setFontFromName(FONT_NAME_ARIAL);
			break;
		}		
	}

	@Override
	public void onIncreaseTextSize() {
		Resources r = boardView.getContext().getResources();
		float currentTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, ((TextBoardView)boardView).getTextSize() , r.getDisplayMetrics());
		
		// The bound is checked before stepping. At 24 px a press gives 28, and presses stop once
		// the size has reached 60 or more.
		if(currentTextSize < TEXT_SIZE_MAX) {
			((TextBoardView)boardView).setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize+TEXT_SIZE_STEP);
		}
	}

	@Override
	public void onDecreaseTextSize() {
		Resources r = boardView.getContext().getResources();
		float currentTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, ((TextBoardView)boardView).getTextSize() , r.getDisplayMetrics());	
	
		// At 20 px a press gives 16; at 16 or below, nothing changes.
		if(currentTextSize > TEXT_SIZE_MIN) {
			((TextBoardView)boardView).setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize-TEXT_SIZE_STEP);
		}			
	}


}
