package com.garleRex;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Handles the buttons displayed on the game field for users who use touches as input.
 * When the user presses a spot on the touchscreen, this code determines if that spot 
 * is in the radius of any of the buttons and then lets the calling subroutine know 
 * which button was pressed.
 *
 */
public class TouchButtonMgr 
{
	/**
	 * On large screens the touch radius is a smaller share of the height, because those screens
	 * have more pixels per button.
	 */
	static final float RADIUS_FACTOR_LARGE = .08f;			// The factor used to determine how big the touch possibility is for the controls on large devices
	static final float RADIUS_FACTOR = .17f;				// The factor used to determine how big the touch possibility is for the controls	
	static final float WEAPON_X_OFFSET_FACTOR = .9f;		// The factor used to determine where weapon 1 and 2 are located
	static final float WEAPON_Y_OFFSET_FACTOR = .45f;		// The factor used to determine where weapon 1 and 2 are located
	static final float FIRE_X_OFFSET_FACTOR = .9f;		// The factor used to determine where the fire button is located
	static final float FIRE_Y_OFFSET_FACTOR = .7f;		// The factor used to determine where the fire button is located
	static final float WEAPON_Y_OFFSET_FACTOR_LARGE = .5f;		// The factor used to determine where weapon 1 and 2 are located on an xlarge screen
	static final float FIRE_Y_OFFSET_FACTOR_LARGE = .65f;		// The factor used to determine where the fire button is located
	static final float OPTIONS_X_OFFSET_FACTOR = .07f;	// The factor used to determine where the options button is located
	static final float OPTIONS_Y_OFFSET_FACTOR = .92f;	// The factor used to determine where the options button is located
	
	static final public int TOUCH_NONE = 0;
	static final public int TOUCH_FIRE = 1;
	static final public int TOUCH_BOMB = 2;
	static final public int TOUCH_BOOST = 3;
	static final public int TOUCH_WEAPON = 4;
	static final public int TOUCH_OPTIONS = 5;
	static final public int TOUCH_DEBUG = 6;

	static final int CONTROL_BUTTON_SIZE = 80;				// Size (in pixels) of the fire, boost, and bomb
	static final int OPTIONS_BUTTON_SIZE = 65;					// Options button is smaller 
		
	// Touch buttons	
	float touchRadius_m;						// How big the touch area is
	Bitmap bitmapOptions_m;						// Bitmap for the options button
	Bitmap bitmapFire_m;						// Bitmap for the fire button
	Bitmap bitmapWeapon1_m;						// Bitmap for the first weapon
	Bitmap bitmapWeapon2_m;						// Bitmap for the second weapon
	float xFireDraw_m;
	float yFireDraw_m;	
	int xFireCenter_m;
	int yFireCenter_m;	
	float xOptionsDraw_m;
	float yOptionsDraw_m;	
	int xOptionsCenter_m;
	int yOptionsCenter_m;	
	float xDebugDraw_m;
	float yDebugDraw_m;	
	int xDebugCenter_m;
	int yDebugCenter_m;	
	float xWeapon1Draw_m;
	float yWeapon1Draw_m;	
	int xWeapon1Center_m;
	int yWeapon1Center_m;	
	float xWeapon2Draw_m;
	float yWeapon2Draw_m;	
	int xWeapon2Center_m;
	int yWeapon2Center_m;	
	public boolean hasWeapon1_m = false;		// Does the user have weapon 1
	public boolean hasWeapon2_m = false;		// Does the user have weapon 2
	boolean bullet_m = true;
	
