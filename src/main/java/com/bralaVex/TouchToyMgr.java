/*
 * Places and draws a toy screen's controls, a back button, a music toggle and a direction pad in
 * one of three layouts, and turns touch events into TOUCH_ codes. The constructor fixes the back
 * button at the bottom-left and the music button at the top-left from their bitmap sizes. setType
 * must then run before getKey, draw or drawFinger, since it sets the pad bitmap, its bottom-right
 * position and the boundary lines of its touch zones. getKey reads those lines per layout, and
 * drawFinger overlays a finger image at a horizontal offset chosen by a code.
 */
package com.bralaVex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 
 * Holds data and methods needed to print and handle all the toy touch options.
 *
 */
public class TouchToyMgr {

	enum TouchType{
		TYPE_ARROW,		//4 direction arrow
		TYPE_FLOOR,		//Walking character 3 doors
		TYPE_MUSIC		//Music notes
	}
	
	Bitmap bitmapCursor_m;
	Bitmap bitmapBack_m;
	Bitmap bitmapMusicOn_m;
	Bitmap bitmapMusicOff_m;
	TouchType type_m;
	Bitmap bitmapFinger_m;
	
	int screenMaxX_m;
	int screenMaxY_m;
	
	float xDrawCursor_m;
	float yDrawCursor_m;
	int bitmapCursorWidth_m;
	
	//The different areas on the cursor that are referring to a direction
	float touchCursorLeft_m;
	float touchCursorRight_m;
	float touchCursorTop_m;
	float touchCursorBottom_m;
	float touchCursorLeftMiddle_m;
	float touchCursorRightMiddle_m;
	float touchCursorTopMiddle_m;
	float touchCursorBottomMiddle_m;
	float touchCursorMiddle_m;
	
	//Back and music button draw and touch data
	int xCenterBack_m;
	int yCenterBack_m;
	float xDrawBack_m;
	float yDrawBack_m;
	float touchBackRadius_m;
	float musicRadius_m;
	int xCenterMusic_m;
	int yCenterMusic_m;
	int xDrawMusic_m;
	int yDrawMusic_m;
	int touchMusicRadius_m;

	public static final int TOUCH_NONE = 0;
	public static final int TOUCH_UP = 1;
	public static final int TOUCH_DOWN = 2;
	public static final int TOUCH_LEFT = 3;
	public static final int TOUCH_RIGHT = 4;
	public static final int TOUCH_ACTION = 5;
	public static final int TOUCH_BACK = 6;
	public static final int TOUCH_UP_RELEASE = 7;
	public static final int TOUCH_DOWN_RELEASE = 8;
	public static final int TOUCH_MUSIC = 9;
	
	/**
	 * CTOR
	 * 
	 * @param screenXsize	The screen width
	 * @param screenYsize	The screen height
	 * @param bitmapBack	The back button bitmap
	 * @param MusicOn		The bitmap that represents "music is on"
	 * @param MusicOff		The bitmap that represents "music is off"
	 */
	public TouchToyMgr(float screenXsize, float screenYsize,
			Bitmap bitmapBack, Bitmap MusicOn, Bitmap MusicOff ){	
		
		// Bitmaps are held by reference; clear later nulls the back one.
		bitmapBack_m = bitmapBack;
		bitmapMusicOn_m = MusicOn;
		bitmapMusicOff_m = MusicOff;
		
	 	//back button draw and touch coordinates
		xCenterBack_m = bitmapBack_m.getWidth()/2;
		yCenterBack_m = (int)(screenYsize - bitmapBack_m.getHeight()/2);
		xDrawBack_m = xCenterBack_m - bitmapBack_m.getWidth()/2;
		yDrawBack_m = yCenterBack_m- bitmapBack_m.getHeight()/2;
		// The touch box uses half the width as its half-side on both axes, so for that 80x60
		// bitmap it spans y 730 to 810, taller than the image.
		touchBackRadius_m = bitmapBack_m.getWidth()/2;
		
		//music button draw and touch coordinates
		xCenterMusic_m = bitmapMusicOn_m.getWidth()/2;
		yCenterMusic_m = bitmapMusicOn_m.getHeight()/2;
		xDrawMusic_m = 0;
		yDrawMusic_m = 0;
		// Integer half-width, so an odd width loses half a pixel from the touch box.
		touchMusicRadius_m = bitmapMusicOn_m.getWidth()/2;
		
		// These are the inclusive right and bottom limits of the pad's touch area in getKey.
		screenMaxX_m = (int)screenXsize;
		screenMaxY_m = (int)screenYsize;
	}


