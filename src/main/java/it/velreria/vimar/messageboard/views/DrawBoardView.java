/*
 * Finger drawing surface that paints into an off-screen RGB_565 bitmap and copies that bitmap to
 * the screen in onDraw. Touch input is gated by the hosting MessageBoardActivity; then each
 * pointer's moves are joined into strokes by drawLine, which stamps circles through drawPoint,
 * while trackball moves stamp circles directly. mPrevXMap and mPrevYMap carry each pointer's last
 * position between events. mCanvas writes into mBitmap, so loadImage replaces the two together.
 * Brush size, brush colour and the clear colour are plain fields read at draw time.
 */
package it.velreria.vimar.messageboard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import it.velreria.vimar.messageboard.activities.MessageBoardActivity;

import java.util.HashMap;

public class DrawBoardView extends View {

	/**
	 * Multiplied by the event's precision to turn relative trackball motion into pixel offsets.
	 */
	private static final float TRACKBALL_SCALE = 10.0f;
	private static final int DEFAULT_BRUSH_COLOR = Color.WHITE;
	private static final int DEFAULT_BRUSH_SIZE = 4;
	private static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;

	private final Paint mPaint;
	private final Rect mRect = new Rect();
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * Last drawn position for each pointer id, so several fingers draw separate strokes; both maps
	 * are cleared on every ACTION_DOWN.
	 */
	private HashMap<Integer, Float> mPrevXMap;
	private HashMap<Integer, Float> mPrevYMap;
	private float mCurX, mCurY;

	private int mBrushSize = DEFAULT_BRUSH_SIZE;
	private int mBrushColor = DEFAULT_BRUSH_COLOR;
	private int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;

	public DrawBoardView(Context c) {
		super(c);

		setFocusable(true);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mPrevXMap = new HashMap<Integer, Float>();
		mPrevYMap = new HashMap<Integer, Float>();
	}

	/**
	 * Creates the backing bitmap only when none exists yet, sized to at least the new view size;
	 * an existing bitmap is kept as it is.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		System.out.println("Called onSizeChanged");

		int curW = mBitmap != null ? mBitmap.getWidth() : 0;
		int curH = mBitmap != null ? mBitmap.getHeight() : 0;

		if(curW < w || curH < h) {

			if(curW < w) curW = w;	
			if(curH < h) curH = h;

			if(mBitmap == null) {

				Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.RGB_565);					

				System.out.println("Called loadBitmap from onSizeChange");
				loadImage(newBitmap);			
			}	
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	/**
	 * Moves a cursor by accumulated offsets, each scaled by precision times TRACKBALL_SCALE, and
	 * stamps a fixed 16-pixel dot at every historical and current position, ignoring mBrushSize.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		final int historySize = event.getHistorySize();
		final float scaleX = event.getXPrecision() * TRACKBALL_SCALE;
		final float scaleY = event.getYPrecision() * TRACKBALL_SCALE;

		for (int i = 0; i < historySize; i++) {
			mCurX += event.getHistoricalX(i) * scaleX;
			mCurY += event.getHistoricalY(i) * scaleY;
			drawPoint(mCurX, mCurY, 1.0f, 16);
		}

		mCurX += event.getX() * scaleX;
		mCurY += event.getY() * scaleY;
		drawPoint(mCurX, mCurY, 1.0f, 16);

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Input is consumed but not drawn unless the message list view's tag is the Integer 1 and
		// the activity has permissions; the context must be a MessageBoardActivity and the tag an
		// Integer, or the casts throw.
		if (((Integer)((MessageBoardActivity)getContext()).getMessageListView().getTag()).intValue() != 1 || !((MessageBoardActivity)getContext()).hasPermissions())
			return true;

		int action = event.getActionMasked();		
		// Lifting or cancelling draws nothing; the next ACTION_DOWN starts a fresh stroke.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			return true;
		}

		if(action == MotionEvent.ACTION_DOWN) {
			mPrevXMap.clear();
			mPrevYMap.clear();
		}

		final int historySize = event.getHistorySize();
		final int pointerCount = event.getPointerCount();

		// draw historical events
		for (int i = 0; i < historySize; i++) {

			for (int p = 0; p < pointerCount; p++) {

				// A pointer that has just gone down is seeded with its own position, so its first
				// segment collapses to a single dot instead of joining an old position.
				if(action == MotionEvent.ACTION_DOWN 
						|| (action == MotionEvent.ACTION_POINTER_DOWN && event.getActionIndex() == p)) {
					mPrevXMap.put(event.getPointerId(p), event.getHistoricalX(p, i));
					mPrevYMap.put(event.getPointerId(p), event.getHistoricalY(p, i));
				}

				mCurX = event.getHistoricalX(p, i);
				mCurY = event.getHistoricalY(p, i);
				drawLine(mPrevXMap.get(event.getPointerId(p)), mPrevYMap.get(event.getPointerId(p)),
						mCurX, mCurY, 1.0f, mBrushSize);

				mPrevXMap.put(event.getPointerId(p), mCurX);
				mPrevYMap.put(event.getPointerId(p), mCurY);
			}
		}

		// draw current event
		for (int p = 0; p < pointerCount; p++) {

			if(action == MotionEvent.ACTION_DOWN 
					|| (action == MotionEvent.ACTION_POINTER_DOWN && event.getActionIndex() == p)) {
				mPrevXMap.put(event.getPointerId(p), event.getX(p));
				mPrevYMap.put(event.getPointerId(p), event.getY(p));
			}

			mCurX = event.getX(p);
			mCurY = event.getY(p);
			drawLine(mPrevXMap.get(event.getPointerId(p)), mPrevYMap.get(event.getPointerId(p)),
					mCurX, mCurY, 1.0f, mBrushSize);

			mPrevXMap.put(event.getPointerId(p), mCurX);
			mPrevYMap.put(event.getPointerId(p), mCurY);
		}

		return true;
	}

	/**
	 * Draws a filled circle of diameter width at (x, y) and invalidates only its box plus a
	 * 2-pixel margin: width 4 at (10,10) gives radius 2 and the rect (8,8)-(12,12) widened to
	 * (6,6)-(14,14). Widths under 1 are raised to 1, and with no bitmap nothing is drawn.
	 */
	private void drawPoint(float x, float y, float pressure, float width) {

		if (width < 1) {
			width = 1;
		}

		if (mBitmap != null) {

			float radius = width / 2;

			mPaint.setColor(mBrushColor);
			mCanvas.drawCircle(x, y, radius, mPaint);

			mRect.set((int) (x - radius - 2), (int) (y - radius - 2),
					(int) (x + radius + 2), (int) (y + radius + 2));
			invalidate(mRect);		
		}
	}