	/**
	 * Create a TouchButtonMgr, which is used to determine which touch button was touched.  This is needed to abstract the fact that tablets and phones have different screen sizes.
	 * 
	 * @param context			The context of the view to be written to
	 * @param res				Resources to load the button images from
	 * @param maxX				The width of the view
	 * @param maxY				The height of the view
	 * @param touchButtonImages	The resource IDs of the button images
	 */
	public TouchButtonMgr(Context context, Resources res, float maxX, float maxY, TouchButtonImages touchButtonImages)
	{
		// Decoded once at full size. init replaces each bitmap with a scaled copy.
		bitmapOptions_m = BitmapFactory.decodeResource(res, touchButtonImages.optionsImage_m);
		bitmapFire_m = BitmapFactory.decodeResource(res, touchButtonImages.fireImage_m);
		bitmapWeapon1_m = BitmapFactory.decodeResource(res, touchButtonImages.weapon1Image_m);
		bitmapWeapon2_m = BitmapFactory.decodeResource(res, touchButtonImages.weapon2Image_m);
		
		init(context, maxX, maxY);
	}
	
	/**
	 * Init the touch button manager, scaling the images according to the size of the screen
	 * 
	 * @param context	The context of the view to be written to
	 * @param maxX		The width of the view that is ready to be written to
	 * @param maxY		The height of the view that is ready to be written to
	 */
	public void init(Context context, float maxX, float maxY)
	{
		// The masked screenLayout size is 4 for xlarge and 3 for large. Smaller sizes get the
		// phone layout.
		final boolean xLarge =
		 (context.getResources().getConfiguration().screenLayout
		 & Configuration.SCREENLAYOUT_SIZE_MASK)
		 == 4; // xlarge
		 final boolean large =
		 (context.getResources().getConfiguration().screenLayout
		 & Configuration.SCREENLAYOUT_SIZE_MASK)
		 == 3; // large
		 
		 // Just check for either large or xlarge
		 final boolean tablet = large || xLarge;
		 int buttonSize;			// Size of the button in pixels
		 
		 // On a tablet the buttons take a smaller share of the screen
		 if (tablet)
		 {
			 // Example: 1280x800 gives buttonSize 160 and touchRadius 64. On a phone, 800x480
			 // gives buttonSize 133 and touchRadius 81.
			 buttonSize = (int)maxX / 8;
			// Controls
			touchRadius_m = (int)(maxY * RADIUS_FACTOR_LARGE);
		 }
		 else
		 {
			 buttonSize = (int)maxX / 6;
			// Controls
			touchRadius_m = (int)(maxY * RADIUS_FACTOR);			 
		 }

		// All four buttons are square and share buttonSize, so the layout below uses one size for
		// both axes.
		bitmapOptions_m = Bitmap.createScaledBitmap(bitmapOptions_m, buttonSize, buttonSize, true);
		bitmapFire_m = Bitmap.createScaledBitmap(bitmapFire_m, buttonSize, buttonSize, true);			
		bitmapWeapon1_m = Bitmap.createScaledBitmap(bitmapWeapon1_m, buttonSize, buttonSize, true);			
		bitmapWeapon2_m = Bitmap.createScaledBitmap(bitmapWeapon2_m, buttonSize, buttonSize, true);			

		// Buttons			
		// This is where we put the options, fire, and weapon buttons
		xOptionsCenter_m = buttonSize / 2;
		yOptionsCenter_m = (int)(maxY - buttonSize / 2);			
		xOptionsDraw_m = 0;
		yOptionsDraw_m = (int)(maxY - buttonSize);
		xFireCenter_m = (int)(maxX - buttonSize / 2);
		yFireCenter_m = (int)(maxY - buttonSize / 2);			
		// Draw positions are top-left corners for drawBitmap: the center minus half a button.
		xFireDraw_m = xFireCenter_m - buttonSize / 2;
		yFireDraw_m = yFireCenter_m - buttonSize / 2;
		xWeapon1Center_m = (int)(maxX - buttonSize / 2);
		yWeapon1Center_m = (int)(yFireCenter_m - buttonSize * 1.1f);			
		xWeapon1Draw_m = xWeapon1Center_m - buttonSize / 2;
		yWeapon1Draw_m = yWeapon1Center_m - buttonSize / 2;
		xWeapon2Center_m = (int)(maxX - buttonSize / 2);
		yWeapon2Center_m = (int)(yFireCenter_m - buttonSize * 2.2f);			
		xWeapon2Draw_m = xWeapon2Center_m - buttonSize / 2;
		yWeapon2Draw_m = yWeapon2Center_m - buttonSize / 2;
		// The debug hit area is the top-left button-sized corner. No bitmap is drawn for it.
		xDebugCenter_m = buttonSize / 2;
		yDebugCenter_m = buttonSize / 2;			
	}
	
