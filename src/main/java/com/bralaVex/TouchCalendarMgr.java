/*
 * Lays out and draws the calendar screen's touch controls and score, and maps a touch point to a
 * control. init must run first: it decodes the scroll arrows, score label and ten digit images,
 * scales them to the screen, and fills the centre, draw-position and radius fields that
 * checkButton and draw read. checkButton tests square hit boxes in a fixed priority and returns a
 * door index or a TOUCH_ code. draw paints the enabled scroll arrows, the score label and a
 * seven-digit score, and clear drops the arrow bitmaps.
 */
package com.bralaVex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 
 * Holds data and methods needed to print and handle all the calendar touch options.
 *
 */
public class TouchCalendarMgr {
	
	Bitmap bitmapScrollUp_m;
	Bitmap bitmapScrollDown_m;
	/**
	 * Each flag gates both the drawing and the hit test of its arrow, so a disabled arrow neither
	 * shows nor responds.
	 */
	public boolean scrollUpEnabled_m = true;
	public boolean scrollDownEnabled_m = true;
	
	int[] xDoorsCenter_m=new int[AdvCalendar.DOORS_PER_SCREEN];
	int[] yDoorsCenter_m=new int[AdvCalendar.DOORS_PER_SCREEN];
	float xScrollUpDraw_m;
	float yScrollUpDraw_m;
	float xScrollDownDraw_m;
	float yScrollDownDraw_m;
	Bitmap bitmapScore_m;
	public Bitmap[ ] bitmapDigit_m;
	int digitSeperator_m;
	int scoreHeight_m;
	
	float musicRadius_m;
	float soundRadius_m;
	float scrollRadius_m;
	float touchRadius_m;
	
	//coordinates center of touch
	int xSoundCenter_m;
	int ySoundCenter_m;
	int xMusicCenter_m;
	int yMusicCenter_m;
	int xScrollUpCenter_m;
	int yScrollUpCenter_m;
	int xScrollDownCenter_m;
	int yScrollDownCenter_m;
	float xSoundDraw_m;
	float ySoundDraw_m;
	float xMusicDraw_m;
	float yMusicDraw_m;
	
	static final float RADIUS_DOOR_FACTOR = 0.1f;
	static final float RADIUS_FACTOR_LARGE = 0.08f;
	static final float RADIUS_FACTOR = 0.17f;
	static final float SCROLL_SIZE_FACTOR = 0.6f;
	
	static final float DOOR_ONE_OFFSET_X = 0.26f;
	static final float DOOR_ONE_OFFSET_Y = 0.39f;
	
	static final float DOOR_TWO_OFFSET_X = 0.5f;
	static final float DOOR_TWO_OFFSET_Y = 0.39f;
	
	static final float DOOR_THREE_OFFSET_X = 0.74f;
	static final float DOOR_THREE_OFFSET_Y = 0.39f;
	
	static final float DOOR_FOUR_OFFSET_X = 0.26f;
	static final float DOOR_FOUR_OFFSET_Y = 0.78f;
	
	static final float DOOR_FIVE_OFFSET_X = 0.5f;
	static final float DOOR_FIVE_OFFSET_Y = 0.78f;
	
	static final float DOOR_SIX_OFFSET_X = 0.74f;
	static final float DOOR_SIX_OFFSET_Y = 0.78f;
	
	/**
	 * checkButton reports a door hit as its array index, not as one of these codes.
	 */
	public static final int TOUCH_SCROLL_DOWN = 7;
	public static final int TOUCH_SCROLL_UP = 8;
	public static final int TOUCH_SOUND = 10;
	public static final int TOUCH_MUSIC = 9;
	public static final int TOUCH_NONE = 11;

