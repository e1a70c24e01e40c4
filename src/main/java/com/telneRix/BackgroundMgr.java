package com.telneRix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Keeps three scrolling layers. Each frame, draw() moves the far layer at 1/8 of the scroll, the
 * mid layer at 1/4 and the near layer at the full amount. When a layer's image is narrower than
 * the screen, a second copy is drawn beside it.
 */
public class BackgroundMgr {

	public static final float BASE_BACKGROUND_WIDTH = 1200.0f;
	public static final float BASE_SCREEN_WIDTH = 480.0f;	// minimum screen width
	public static final float LARGE_SCREEN_WIDTH = 800.0f;	// large screen width
	public static final float LARGE_BACKGROUND_WIDTH = 1800.0f;
	// screen width for x large screens
	public static final float EXTRA_LARGE_SCREEN_WIDTH = 1200.0f;
	public static final float EXTRA_LARGE_BACKGROUND_WIDTH = 2200.0f;

	public static final float BASE_SCREEN_HEIGHT = 320.0f; 
	public static final float LARGE_SCREEN_HEIGHT = 480.0f; 

	// Background bitmaps
	public Bitmap backgroundImageNear_m;	// Near background
	public Bitmap backgroundImageMid_m;		// Middle background
	public Bitmap backgroundImageFar_m;		// Far background
	public Bitmap groundImageEdge_m;
	public int bitmapNearResourceId_m;		// near background resource id
	public int bitmapMidResourceId_m;		// middle background resource id
	public int bitmapFarResourceId_m;		// far background resource id
	public int backgroundWidth_m;			// background width

	// Background offsets
	public float backgroundFarX_m = 0;		// x offset of far background
	public float backgroundMidX_m = 0;		// x offset of mid-range background
	public float backgroundNearX_m = 0;		// x offset of near background
	public float backgroundFarY_m = 0;		// y offset of far background
	public float backgroundMidY_m = 0;		// y offset of mid background
	public float backgroundNearY_m = 0;		// y offset of near background

	// Background widths
	public int nearWidth_m;	// width of near background 
	public int midWidth_m;	// width of mid background 
	public int farWidth_m;	// width of far background
	public int farHeight_m;	// height of far background

	// Screen definitions
	public int screenHeight_m;		// height of screen
	public int screenWidth_m;		// width of screen

	// Background details
	protected boolean hasWater_m;
	public int groundOpeningX_m;
	public int groundOpeningWidth_m;
	public int groundTopHeight_m;
	public int groundTopY_m;
	public int groundOpeningOffsetX_m;
	public boolean showNear_m = true;
	public boolean midMovementInSync_m = false;	// keep mid background moving in sync with near backgnd
	public boolean farMovementInSync_m = false;	// keep far background moving in sync with near background
	public int nearHeight_m;
	public boolean hasMidBackground_m = true;	// some levels have a mid background, some do not
	public int midY_m = 0;						// y position of mid background

	public Resources res_m;
	BackgroundBitmapWorkerTask bitmapLoaderTask_m;	// async task to load background images

	// properties used for precipitation and water
	public int precipitationRate_m;
	public boolean hasPrecipitation_m;
	public float nearY_m = 0;				// bottom of screen
	public int waterY_m = 0; 				// y position of water
	public int imageMidHeight_m;
	public int highestPoint_m; 					// highest point that player or baddie can be moved to
	public int lowestPoint_m; 					// lowest point that player or baddie can be moved to
	public int groundBottomLower_m;
	public int groundBottomUpper_m;
	public int groundBitmapWidth_m;

	public int incrementY_m = -2;	// when scrolling for rain (this is the base, the rate will be a multiplier)

	public static final int SPRITE_SIZE_NORMAL = 0;
	public static final int SPRITE_SIZE_LARGE = 1;


	/**
	 * Sets all three layers to the same x offset, so parallax builds up again from this point.
	 */
	public void setPosition( int position ) {

		backgroundFarX_m = position;
		backgroundMidX_m = position;
		backgroundNearX_m = position;
	}


