/*
 * Turns taps on a palette of ten image buttons into drawing-tool choices and forwards them to the
 * inherited delegate, which must implement DrawBoardControllerViewEvents. The constructor inflates
 * the layout, looks up each button and registers this view as the single click listener for all of
 * them. onClick picks the branch for the tapped button, tells the delegate and swaps that button
 * to its highlighted icon. The eraser and colour buttons form one highlight group and the three
 * brush-size buttons another, so picking a colour clears the eraser highlight but leaves the
 * brush-size highlight in place.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import it.velreria.vimar.messageboard.R;

public class DrawBoardControllerView extends BaseBoardControllerView implements View.OnClickListener {

	/**
	 * Sizes reported through onSelectedBrushSize; turning them into pixel widths is up to the
	 * delegate.
	 */
	public enum BrushSize {
		BRUSH_SIZE_SMALL, BRUSH_SIZE_MEDIUM, BRUSH_SIZE_LARGE
	}
	
	/**
	 * Interface the inherited delegate field is cast to on every tap; a delegate of any other type
	 * makes onClick throw ClassCastException.
	 */
	public interface DrawBoardControllerViewEvents extends BaseBoardControllerViewEvents {
		public void onSelectedEraser();
		public void onSelectedBrushColor(int color);
		public void onSelectedBrushSize(BrushSize size);
	}
	
	private ImageButton eraserButton, smallBrushButton, mediumBrushButton, largeBrushButton, grayColorButton, whiteColorButton, blueColorButton, greenColorButton, redColorButton, yellowColorButton;
	
	/**
	 * Colour values parsed once per instance and passed unchanged to onSelectedBrushColor, each
	 * paired in onClick with the button of the same name.
	 */
	private int grayColor = Color.parseColor("#656565");
	private int whiteColor = Color.parseColor("#cfcfcf");
	private int blueColor = Color.parseColor("#131383");
	private int greenColor = Color.parseColor("#138213");
	private int redColor = Color.parseColor("#ea0000");
	private int yellowColor = Color.parseColor("#ffd900");

	public DrawBoardControllerView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so the findViewById lookups below search the inflated
		// layout and must come after this call.
		inflater.inflate(R.layout.draw_board_controller_view, this);

		grayColorButton = (ImageButton) findViewById(R.id.grayColorButton);
		whiteColorButton = (ImageButton) findViewById(R.id.whiteColorButton);
		blueColorButton = (ImageButton) findViewById(R.id.blueColorButton);
		greenColorButton = (ImageButton) findViewById(R.id.greenColorButton);
		redColorButton = (ImageButton) findViewById(R.id.redColorButton);
		yellowColorButton = (ImageButton) findViewById(R.id.yellowColorButton);
		
		eraserButton = (ImageButton) findViewById(R.id.eraserButton);
		
		smallBrushButton = (ImageButton) findViewById(R.id.smallBrushButton);
		mediumBrushButton = (ImageButton) findViewById(R.id.mediumBrushButton);
		largeBrushButton = (ImageButton) findViewById(R.id.largeBrushButton);

		grayColorButton.setOnClickListener(this);
		whiteColorButton.setOnClickListener(this);
		blueColorButton.setOnClickListener(this);
		greenColorButton.setOnClickListener(this);
		redColorButton.setOnClickListener(this);
		yellowColorButton.setOnClickListener(this);
		
		eraserButton.setOnClickListener(this);

		smallBrushButton.setOnClickListener(this);
		mediumBrushButton.setOnClickListener(this);
		largeBrushButton.setOnClickListener(this);
	}

	/**
	 * Goes through onClick instead of setting icons directly, so the delegate is told about both
	 * defaults as well as the icons being highlighted; the small brush is applied before the white
	 * colour.
	 */
	@Override
	public void resetToDefault() {
		onClick(smallBrushButton);
		onClick(whiteColorButton);
	}
	
	/**
	 * Restores the normal icon of the eraser and all six colour buttons, the group in which only
	 * one button may be highlighted at a time.
	 */
	private void resetIcons() {
		
		eraserButton.setImageResource(R.drawable.eraser_icon);
		
		grayColorButton.setImageResource(R.drawable.grey_icon);
		whiteColorButton.setImageResource(R.drawable.white_icon);
		blueColorButton.setImageResource(R.drawable.blue_icon);
		greenColorButton.setImageResource(R.drawable.green_icon);
		redColorButton.setImageResource(R.drawable.red_icon);
		yellowColorButton.setImageResource(R.drawable.yellow_icon);

	}
	
	/**
	 * Restores the normal icon of the three brush-size buttons, kept apart from resetIcons so that
	 * a size choice does not clear the colour or eraser highlight.
	 */
	private void resetBrushIcon() {
		smallBrushButton.setImageResource(R.drawable.small_brush_icon);
		mediumBrushButton.setImageResource(R.drawable.medium_brush_icon);
		largeBrushButton.setImageResource(R.drawable.large_brush_icon);
	}

	/**
	 * Each branch resets its group, notifies the delegate, then sets the tapped button's over
	 * icon; the reset must come first or it would wipe out the new highlight. Views that match
	 * none of the buttons are ignored.
	 */
	@Override
	public void onClick(View v) {

		if (v.equals(eraserButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedEraser();
			eraserButton.setImageResource(R.drawable.eraser_over_icon);			
		}
		else if (v.equals(smallBrushButton)) {
			resetBrushIcon();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushSize(BrushSize.BRUSH_SIZE_SMALL);			
			smallBrushButton.setImageResource(R.drawable.small_brush_over_icon);
		}
		else if (v.equals(mediumBrushButton)) {
			resetBrushIcon();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushSize(BrushSize.BRUSH_SIZE_MEDIUM);
			mediumBrushButton.setImageResource(R.drawable.medium_brush_over_icon);
		}
		else if (v.equals(largeBrushButton)) {
			resetBrushIcon();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushSize(BrushSize.BRUSH_SIZE_LARGE);		
			largeBrushButton.setImageResource(R.drawable.large_brush_over_icon);
		}
		else if (v.equals(grayColorButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushColor(grayColor);
			grayColorButton.setImageResource(R.drawable.grey_over_icon);
		}
		else if (v.equals(whiteColorButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushColor(whiteColor);
			whiteColorButton.setImageResource(R.drawable.white_over_icon);
		}
		else if (v.equals(blueColorButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushColor(blueColor);		
			blueColorButton.setImageResource(R.drawable.blue_over_icon);
		}
		else if (v.equals(greenColorButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushColor(greenColor);
			greenColorButton.setImageResource(R.drawable.green_over_icon);
		}
		else if (v.equals(redColorButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushColor(redColor);
			redColorButton.setImageResource(R.drawable.red_over_icon);
		}
		else if (v.equals(yellowColorButton)) {
			resetIcons();
			((DrawBoardControllerViewEvents)delegate).onSelectedBrushColor(yellowColor);
			yellowColorButton.setImageResource(R.drawable.yellow_over_icon);
		}

	}	
}
