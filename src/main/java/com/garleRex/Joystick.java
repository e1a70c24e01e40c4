package com.garleRex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

/**
 * On-screen joystick whose position and size come from the screen dimensions.
 */
public class Joystick 
{
	static final float RADIUS_FACTOR = .2f;					// The factor used to determine how big the joystick is based on the size of the screen
	static final float STICK_FACTOR = .06f;					// The factor used to determine how big the inner part of the stick is
	static final float Y_OFFSET_FACTOR = .7f;				// The factor used to determine where the center of the joystick is
	static final float X_OFFSET_FACTOR = .13f;				// The factor used to determine where the center of the joystick is
	static final float TOUCH_FACTOR = .25f;					// The factor used to determine how big the touch possibility is for the joystick
	static final float MAX_MOVEMENT = 10;						// Max amount to multiply the joystick
	static final int MAX_CHANGE = 2;							// How quickly we'll allow the joystick to change
	
	// Joystick
	float joyRadius_m;							// Calculated in init when we know how large the screen is
	float stickRadius_m;						// Calculated in init when we know how large the screen is
	float xPos_m;								// Calculated in init when we know how large the screen is
	float yPos_m;								// Calculated in init when we know how large the screen is
	float xOffset_m = 0;						// How much the stick is offset
	float yOffset_m = 0;						// How much the stick is offset
	boolean inUse_m = false;					// Is the joystick in use by a finger?
	int lastX_m = 0;
	int lastY_m = 0;
	float touchRadius_m;						// How big the touch area is
	int pointXx;
	int pointYx;
	
	public Joystick(float maxX, float maxY)
	{
		init(maxX, maxY);
	}
	
	public void init(float maxX, float maxY)
	{		
		// Each value is cut to whole pixels. The radii depend on height only, e.g. on 800x480 the
		// center is (104, 336), joyRadius 96, stickRadius 28 and touchRadius 120.
		xPos_m = (int)(maxX * X_OFFSET_FACTOR);
		yPos_m = (int)(maxY * Y_OFFSET_FACTOR);
		joyRadius_m = (int)(maxY * RADIUS_FACTOR);
		stickRadius_m = (int)(maxY * STICK_FACTOR);
		touchRadius_m = (int)(maxY * TOUCH_FACTOR);
	}
	
	/**
	 * Handle the joystick
	 * 
	 * @param event		The touch event
	 * @param action	The action of the touch event
	 * @param x			The x position of the touch
	 * @param y			The y position of the touch
	 * @param point		Receives the joystick movement
	 * @return			true if the touch was handled by the joystick
	 */
	   public boolean getPos(MotionEvent event, int action, float x, float y, Point point) 
	   {
		   // Cleared first, so every path that does not compute movement reports zero.
		   boolean retVal = true;
		   point.x = 0;
		   point.y = 0;
		   // If they let go of the screen, don't move anymore
		   if (action == MotionEvent.ACTION_UP)
		   {
			   // A lift is consumed only while the stick is held. Otherwise false is returned so
			   // other controls can use the event.
			   if (inUse_m == true)
			   {
				   xOffset_m = 0;
				   yOffset_m = 0;
				   point.x = 0;
				   point.y = 0;
				   inUse_m = false;	
			   }
			   else
				   retVal = false;
		   }				   
		   // See if they touched the circle
		   else if ( (action == MotionEvent.ACTION_DOWN) && (x > (xPos_m - touchRadius_m)) && (x < (xPos_m + touchRadius_m)) && (y > (yPos_m - touchRadius_m)) && (y < (yPos_m + touchRadius_m)) )
		   {
			   // A press only grabs the stick and gives no movement. The grab square is larger
			   // than the drawn circle because TOUCH_FACTOR is larger than RADIUS_FACTOR.
			   inUse_m = true;   
		   }		
		   // See if they drug it
		   else if ( (action == MotionEvent.ACTION_MOVE) && (inUse_m) && (x > (xPos_m - joyRadius_m)) && (x < (xPos_m + joyRadius_m)) && (y > (yPos_m - joyRadius_m)) && (y < (yPos_m + joyRadius_m)) )
		   {
			   // The offset is the center minus the finger, so a finger right of center gives a
			   // negative x. Because drags only count inside the joyRadius square, each component
			   // stays below MAX_MOVEMENT, e.g. 48 px left with radius 96 gives x = 5.
			   xOffset_m = xPos_m - x; 
			   yOffset_m = yPos_m - y;
			   point.x = (int)(xOffset_m * MAX_MOVEMENT / joyRadius_m);
			   point.y = (int)(yOffset_m * MAX_MOVEMENT / joyRadius_m);
		   }
		   else
		   {
			   // A drag outside the square leaves the previous offset, so the stick is drawn where
			   // it was last inside.
			   retVal = false;		// No need to set inUse_m to false, since it will be set on lift			   
		   }		   
		   
		   return retVal;
	   }
	
	public void draw(Canvas canvas, Paint paint)
	{
	   // ARGB colors: a mostly transparent gray base and a half transparent black stick.
	   paint.setColor(0x40808080);
	   canvas.drawCircle(xPos_m, yPos_m, joyRadius_m, paint);
	   // Draw the little piece that moves around
	   paint.setColor(0x80000000); 
	   // Subtracting the offset puts the stick under the finger.
	   canvas.drawCircle(xPos_m - xOffset_m, yPos_m - yOffset_m, stickRadius_m, paint);	
	}
}
