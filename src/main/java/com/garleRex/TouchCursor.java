package com.garleRex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Similar to a joystick and uses the same general types of inputs, but this control uses directional arrows to show the user which way to go.
 *
 */
public class TouchCursor 
{
	/**
	 * Unlike the other factors, this is larger than half the height, so the outer touch band
	 * covers most of the screen.
	 */
	static final float RADIUS_FACTOR = .52f;					// The factor used to determine how big the touch possibility is for the controls	
	static final float CENTER_FACTOR = .08f;					// The factor used to determine how big the center touch area is	
	static final float Y_OFFSET_FACTOR = .7f;					// The factor used to determine where controls are located
	static final float X_OFFSET_FACTOR = .13f;				// The factor used to determine where controls are located
	static final float ARROW_FACTOR = 0.1f;					// This factor is used to determine how big the arrows are	
	
	static final int TOUCH_NONE = 0;
	public static final int TOUCH_UP = 1;
	public static final int TOUCH_DOWN = 2;
	public static final int TOUCH_LEFT = 3;
	public static final int TOUCH_RIGHT = 4;
	
	// Touch cursors
	float touchRadius_m;						// How big the full touch area is
	float touchCenter_m;						// How big the center touch area is
	float yDraw_m;
	float xDraw_m;
	int xCenter_m;
	int yCenter_m;
	Bitmap bitmap_m;		// The bitmap of the arrow keys
	
	public TouchCursor(Resources res, float maxX, float maxY, Bitmap bitmap)
	{
		bitmap_m = bitmap;
		// Example on 800x480: center (104, 336), touchRadius 249, touchCenter 38.
		xCenter_m = (int)(maxX * X_OFFSET_FACTOR);
		yCenter_m = (int)(maxY * Y_OFFSET_FACTOR);		
		// The bitmap must be non-null. It is drawn centered on the control.
		xDraw_m = xCenter_m - bitmap_m.getWidth() / 2;
		yDraw_m = yCenter_m - bitmap_m.getHeight() / 2;		
		touchRadius_m = (int)(maxY * RADIUS_FACTOR);
		touchCenter_m = (int)(maxY * CENTER_FACTOR);
	}
	
	/**
	 * Draw the arrow keys used on the left side of the screen
	 * 
	 * @param canvas		The canvas to draw to
	 * @param paint			The paint properties to use
	 */
	public void drawArrow(Canvas canvas, Paint paint)
	{

		// Draw the arrow
		canvas.drawBitmap(bitmap_m, xDraw_m, yDraw_m, null);		
	}	
	
	/** Given a MotionEvent, return which key was pressed
	 * 
	 * @param event		The type of event that occurred
	 * @return		TOUCH_NONE if no key was pressed, otherwise TOUCH_UP, TOUCH_DOWN, TOUCH_LEFT or TOUCH_RIGHT
	 */
	public int getKey(MotionEvent event)
	{
		int action = event.getAction();
		int buttonPressed = TOUCH_NONE;
		// Only a press is read. Moves and lifts return TOUCH_NONE, so holding a finger down does
		// not repeat the key.
		if (action == MotionEvent.ACTION_DOWN)
		{
			float x = event.getX();
			float y = event.getY();
				
			// Check to see if the touch is within the horizontal or the vertical touch range
			if ( ((x >= xCenter_m - touchRadius_m) && (x <= xCenter_m + touchRadius_m)) || ((y >= yCenter_m - touchRadius_m) && (y <= yCenter_m + touchRadius_m)) )
			{
				// Check to see if left or right
				if ( (y > (yCenter_m - touchCenter_m)) && (y < (yCenter_m + touchCenter_m)) )
				{
					// A touch within touchCenter_m of the center row picks left or right by x
					// alone. This is tested before up and down, so the center square always gives
					// left or right.
					if (x < xCenter_m)
						buttonPressed = TOUCH_LEFT;
					else
						buttonPressed = TOUCH_RIGHT;
				}
				// Check to see if top or bottom
				else if ( (x > (xCenter_m - touchCenter_m)) && (x < (xCenter_m + touchCenter_m)) )
				{
					// Screen y grows downward, so a touch above the center is up.
					if (y < yCenter_m)
						buttonPressed = TOUCH_UP;
					else
						buttonPressed = TOUCH_DOWN;					
				}
			}			
		}
		// A touch outside both center strips returns TOUCH_NONE even if it passed the outer band
		// test.
		return buttonPressed;
	}
	
	/**
	 * Draw the arrow keys used on the left side of the screen
	 * 
	 * @param canvas		The canvas to draw to
	 * @param paint			The paint properties to use
	 */
	public void draw(Canvas canvas, Paint paint)
	{
		// Same drawing as drawArrow.
		canvas.drawBitmap(bitmap_m, xDraw_m, yDraw_m, null);
	}	
}