	////////////////////////////////////
	//
	//		D R A W
	//
	////////////////////////////////////
	public void draw( Canvas canvas, int screenMaxX, int screenMaxY,
			Paint paint, float incrementX, float incrementY ) {

		// With precipitation or water, the far layer is moved and drawn by drawSpecial() instead.
		if( !hasPrecipitation_m && !hasWater_m ) {
			if( farMovementInSync_m ) {
				backgroundFarX_m -= incrementX;
			} else 
			{
				// Parallax example: with incrementX 8, far moves 1, mid moves 2 and near moves 8.
				backgroundFarX_m -= (incrementX / 8);	// increment far background when scrolling
			}
			// Wraps the offset back into about [-farWidth_m, farWidth_m - 1]. This only holds
			// while one frame's increment is smaller than the width.
			if( backgroundFarX_m < -farWidth_m ) backgroundFarX_m += farWidth_m;
			else
				if( backgroundFarX_m > farWidth_m - 1 ) backgroundFarX_m -= farWidth_m;
		}

		if( midMovementInSync_m ) {
			backgroundMidX_m -= incrementX;
		} else 
		{
			backgroundMidX_m -= (incrementX / 4);	// increment mid background when scrolling
		}
		if( backgroundMidX_m < -midWidth_m ) backgroundMidX_m += midWidth_m;
		else
			if( backgroundMidX_m > midWidth_m - 1 ) backgroundMidX_m -= midWidth_m;

		// increment near background depending upon rate of movement 
		backgroundNearX_m -= incrementX;	
		if( backgroundNearX_m < -nearWidth_m ) backgroundNearX_m += nearWidth_m;
		else
			if( backgroundNearX_m > nearWidth_m - 1 ) backgroundNearX_m -= nearWidth_m;


		////////// D R A W   F A R    B A C K G R O U N D /////////////

		if( !hasPrecipitation_m && !hasWater_m) {
			if( backgroundFarX_m <= 0 ) {	// is background scrolled off to the left
				// Example: width 1200, offset -900, screen 480. Only 300 pixels are visible, so a
				// second copy is drawn at x 300.
				if( backgroundImageFar_m != null && backgroundImageFar_m.getWidth() + backgroundFarX_m >= screenMaxX) {
					// backgound image is wide enough to fill the entire window
					try {
						canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m, 0, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						// Returning here skips the mid and near layers for this frame.
						return;
					}
				} else { // background image not wide enough to fill window
					try {				// draw the left part of the screen
						canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m, 0, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return;
					}				// draw the right part of the screen
					try {		
						canvas.drawBitmap( backgroundImageFar_m, farWidth_m + backgroundFarX_m, 0, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return;
					}
				} 
			} else {	// background scrolled partly off to the right
				// A positive offset leaves a gap on the left. It is filled by a copy one width
				// further left.
				try {	// draw the right part
					canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m, 0, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return;
				}
				try {	// draw the left part
					canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m - farWidth_m, 0, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return;
				}
			}
		}


		////////// D R A W   M I D - R A N G E    B A C K G R O U N D /////////////

		if( hasMidBackground_m ) {
			if( backgroundMidX_m <= 0 ) {	// is background scrolled off to the left
				if( backgroundImageMid_m != null && backgroundImageMid_m.getWidth() + backgroundMidX_m >= screenMaxX) {
					// backgound image is wide enough to fill the entire window
					if( hasPrecipitation_m) {
						// With precipitation the mid layer sits at the top of the screen, not at
						// midY_m.
						try {		// draw the entire width of the image at 0,0
							canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m, 0, null );
						} catch( NullPointerException e ) {
							e.printStackTrace();
							return;
						}
					} else {
						try {
							canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m, midY_m, null );
						} catch( NullPointerException e ) {
							e.printStackTrace();
							return;
						}
					}

				} else { // background image not wide enough to fill window
					if( hasPrecipitation_m) {
						try {		// draw at 0,0 the entire width of the image
							canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m, 0, null );
						} catch( NullPointerException e ) {
							e.printStackTrace();
							return;
						}
						try {		// draw the remainder at screen width minus distance scrolled
							canvas.drawBitmap( backgroundImageMid_m, midWidth_m + backgroundMidX_m, 0, null );
						} catch( NullPointerException e ) {
							e.printStackTrace();
							return;
						}
					} else {
						try {				// draw the left part of the screen
							canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m, midY_m, null );
						} catch( NullPointerException e ) {
							e.printStackTrace();
							return;
						}				// draw the right part of the screen
						try {		
							canvas.drawBitmap( backgroundImageMid_m, midWidth_m + backgroundMidX_m, midY_m, null );
						} catch( NullPointerException e ) {
							e.printStackTrace();
							return;
						}
					}
				} 
			} else {	// background scrolled partly off to the right
				if( hasPrecipitation_m) {
					try {	// draw the right part
						canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m, 0, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return;
					}
					try {	// draw the left part
						canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m - midWidth_m, 0, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return;
					}
				} else {
					try {	// draw the right part
						canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m, midY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return;
					}
					try {	// draw the left part
						canvas.drawBitmap( backgroundImageMid_m, backgroundMidX_m - midWidth_m, midY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return;
					}
				}
			}
		}

		////////// D R A W   N E A R    B A C K G R O U N D /////////////

		if( backgroundNearX_m <= 0 ) {	// is background scrolled off to the left 
			if( backgroundImageNear_m != null && backgroundImageNear_m.getWidth() + backgroundNearX_m >= screenMaxX ) {
				// A failure here does not return, because this is the last layer drawn.
				try {								// draw it at curent offset
					canvas.drawBitmap( backgroundImageNear_m, backgroundNearX_m, nearY_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
				}
			} else {
				try {					// draw the left side
					canvas.drawBitmap( backgroundImageNear_m, backgroundNearX_m, nearY_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return;
				}
				try {					// draw the right side
					canvas.drawBitmap( backgroundImageNear_m, nearWidth_m + backgroundNearX_m, nearY_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
				}
			} 

		} else {	// background scrolled partly off to the right
			try {								// draw the right side
				canvas.drawBitmap( backgroundImageNear_m, backgroundNearX_m, nearY_m, null );
			} catch( NullPointerException e ) {
				e.printStackTrace();
				return;
			}
			try {								// draw the left side
				canvas.drawBitmap( backgroundImageNear_m, backgroundNearX_m - nearWidth_m, nearY_m, null );
			} catch( NullPointerException e ) {
				e.printStackTrace();
			}
		}
	}

	/////////////////////////////////////
	//
	//	       D R A W   S P E C I A L
	//
	/////////////////////////////////////
	public boolean drawSpecial( Canvas canvas, int screenMaxX, int screenMaxY, 
			float incrementX ) {

		// incrementY_m is negative, so subtracting it moves the image down. Example: rate 3 adds 6
		// pixels per call.
		if( hasPrecipitation_m ) {
			backgroundFarY_m -= incrementY_m * precipitationRate_m;
			// Same wrap as horizontal scrolling, but on height. The bitmap is scaled to the screen
			// size when it loads.
			if( backgroundFarY_m < -farHeight_m ) backgroundFarY_m += farHeight_m;
			else
				if( backgroundFarY_m > farHeight_m - 1 ) backgroundFarY_m -= farHeight_m;

			if( backgroundFarY_m <= 0 ) {	// is background scrolled off the top of the screen
				if( backgroundImageFar_m != null && backgroundImageFar_m.getHeight() + backgroundFarY_m >= screenMaxY) {
					// backgound image is tall enough to fill the entire window
					try {
						canvas.drawBitmap( backgroundImageFar_m, 0, backgroundFarY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						// Returns false when a bitmap is null, for example before loading has
						// finished.
						return false;
					}
				} else { // background image not tall enough to fill window
					try {				// draw the top part image on the screen
						canvas.drawBitmap( backgroundImageFar_m, 0, backgroundFarY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return false;
					}				// draw the bottom
					try {		
						canvas.drawBitmap( backgroundImageFar_m, 0, farHeight_m + backgroundFarY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return false;
					}
				} 
			} else {	// background scrolled partly off the bottom
				try {	// draw the bottom
					canvas.drawBitmap( backgroundImageFar_m, 0, backgroundFarY_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return false;
				}
				try {	// draw the top
					canvas.drawBitmap( backgroundImageFar_m, 0, backgroundFarY_m - farHeight_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return false;
				}
			}
		}

		if( hasWater_m) {
			// Over water the far layer scrolls at the full increment, with no parallax divisor. It
			// is drawn from waterY_m downward.
			backgroundFarX_m -= incrementX;	
			if( backgroundFarX_m < -farWidth_m ) backgroundFarX_m += farWidth_m;
			else
				if( backgroundFarX_m > farWidth_m - 1 ) backgroundFarX_m -= farWidth_m;

			if( backgroundFarX_m <= 0 ) {	// is background scrolled off to the left
				if( backgroundImageFar_m != null && backgroundImageFar_m.getWidth() + backgroundFarX_m >= screenMaxX) {
					// background image is wide enough to fill the entire window
					try {
						canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m, waterY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return false;
					}
				} else { // background image not wide enough to fill window
					try {				// draw the left part of the screen
						canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m, waterY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return false;
					}				// draw the right part of the screen
					try {		
						canvas.drawBitmap( backgroundImageFar_m, farWidth_m + backgroundFarX_m, waterY_m, null );
					} catch( NullPointerException e ) {
						e.printStackTrace();
						return false;
					}
				} 
			} else {	// background scrolled partly off to the right
				try {	// draw the right part
					canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m, waterY_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return false;
				}
				try {	// draw the left part
					canvas.drawBitmap( backgroundImageFar_m, backgroundFarX_m - farWidth_m, waterY_m, null );
				} catch( NullPointerException e ) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}


	// Determines is a point is on the background.
	// Parameter's coordinates are relative to top left hand corner of screen.
	public boolean hasBeenHit( Point point ) {
		boolean returnVal = false;
		// Points above lowestPoint_m never count as a hit.
		if( point.y >= lowestPoint_m ) {					// bottom of screen is lowest point   
			if( !(point.y - nearY_m >= nearHeight_m ) ) {	// point is not below the ground
				// Converts the screen x into a bitmap x by undoing the scroll offset and wrapping
				// once. Example: offset -300 and point.x 100 give xpos 400.
				int xpos = point.x - (int)backgroundNearX_m;
				if( xpos > nearWidth_m - 1 ) xpos -= nearWidth_m;
				if( xpos < 0 ) xpos += nearWidth_m;
				if( xpos >= 0 && xpos <= nearWidth_m ) {
					// A pixel counts as ground only when its alpha is fully opaque (0xff).
					if( (backgroundImageNear_m.getPixel(xpos, point.y - (int)nearY_m ) & 0xff000000) == 0xff000000 ) {
						// point is on ground
						returnVal = true;
					}
				}
			}
		}

		return returnVal;
	}

	// calls asynch task to load bitmaps
	public void prepareToLoadBitmaps() 
	{
		// Must run before loadBitmaps(). An AsyncTask can execute only once, so every new load
		// needs a fresh task from here.
		bitmapLoaderTask_m = new BackgroundBitmapWorkerTask( this );
	}
	/**
	 * Before this call, set res_m, the three resource ids, the screen sizes, backgroundWidth_m and
	 * nearHeight_m. Also set midY_m, waterY_m and backgroundFarY_m, because the scaling step uses
	 * them.
	 */
	public void loadBitmaps() 
	{
		bitmapLoaderTask_m.execute();
	}

	// ASYNC Task to load background bitmaps
	class BackgroundBitmapWorkerTask extends AsyncTask<Void, Void, Integer> 
	{
		/**
		 * The weak reference lets the manager be collected while a load is still pending. That is
		 * why onPostExecute() checks for null.
		 */
		private final WeakReference<BackgroundMgr> backgroundMgrRef_m;

		public BackgroundBitmapWorkerTask( BackgroundMgr backgroundMgr )
		{
			// Use a WeakReference to the background manager
			backgroundMgrRef_m = new WeakReference<BackgroundMgr>( backgroundMgr );
		}

		// Decode image in background.
		@Override
		protected Integer doInBackground( Void... params)
		{
		    // Runs on a worker thread. It only decodes; all scaling happens in onPostExecute().
		    BackgroundMgr backgroundMgr = backgroundMgrRef_m.get();

			backgroundMgr.backgroundImageNear_m = 
			BitmapFactory.decodeResource( backgroundMgr.res_m,
				backgroundMgr.bitmapNearResourceId_m);    

			backgroundMgr.backgroundImageMid_m = 
				BitmapFactory.decodeResource( backgroundMgr.res_m,
					backgroundMgr.bitmapMidResourceId_m);    
		
			backgroundMgr.backgroundImageFar_m =   
				BitmapFactory.decodeResource( backgroundMgr.res_m,
				backgroundMgr.bitmapFarResourceId_m);  

			// The result value is not used.
			return null;
		}

		// After images have loaded
		@Override
		protected void onPostExecute( Integer params) 
		{
			BackgroundMgr backgroundMgr = backgroundMgrRef_m.get();
			if( backgroundMgr != null )
			{
				if( backgroundMgr.backgroundImageNear_m != null )
				{
					nearWidth_m = backgroundWidth_m;
					backgroundImageNear_m =
						Bitmap.createScaledBitmap( backgroundImageNear_m, backgroundWidth_m, nearHeight_m, true );
				}

				if( backgroundMgr.backgroundImageMid_m != null )
				{
					// A scaled height must be positive, or createScaledBitmap throws. So midY_m,
					// backgroundFarY_m and the computed heights must be above zero here.
					if( hasPrecipitation_m )
					{
						backgroundWidth_m = screenWidth_m;
						// with precipitation the mid background is midY_m high
						if( hasMidBackground_m )
						{	
							backgroundImageMid_m =
								Bitmap.createScaledBitmap( backgroundImageMid_m, backgroundWidth_m, midY_m, true );
						}
					} else if( hasWater_m )
					{
						// Until the end of this method, backgroundFarY_m holds the target height,
						// not an offset. The mid layer is handled before the far layer so it still
						// sees that height.
						backgroundImageMid_m =
							Bitmap.createScaledBitmap( backgroundImageMid_m, backgroundWidth_m, (int)backgroundFarY_m, true );
					} else if( hasMidBackground_m )	// if there is a mid background and no precipitaion
					{
						// Example: screen height 480 and midY_m 200 give a 280-pixel-high mid
						// image.
						int imageMidHeight = screenHeight_m - midY_m;
						backgroundImageMid_m =
							Bitmap.createScaledBitmap( backgroundImageMid_m, backgroundWidth_m, imageMidHeight, true );
					}
					midWidth_m = backgroundWidth_m;
				}

				if( backgroundMgr.backgroundImageFar_m != null )
				{
					if( hasPrecipitation_m )
					{		// precipitation covers the entire screen
						backgroundWidth_m = screenWidth_m;		// precipitation covers the entire screen
						backgroundImageFar_m =
							Bitmap.createScaledBitmap( backgroundImageFar_m, screenWidth_m, screenHeight_m, true );
						farWidth_m = screenWidth_m;
						farHeight_m = screenHeight_m;
					} else if( hasWater_m )
					{
						// The far image fills the space from the water line to the bottom of the
						// screen.
						farHeight_m = screenHeight_m - waterY_m;
						backgroundImageFar_m =
							Bitmap.createScaledBitmap( backgroundImageFar_m, backgroundWidth_m, farHeight_m, true );
						farWidth_m = backgroundWidth_m;
					} else
					{
						farHeight_m = (int)backgroundFarY_m;
						backgroundImageFar_m =
							Bitmap.createScaledBitmap( backgroundImageFar_m, backgroundWidth_m, (int)backgroundFarY_m, true );
						farWidth_m = backgroundWidth_m;
					}
					// From here on, backgroundFarY_m holds the vertical scroll offset.
					backgroundFarY_m = 0;	// Y offset
				}
			}
		}
	}


}