	public void init(Context context, Resources resource, float screenXsize, float screenYsize){
				
		BitmapFactory.Options opt = new BitmapFactory.Options();
    	// inScaled false decodes at the resource's own pixel size, so only resizeFactor sets the
    	// final size; the decode also writes that size into opt.outWidth and opt.outHeight.
    	opt.inScaled = false;
		// Sizes are scaled against a 480-pixel-wide reference: on a 960-wide screen resizeFactor
		// is 2, so a 100-pixel arrow times SCROLL_SIZE_FACTOR 0.6 becomes 120 pixels.
		float resizeFactor = screenXsize/480f;
		
	 	//Open & resize scroll up bitmap
	 	String pkgAdd = context.getPackageName();
	 	int id = context.getResources().getIdentifier("scroll_up", "drawable", pkgAdd);
        bitmapScrollUp_m = BitmapFactory.decodeResource(resource, id,opt);
	 	bitmapScrollUp_m  = Bitmap.createScaledBitmap(bitmapScrollUp_m,(int)(opt.outWidth*resizeFactor*SCROLL_SIZE_FACTOR),(int)(opt.outHeight*resizeFactor*SCROLL_SIZE_FACTOR),true);
	 	
	 	//Open & resize scroll down bitmap
	 	id = context.getResources().getIdentifier("scroll_down", "drawable", pkgAdd);
        bitmapScrollDown_m = BitmapFactory.decodeResource(resource, id,opt);
	 	bitmapScrollDown_m  = Bitmap.createScaledBitmap(bitmapScrollDown_m,(int)(opt.outWidth*resizeFactor*SCROLL_SIZE_FACTOR),(int)(opt.outHeight*resizeFactor*SCROLL_SIZE_FACTOR),true);
	
	 	// opt now holds the size of the last decode, scroll_down, so both arrows' boxes use it;
	 	// with width 120 the radius is 60 (integer division) and on a 960-wide screen the centre x
	 	// is 900.
	 	int scrollWidth = (int)(opt.outWidth*resizeFactor*SCROLL_SIZE_FACTOR);
	 	int scrollHeight = (int)(opt.outHeight*resizeFactor*SCROLL_SIZE_FACTOR);
     	scrollRadius_m = scrollWidth/2;
	
     	xScrollUpCenter_m = (int)(screenXsize - scrollRadius_m);
     	yScrollUpCenter_m = (int)scrollRadius_m;
     	
     	// Draw positions are top-left corners that put the arrows flush with the top-right and
     	// bottom-right screen corners.
     	xScrollUpDraw_m = ((int)(screenXsize - scrollWidth));
     	yScrollUpDraw_m = 0;
     	
     	xScrollDownCenter_m = (int)(screenXsize - scrollRadius_m);
     	yScrollDownCenter_m = (int)(screenYsize - scrollRadius_m);
    	
     	xScrollDownDraw_m = ((int)(screenXsize - scrollWidth));
     	yScrollDownDraw_m = ((int)(screenYsize - scrollHeight));
	   
     	//Open score bitmap and numbers
		bitmapScore_m = BitmapFactory.decodeResource(resource, R.drawable.score);
		
		// Index i holds the image of digit i, so draw can index directly by a digit value.
		bitmapDigit_m = new Bitmap[10];
		bitmapDigit_m[0] = BitmapFactory.decodeResource(resource, R.drawable.digit_0);
		bitmapDigit_m[1] = BitmapFactory.decodeResource(resource, R.drawable.digit_1);
		bitmapDigit_m[2] = BitmapFactory.decodeResource(resource, R.drawable.digit_2);
		bitmapDigit_m[3] = BitmapFactory.decodeResource(resource, R.drawable.digit_3);
		bitmapDigit_m[4] = BitmapFactory.decodeResource(resource, R.drawable.digit_4);
		bitmapDigit_m[5] = BitmapFactory.decodeResource(resource, R.drawable.digit_5);
		bitmapDigit_m[6] = BitmapFactory.decodeResource(resource, R.drawable.digit_6);
		bitmapDigit_m[7] = BitmapFactory.decodeResource(resource, R.drawable.digit_7);
		bitmapDigit_m[8] = BitmapFactory.decodeResource(resource, R.drawable.digit_8);
		bitmapDigit_m[9] = BitmapFactory.decodeResource(resource, R.drawable.digit_9);
		
		// Digits are 3% of screen width by 6% of height, stepped 1.1 widths apart: at 480x800 each
		// is 14x48 and digitSeperator_m is 15.
		int digitWidth = (int)(0.03f*screenXsize);
		int digitHeight = (int)(0.06f*screenYsize);
		digitSeperator_m = (int)(digitWidth*1.1f);
	 	for(int i=0;i<10;i++){
	 		bitmapDigit_m[i] = Bitmap.createScaledBitmap(bitmapDigit_m[i],digitWidth, digitHeight, true);
	 	}
		
		// The score label shares the digit height, so the digit row drawn at y = scoreHeight_m
		// sits just below it.
		int scoreWidth = (int)(0.2227f*screenXsize);
		scoreHeight_m = digitHeight;
		bitmapScore_m = Bitmap.createScaledBitmap(bitmapScore_m,scoreWidth, scoreHeight_m, true);
		
     	//Set doors center on bitmap according to ratios.
	 	xDoorsCenter_m[0] = (int) (DOOR_ONE_OFFSET_X*screenXsize);
	 	yDoorsCenter_m[0] = (int) (DOOR_ONE_OFFSET_Y*screenYsize);
	 
	 	xDoorsCenter_m[1] = (int) (DOOR_TWO_OFFSET_X*screenXsize);
	 	yDoorsCenter_m[1] = (int) (DOOR_TWO_OFFSET_Y*screenYsize);
	 	
	 	xDoorsCenter_m[2] = (int) (DOOR_THREE_OFFSET_X*screenXsize);
	 	yDoorsCenter_m[2] = (int) (DOOR_THREE_OFFSET_Y*screenYsize);
	 	
	 	xDoorsCenter_m[3] = (int) (DOOR_FOUR_OFFSET_X*screenXsize);
	 	yDoorsCenter_m[3] = (int) (DOOR_FOUR_OFFSET_Y*screenYsize);
	 	
	 	xDoorsCenter_m[4] = (int) (DOOR_FIVE_OFFSET_X*screenXsize);
	 	yDoorsCenter_m[4] = (int) (DOOR_FIVE_OFFSET_Y*screenYsize);
	 	
	 	xDoorsCenter_m[5] = (int) (DOOR_SIX_OFFSET_X*screenXsize);
	 	yDoorsCenter_m[5] = (int) (DOOR_SIX_OFFSET_Y*screenYsize);

	 	// Door hit boxes use a half-side of 10% of screen width on both axes, 48 pixels on a
	 	// 480-wide screen.
	 	touchRadius_m = RADIUS_DOOR_FACTOR*screenXsize;
	}
	
