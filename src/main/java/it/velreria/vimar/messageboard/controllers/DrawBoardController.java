/*
 * Drives a drawing board: it clears the board or loads a bitmap into it, reads the drawn image
 * back as message content, and turns the control panel's color, eraser and size choices into brush
 * settings on the board view. The inherited boardView and controllerView fields are cast to their
 * drawing types, so they must hold those types before any method here runs.
 */
package it.velreria.vimar.messageboard.controllers;

import android.content.Context;
import android.graphics.Bitmap;

import it.velreria.vimar.messageboard.commons.DateManagement;
import it.velreria.vimar.messageboard.models.MessageBean;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeDraw;
import it.velreria.vimar.messageboard.models.message.types.MessageTypeFactory;
import it.velreria.vimar.messageboard.views.DrawBoardControllerView;
import it.velreria.vimar.messageboard.views.DrawBoardView;

import java.util.Date;

public class DrawBoardController extends BaseBoardController implements DrawBoardControllerView.DrawBoardControllerViewEvents {
	
	private static final int SMALL_BRUSH_SIZE = 4;
	private static final int MEDIUM_BRUSH_SIZE = 12;
	private static final int LARGE_BRUSH_SIZE = 48;

	public DrawBoardController(Context context) {
		super(context);
	}

	@Override
	protected void newBoardContent() {
		((DrawBoardView)boardView).clear();
		((DrawBoardControllerView)controllerView).resetToDefault();
	}

	@Override
	protected void loadBoardContent(Object content) {
		((DrawBoardControllerView)controllerView).resetToDefault();
		((DrawBoardView)boardView).loadImage((Bitmap)content);
	}


	@Override
	public Object getBoardContent() {
		return ((DrawBoardView)boardView).getDrawnImage();
	}

	@Override
	public void createNewMessage(String title) {
		boardBarView.setTitle(title);
		newBoardContent();
		message = new MessageBean();
		message.setTitle(title);
		message.setType(MessageTypeFactory.createMessageType(MessageTypeDraw.MESSAGE_TYPE_DRAW));
		// This runs after newBoardContent, so the body holds the just-cleared image rather than
		// anything drawn earlier.
		message.setBody(getBoardContent());
		message.setDate(DateManagement.backendFormatFromDate(new Date()));
		message.setStatus(1);
	}
	
	@Override
	public void onSelectedBrushColor(int color) {
		((DrawBoardView)boardView).setBrushColor(color);
	}

	@Override
	public void onSelectedEraser() {
		// The eraser has no mode of its own. It sets the brush to the board's background color, so
		// later strokes paint over lines in that color.
		int boardViewBgColor = ((DrawBoardView)boardView).getBackgroundColor();
		((DrawBoardView)boardView).setBrushColor(boardViewBgColor);
	}

	@Override
	public void onSelectedBrushSize(DrawBoardControllerView.BrushSize brushSize) {
		// A size value with no case here leaves the current brush size unchanged.
		switch (brushSize) {
			case BRUSH_SIZE_SMALL :
				((DrawBoardView)boardView).setBrushSize(SMALL_BRUSH_SIZE);
				break;
			case BRUSH_SIZE_MEDIUM :
				((DrawBoardView)boardView).setBrushSize(MEDIUM_BRUSH_SIZE);
				break;
			case BRUSH_SIZE_LARGE :
				((DrawBoardView)boardView).setBrushSize(LARGE_BRUSH_SIZE);
				break;			
		}
	}

}