	/**
	 * Steps one pixel at a time along the axis with the larger change and interpolates the other,
	 * stamping a dot at each step; the end point is left to the next segment, which starts there.
	 * From (0,0) to (3,1) the slope is 1/3, so dots fall at (0,0), (1,0) and (2,0).
	 */
	private void drawLine(float startX, float startY, float endX, float endY,
			float pressure, float width) {

		float m = (endY - startY) / (endX - startX);

		int dirX = (int) Math.floor(endX - startX);
		int dirY = (int) Math.floor(endY - startY);

		// When both floored differences are 0, i.e. each coordinate grows by less than one pixel,
		// a single dot is drawn at the end point.
		if (dirX == 0 && dirY == 0) {
			drawPoint(endX, endY, pressure, width);
			return;
		}

		if (Math.abs(m) <= 1) {

			for (int i = 0; i < Math.abs(dirX); i++) {

				int x = (int) (dirX >= 0 ? startX + i : startX - i);
				int y = (int) (((endY - startY) / (endX - startX)) * (x - startX) + startY);

				drawPoint(x, y, pressure, width);
			}

		} else {

			for (int i = 0; i < Math.abs(dirY); i++) {

				int y = (int) (dirY >= 0 ? startY + i : startY - i);
				int x = (int) (((endX - startX) / (endY - startY)) * (y - startY) + startX);
				drawPoint(x, y, pressure, width);
			}

		}

	}

	/**
	 * Fills the whole bitmap with mBackgroundColor; does nothing before a bitmap exists.
	 */
	public void clear() {

		if (mCanvas != null) {
			mPaint.setColor(mBackgroundColor);
			mCanvas.drawPaint(mPaint);				
			invalidate();
		}		
	}

	/**
	 * Copies aBitmap into a new RGB_565 bitmap of the same size and makes that copy the drawing
	 * target, replacing mBitmap and mCanvas together; a null argument is ignored.
	 */
	public void loadImage (Bitmap aBitmap) {

		System.out.println("Called loadBitmap");

		if (aBitmap != null) {
			Bitmap b = Bitmap.createBitmap (aBitmap.getWidth(), aBitmap.getHeight(), Bitmap.Config.RGB_565);
			Canvas c = new Canvas ();
			c.setBitmap(b);
			c.drawBitmap(aBitmap, 0, 0, null);

			mBitmap = b;
			mCanvas = c;
		}
	}

	/**
	 * Returns the backing bitmap itself, so later strokes keep changing it; null until
	 * onSizeChanged or loadImage has created one.
	 */
	public Bitmap getDrawnImage () {
		return mBitmap;
	}	

	public int getBrushSize() {
		return mBrushSize;
	}

	public int getBrushColor() {
		return mBrushColor;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBrushSize (int size) {
		mBrushSize = size;
	}

	public void setBrushColor (int color) {
		mBrushColor = color;
	}

	/**
	 * Only stores the colour used by clear; the superclass is not called, so the view's own
	 * background is left unchanged.
	 */
	@Override
	public void setBackgroundColor (int color) {
		mBackgroundColor = color;
	}
}