	/**
	 * Tests a square, not a circle, of half-side radius around the centre; bounds are strict, so a
	 * touch exactly on an edge misses.
	 */
	boolean checkButtonTouch(float x,float y,float xCenter,float yCenter,float radius){
		return x>xCenter-radius && x<xCenter+radius && 
				y>yCenter-radius && y<yCenter+radius;
	}
	
	/**
	 * Order sets priority where boxes overlap: scroll up, scroll down, music, sound, then doors; a
	 * door hit returns its loop index directly, and a miss on everything returns TOUCH_NONE.
	 */
	public int checkButton(float x,float y){
		int value;
		
		if (scrollUpEnabled_m && checkButtonTouch(x,y,xScrollUpCenter_m,yScrollUpCenter_m,scrollRadius_m) )		value =  TOUCH_SCROLL_UP;
		else if ( scrollDownEnabled_m && checkButtonTouch(x,y,xScrollDownCenter_m,yScrollDownCenter_m,scrollRadius_m))	value =  TOUCH_SCROLL_DOWN;
		else if ( checkButtonTouch(x,y,xMusicCenter_m,yMusicCenter_m,musicRadius_m) )	value = TOUCH_MUSIC;
		else if ( checkButtonTouch(x,y,xSoundCenter_m,ySoundCenter_m,soundRadius_m) )	value =  TOUCH_SOUND;
		else{
			for(int i=0;i<AdvCalendar.DOORS_PER_SCREEN;i++){
	 			if(checkButtonTouch(x,y,xDoorsCenter_m[i],yDoorsCenter_m[i],touchRadius_m)){
	 				return i;
	 			}
	 		}
			return TOUCH_NONE;
		}
		
		return value;
	}
	
	/**
	 * digits needs at least seven entries, each 0 to 9, since each value indexes bitmapDigit_m;
	 * digit i is drawn at x = digitSeperator_m*i.
	 */
	public void draw(Canvas canvas,Paint paint,boolean musicOn,boolean soundOn,int[] digits){
		
		if(scrollUpEnabled_m) {
			// If a drawing call throws NullPointerException, the trace is logged and the rest of
			// the frame is skipped.
			try{
	         	canvas.drawBitmap(bitmapScrollUp_m, xScrollUpDraw_m, yScrollUpDraw_m, null);		
			}catch(NullPointerException e) {e.printStackTrace(); return;}
		}
		if(scrollDownEnabled_m) {
			try{
	         	canvas.drawBitmap(bitmapScrollDown_m, xScrollDownDraw_m, yScrollDownDraw_m, null);		
			}catch(NullPointerException e) {e.printStackTrace(); return;}
		}
		
		try{
         	canvas.drawBitmap(bitmapScore_m, 0.0f, 0, null);	
		}catch(NullPointerException e) {e.printStackTrace(); return;}
		// A failing digit only stops the digit loop; what is already drawn stays.
		for(int i=0; i<7; i++){
			try{
			 	canvas.drawBitmap(bitmapDigit_m[digits[i]], digitSeperator_m*i, scoreHeight_m, null);		
			}catch(NullPointerException e) {e.printStackTrace(); break;}
		}
	}
	
	/**
	 * Only the scroll arrow bitmaps are dropped; the score and digit images are kept.
	 */
	public void clear() {
		bitmapScrollUp_m = null;
		bitmapScrollDown_m = null;
	}
		
}