	/**
	 * Check to see if the user touched a particular button
	 * @param x		The x position of the user's touch
	 * @param y		The y position of the user's touch
	 * @param xTouchCenter		The x position of the center of the button to check
	 * @param yTouchCenter		The y position of the center of the button to check
	 * @return		true if the touch is within the button's touch area
	 */
	boolean checkButtonTouch(float x, float y, float xTouchCenter, float yTouchCenter)
	{
		// The hit area is a square of side 2 * touchRadius_m, not a circle, and its edges do not
		// count.
		if ( (x > xTouchCenter - touchRadius_m) && (x < touchRadius_m + xTouchCenter) && (y > yTouchCenter - touchRadius_m) && (y < touchRadius_m + yTouchCenter) )
			return true;
		else
			return false;
	}
	   /**
	    * 
	    * @param x		x position of the user touch
	    * @param y		y position of the user touch
	    * @return		TOUCH_NONE if the user did not touch any of the buttons, return with the value of the button that was touched 
	    */
	   public int checkButton(float x, float y)
	   {
		   // Order matters because areas can overlap. On 800x480 the fire and weapon 1 centers are
		   // 147 px apart but each radius is 81, so a touch between them goes to fire. Weapons
		   // only respond once they are held.
		   if (checkButtonTouch(x, y, xFireCenter_m, yFireCenter_m))
			   return TOUCH_FIRE;
		   else if (hasWeapon1_m && checkButtonTouch(x, y, xWeapon1Center_m, yWeapon1Center_m))
			   return TOUCH_BOMB;
		   else if (hasWeapon2_m && checkButtonTouch(x, y, xWeapon2Center_m, yWeapon2Center_m))
			   return TOUCH_WEAPON;
		   else if (checkButtonTouch(x, y, xOptionsCenter_m, yOptionsCenter_m))
			   return TOUCH_OPTIONS;
		   else if (checkButtonTouch(x, y, xDebugCenter_m, yDebugCenter_m))
			   return TOUCH_DEBUG;
		   else
			   return TOUCH_NONE;
	   }	
	   
	/**
	 * Clear the bitmaps
	 */
	public void clear()
	{
		// draw and init both use these fields, so neither should run after this until the bitmaps
		// are set again.
		bitmapOptions_m = null;
		bitmapFire_m = null;
		bitmapWeapon1_m = null;
		bitmapWeapon2_m = null;
	}
	
	/**
	 * Draw the touch buttons
	 * 
	 * @param canvas		The canvas to draw to
	 * @param paint			The paint properties to use
	 */
	public void draw(Canvas canvas, Paint paint)
	{
		// Draw the fire button (always shown)
		canvas.drawBitmap(bitmapFire_m, xFireDraw_m, yFireDraw_m, null);
		// Weapon buttons are drawn only once held, matching the hit test in checkButton.
		if (hasWeapon1_m)
			canvas.drawBitmap(bitmapWeapon1_m, xWeapon1Draw_m, yWeapon1Draw_m, null);
		if (hasWeapon2_m)
			canvas.drawBitmap(bitmapWeapon2_m, xWeapon2Draw_m, yWeapon2Draw_m, null);
		// Options is drawn at the left edge, x = 0.
		canvas.drawBitmap(bitmapOptions_m, xOptionsDraw_m, yOptionsDraw_m, null);
	}
}