	public void setType(TouchType type,float screenXsize, float screenYsize,
			Bitmap Cursor,	Bitmap Finger){
		
		type_m = type;
		
		//Arrow\floor cursor
		bitmapCursor_m = Cursor;
		bitmapFinger_m = Finger;
		bitmapCursorWidth_m = bitmapCursor_m.getWidth(); 
		int height =  bitmapCursor_m.getHeight(); 
		// The pad is drawn flush with the bottom-right screen corner.
		xDrawCursor_m = screenXsize - bitmapCursorWidth_m;
		yDrawCursor_m = screenYsize - height;
		
		switch(type){
		
		case TYPE_ARROW:

			// Arrow layout: lines at 30% and 70% of height and width split the pad into a 3x3
			// grid; the centre row gives left, action and right, and the centre column gives up
			// and down.
			touchCursorTop_m = yDrawCursor_m;
			touchCursorTopMiddle_m = touchCursorTop_m + (int)(0.3f*height);
			touchCursorBottomMiddle_m = touchCursorTop_m + (int)(0.7f*height);
			touchCursorBottom_m = screenYsize;
			touchCursorLeft_m = xDrawCursor_m;
			touchCursorLeftMiddle_m = touchCursorLeft_m + (int)(0.3f*bitmapCursorWidth_m);
			touchCursorRightMiddle_m = touchCursorLeft_m + (int)(0.7f*bitmapCursorWidth_m);
			touchCursorRight_m = screenXsize;

		break;
		
		case TYPE_FLOOR:
			
			touchCursorTop_m = yDrawCursor_m;
			// Floor layout: the area below the 40% height line splits into left, down and right at
			// 32% and 68% of width, and the top centre strip is up.
			touchCursorTopMiddle_m = touchCursorTop_m + (int)(0.4f*height);
			touchCursorBottom_m = screenYsize;
			touchCursorLeft_m = xDrawCursor_m;
			touchCursorLeftMiddle_m = touchCursorLeft_m + (int)(0.32f*bitmapCursorWidth_m);
			touchCursorRightMiddle_m = touchCursorLeft_m + (int)(0.68f*bitmapCursorWidth_m);
			touchCursorRight_m = screenXsize;

		break;
	
		case TYPE_MUSIC:
			
			touchCursorTop_m = yDrawCursor_m;
			touchCursorBottom_m = screenYsize;
			touchCursorLeft_m = xDrawCursor_m;
			// Music layout: five vertical strips at 20% steps; here touchCursorRight_m is the 80%
			// line, not the screen edge, and begins the last strip.
			touchCursorLeftMiddle_m = touchCursorLeft_m + (int)(0.2f*bitmapCursorWidth_m);
			touchCursorMiddle_m = touchCursorLeft_m + (int)(0.4f*bitmapCursorWidth_m);
			touchCursorRightMiddle_m = touchCursorLeft_m + (int)(0.6f*bitmapCursorWidth_m);
			touchCursorRight_m = touchCursorLeft_m + (int)(0.8f*bitmapCursorWidth_m);
			
		break;
		
		default:break;
		}
	}
	
	/**
	 * Returns the enum TOUCH_...
	 * If none of the enum legal values was touched, returns TOUCH_NONE.
	 * @param event
	 * @return Value of type value type enum
	 */
	public int getKey (MotionEvent event) 
	{
		// Only ACTION_DOWN, and ACTION_UP for the arrow layout, can yield a code; any other action
		// returns TOUCH_NONE.
		float x = event.getX();
		float y = event.getY();
	
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{								
			// Back is tested before music and both before the pad, so overlaps resolve in that
			// order; these bounds are inclusive.
			if (x >= xCenterBack_m - touchBackRadius_m &&
				x <= xCenterBack_m + touchBackRadius_m &&
				y >= yCenterBack_m - touchBackRadius_m &&
				y <= yCenterBack_m + touchBackRadius_m)
			{
				return TOUCH_BACK;
			}
			else if (x >= xCenterMusic_m - touchMusicRadius_m &&
					x <= xCenterMusic_m + touchMusicRadius_m &&
					y >= yCenterMusic_m - touchMusicRadius_m &&
					y <= yCenterMusic_m + touchMusicRadius_m)
			{
				return TOUCH_MUSIC;
			}
			else if (x >= touchCursorLeft_m && x<=screenMaxX_m && y >= touchCursorTop_m && y<=screenMaxY_m)
			{
				switch(type_m){
				case TYPE_ARROW:
					// A touch in a corner cell of the 3x3 grid, or exactly on a grid line, matches
					// no branch and falls through to TOUCH_NONE.
					if (y > touchCursorTopMiddle_m  && y < touchCursorBottomMiddle_m ){
						if (x < touchCursorLeftMiddle_m )			return TOUCH_LEFT;
						else if (x > touchCursorRightMiddle_m) 		return TOUCH_RIGHT;
						else 										return TOUCH_ACTION;
					}
					else if (x>touchCursorLeftMiddle_m && x<touchCursorRightMiddle_m){
						if (y<touchCursorTopMiddle_m)				return TOUCH_UP;
						else if (y>touchCursorBottomMiddle_m) 		return TOUCH_DOWN;
					}
					break;
					
				case TYPE_FLOOR:
					// Above the 40% line only the middle strip counts, as up; the top corners fall
					// through to TOUCH_NONE.
					if (y > touchCursorTopMiddle_m ){
						if (x < touchCursorLeftMiddle_m )			return TOUCH_LEFT;
						else if (x > touchCursorRightMiddle_m) 		return TOUCH_RIGHT;
						else 										return TOUCH_DOWN;
					}
					else if (x>touchCursorLeftMiddle_m && x<touchCursorRightMiddle_m){
													return TOUCH_UP;
					}
				break;
				
				case TYPE_MUSIC:
					// Every branch returns, so no break is needed; with a 200-wide pad at x 280,
					// strips split at 320, 360, 400 and 440 into left, right, action, up and down.
					if (x < touchCursorLeftMiddle_m )				return TOUCH_LEFT;
					else if (x < touchCursorMiddle_m) 				return TOUCH_RIGHT;
					else if (x < touchCursorRightMiddle_m)			return TOUCH_ACTION;
					else if (x < touchCursorRight_m)				return TOUCH_UP;
					else 											return TOUCH_DOWN;
				
				default:break;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP && type_m == TouchType.TYPE_ARROW &&
				x>touchCursorLeftMiddle_m && x<touchCursorRightMiddle_m)
		{
			if (y < touchCursorTopMiddle_m )		return TOUCH_UP_RELEASE;
			else if (y > touchCursorBottomMiddle_m) return TOUCH_DOWN_RELEASE;
		}
		
		return TOUCH_NONE;
	}

	/**
	 * Prints the cursor, the back button and the music button.
	 * @param canvas
	 * @param paint
	 * @param music_on	if music button should be shown on or off.
	 */
	public void draw(Canvas canvas,Paint paint, boolean music_on){
		// A NullPointerException on the pad or back button logs and skips the rest; the music
		// calls only log.
		try{
			canvas.drawBitmap(bitmapCursor_m, xDrawCursor_m, yDrawCursor_m,null);
		}catch(NullPointerException e) {e.printStackTrace(); return;}
		try{
			 canvas.drawBitmap(bitmapBack_m, xDrawBack_m,  yDrawBack_m, null);
		}catch(NullPointerException e) {e.printStackTrace(); return;}
		
		if (music_on){
			try{
				canvas.drawBitmap(bitmapMusicOn_m, xDrawMusic_m, yDrawMusic_m, null);
			}catch(NullPointerException e) {e.printStackTrace();}
		}else {
			try{
				canvas.drawBitmap(bitmapMusicOff_m, xDrawMusic_m, yDrawMusic_m, null);
			}catch(NullPointerException e) {e.printStackTrace();}
		}	
	}
	
	/**
	 * The finger lands at the pad's top edge, shifted right by a fraction of the pad width per
	 * code: with a 215-wide pad TOUCH_RIGHT shifts about 45 pixels; TOUCH_LEFT and other codes
	 * keep the left edge, and TOUCH_NONE draws nothing.
	 */
	public void drawFinger(int direction,Canvas canvas, Paint paint){
		float xFinger = xDrawCursor_m;
		switch(direction)
		{
			case TOUCH_RIGHT:
				xFinger += (bitmapCursorWidth_m*0.2093f);
				break;
			case TOUCH_ACTION:
				xFinger += (bitmapCursorWidth_m*0.4186f);
				break;
			case TOUCH_DOWN:
				xFinger += (bitmapCursorWidth_m*0.8372f);
				break;
			case TOUCH_UP:
				xFinger += (bitmapCursorWidth_m*0.6279f);
				break;
			default:break;
		}
		if (direction != TOUCH_NONE)
		{
			try{
				canvas.drawBitmap(bitmapFinger_m, xFinger, yDrawCursor_m, null);	
			}catch(NullPointerException e) {e.printStackTrace();}
		}
	}

	/**
	 * Only the pad and back bitmaps are dropped; the music and finger images are kept.
	 */
	public void clear() {
		bitmapCursor_m=null;
		bitmapBack_m=null;
	}
	
}
