/*
 * Draws a scrolling room behind the game: a wall gradient, a tiled floor, a brick fireplace with a
 * fire, two socks, a strip of lights, a mouse that moves near its hole, and a near layer on top,
 * plus the score digits and a timer needle. loadLevel decodes and scales every bitmap and works
 * out scaled offsets. reset then places each element and creates the fire sprites, so it must run
 * before the first draw. Each frame, updatePhysics advances the fire animation and draw moves each
 * element left by the scroll increment, wrapping it within the background width. setFloorColor
 * recolors the floor and the mouse hole from the pixel copies saved at load.
 */
package com.bralaVex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.common.Sprite;
import com.telneRix.BackgroundMgr;

import java.util.Random;

public class BackgroundBralaVexMgr extends BackgroundMgr{

    static final int FIREPLACE_SHADOW_COLOR = 0x5d000000;
    static final int FIREPLACE_CENTER_COLOR = 0xFFCCCCCC;
    static final int FIREPLACE_MORTAR_COLOR = 0xffBDA089;
    static final int FIREPLACE_SHADOW_WIDTH = 20;
    /**
     * Offsets and sizes from here on are in unscaled units; loadLevel multiplies x values by
     * scalingX_m and y values by scalingY_m to get screen pixels.
     */
    static final int DECORATION_OFFSET_X = 872;
    static final int FIREPLACE_HEIGHT = 192;
    static final int FIREPLACE_LEFT_WIDTH = 148;
    static final int FIREPLACE_RIGHT_WIDTH = 370;
    static final int FIREPLACE_CENTER_OFFSET = 130;
    static final int FIREPLACE_CENTER_WIDTH = 247;
    static final int FIREPLACE_RECT_HEIGHT = 193;
    static final int FIREPLACE_RECT_WIDTH = 231;
    static final int FIRE_OFFSET_X = 940;
    static final int FIRE_OFFSET_Y = 144;
    static final int FIREPLACE_RECT_OFFSET_X = 892;
    static final int FIREPLACE_RECT_OFFSET_Y = 82;
    static final int FIREPLACE_OFFSET_X = 750;
    static final int FIREPLACE_OFFSET_Y = 0;
    static final int BRICK_HEIGHT = 50;
    static final int BRICK_WIDTH = 150;
    static final int BRICK_SEPARATION = 7;
    /**
     * Applied on top of scalingX_m to both fire bitmap dimensions and to the fire sprite scale, so
     * the fire keeps its aspect ratio.
     */
    static final float FIRE_SCALING_FACTOR = 0.6f;
    static final String fireplaceBitmap = "fire_place_biege";
    /**
     * These counts drive every brick loop, so they must match the lengths of the two template
     * arrays (22 right, 16 left).
     */
    static final int NUM_FIREPLACE_BRICKS_RIGHT = 22;
    static final int NUM_FIREPLACE_BRICKS_LEFT = 16;
    static final int SOCK_LEFT_OFFSET_X = 770;
    static final int SOCK_RIGHT_OFFSET_X = 1166;
    static final int BACKGROUND_IMAGE_WIDTH = 1200;
    static final int MOUSE_OFFSET_X = 447;
    static final int MOUSE_OFFSET_Y = 250;
    static final int DECORATION_DRAWABLE = R.drawable.colored_lights;
    static final int SOCK_DRAWABLE = R.drawable.sock;
    static final int MOUSEHOLE_OFFSET_X = 452;
    static final int MOUSEHOLE_OFFSET_Y = 249;
    static final float MOUSE_MOVE_INCREMENT = 0.01f;
    /**
     * Shrinks brick y positions and heights to 94% after vertical scaling, e.g. a 34 px brick at
     * scalingY 1.0 becomes 31 px.
     */
    static final float BRICK_VERTICAL_ADJUSTMENT = 0.94f;

    static final int MOUSE_NORMALIZED_HEIGHT = 28;
    static final int MOUSE_NORMALIZED_WIDTH = 100;
    static final int MOUSE_HOLE_NORMALIZED_HEIGHT = 26;
    static final int MOUSE_HOLE_NORMALIZED_WIDTH = 40;

    // scaling value of different components of the background
    static final float BACKGROUND_FAR_SCREEN_Y_FACTOR = 1.0f;
    /**
     * draw divides the far-layer scroll by this, so at 1.0 the floor scrolls at the same rate as
     * the near layer.
     */
    static final float BACKGROUND_FAR_MOVEMENT_FACTOR = BACKGROUND_FAR_SCREEN_Y_FACTOR;
    static final float BACKGROUND_NEAR_SCREEN_Y_FACTOR = 1.0f;

    static final float MOUSE_HOLE_OFFSET_X_FACTOR = (float) (0.332);
    static final float MOUSE_HOLE_OFFSET_Y_FACTOR = (float) (0.797);
    static final float MOUSE_OFFSET_Y_FACTOR = (float) (0.81);

    /**
     * Copied from GameData in loadLevel; scalingX_m and scalingY_m do most of the scaling, and
     * scaling_m only sizes the fireplace shadow in drawFireplaceLeft.
     */
    float scaling_m;
    float scalingX_m;
    float scalingY_m;

    int screenHeight_m = 0;
    int screenWidth_m = 0;

    Context context_m;
    Resources res_m;
    Paint paint_m;

    int fireplaceLeftWidth_m;
    int fireplaceRightWidth_m;
    int fireplaceHeight_m;
    int fireplaceCenterWidth_m;
    int fireplaceRectHeight_m;
    int fireplaceRectWidth_m;
    /**
     * Screen x where the fireplace and its bricks start, truncated to a whole pixel even though
     * the field is a float.
     */
    float fireplaceLeftOffsetX_m;
    float fireplaceRightOffsetX_m;
    int fireplaceOffsetY_m;
    int fireplaceCenterOffsetX_m;
    int fireplaceCenterOffsetY_m;
    /**
     * Reset value for fireplaceRectXPos_m, the x of the inner fire box.
     */
    int firePlaceRectOffsetX_m;
    int fireplaceRectYPos_m;

    // separate brick collections for the right and the left side of the fireplace
    FireplaceBrick fireplaceBricksRight_m[];
    FireplaceBrick fireplaceBricksLeft_m[];

    /**
     * Left and right parts of the fireplace are drawn as mortar rectangles with brick rectangles
     * on top; these three bitmap fields are not decoded by loadLevel.
     */
    Bitmap fireplaceLeft_m;
    float fireplaceLeftXPos_m;
    float fireplaceRightXPos_m;
    /**
     * Current x positions, which move with the scroll and wrap. loadLevel sets some of them, and
     * reset sets them all again before drawing.
     */
    float fireplaceShadowXPos_m;
    float fireplaceCenterXPos_m;
    float fireplaceRectXPos_m;
    Bitmap fireplaceRight_m;
    Bitmap fireplaceCenter_m;
    Paint fireplacePaint_m;
    Paint fireplaceMortarPaint_m;
    Paint fireplaceShadowPaint_m;
    Paint fireplaceLeftBrickPaint_m;
    Paint fireplaceRightBrickPaint_m;

    // reference colors of the floor and mouse hole bitmaps
    int[] floorRefBitColors_m;
    /**
     * Unmodified pixels of the top half of the floor and of the whole mouse hole, saved at load so
     * that setFloorColor always tints from the originals and repeated calls do not compound.
     */
    int[] mouseHoleRefBitColors_m;

    Bitmap decorationBitmap_m;
    int decorationWidth_m;
    int decorationOffsetX_m;
    /**
     * Set only in reset, so drawDecoration depends on reset having run after loadLevel.
     */
    float decorationXPos_m;
    Bitmap sockBitmap_m;
    int sockWidth_m;

    float floorXPos_m;
    // top color of the wall gradient, taken from the level data
    int wallColorTop_m = 0;
    // bottom color of the wall gradient, taken from the level data
    int wallColorBottom_m = 0;
    /**
     * Inset of the black inner rectangle inside the fire box, derived in loadLevel from the box
     * size.
     */
    int blackRectOffsetX_m;
    int blackRectOffsetY_m;

    Paint wallPaint_m;
    Paint blackPaint_m;

	/**
	 * vertical offset in pixels of the near end of the room
	 */
	public int nearOffsetY_m = 0;

    // sprite for the fire
    Bitmap fireImage_m;
    /**
     * Both fire sprites are created in reset and stay null until then; updatePhysics and drawFire
     * skip them while null.
     */
    Sprite fireLeft_m;
    Sprite fireRight_m;
    int fireOffsetX_m;
    int fireOffsetY_m;

    Bitmap floor_m;
    int floorOffsetX_m;
    int floorOffsetY_m;
    int floorWidth_m;
    int floorHeight_m;
    float sockLeftXoffset_m;
    float sockLeftXPos_m;
    float sockRightXPos_m;

    //Variables for mouse
    float mouseXPos_m;
    float mouseYPos_m;
    /**
     * Horizontal shift of the mouse from mouseXPos_m, limited to plus or minus mouseWidth_m, which
     * makes the mouse peek in and out of its hole.
     */
    float mouseOffsetX_m;
    float mouseHoleOffsetX_m;
    /**
     * Value that reset restores to mouseXPos_m; it is the mouse hole x, not MOUSE_OFFSET_X, so
     * after reset the mouse starts over its hole.
     */
    float mouseOffsetXOrig_m;
    /**
     * Pixels added to mouseOffsetX_m per frame; positive, negative or zero, chosen again whenever
     * mouseMoveTimer_m runs out.
     */
    float mouseMoveIncrement_m;
    int mouseOffsetY_m;
    int mouseHoleOffsetY_m;
    float mouseHoleXPos_m;
    int mouseHoleYPos_m;
    
    /**
     * Milliseconds left until drawMouse picks a new movement step; it starts at 0, so the first
     * frame picks one at once.
     */
    float mouseMoveTimer_m = 0;

    int mouseWidth_m;
    int mouseHoleWidth_m;
    int mouseHoleHeight_m;
    Bitmap mouseHoleImage_m;
    Bitmap mouseImage_m;

    float sockRightXoffset_m;

    Random random_m;

    Sprite spriteTimerNeedle_m;

    /** Variables to handle the on screen timer and score bitmaps*/
    public Bitmap bitmapDigit_m[];
    Bitmap bitmapTimerNeedle_m;
    public Bitmap bitmapTimerFace_m;
    int timerWidth_m;
    int timerHeight_m;
    int timerFaceWidth_m;
    /**
     * Horizontal step between score digits, 1.1 times the digit width, which leaves a small gap
     * between them.
     */
    int digitSeperator_m;
    int displayColor_m;

    static final int SCORE_FONT_SMALL =  20;
    static final int SCORE_FONT_LARGE = 22;

    /**
     * Unscaled brick templates for the right side of the fireplace, relative to the fireplace left
     * edge. loadLevel builds scaled copies with their own paints. The templates have no paint and
     * are never drawn, but reset reads their x values again.
     */
    final FireplaceBrick noramlizedBricksRight_m[] =
    	{      
        // xPos, yPos, width, height, topColor, bottomColor
        new FireplaceBrick ( 157, 0, 75, 34, 0xff240B00, 0xff621000 ),
        new FireplaceBrick ( 236, 0, 75, 34, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 316, 0, 75, 34, 0xff0D0000, 0xff500000 ),
        new FireplaceBrick ( 398, 0, 74, 33, 0xff210000, 0xff510000 ),
        new FireplaceBrick ( 478, 0, 46, 34, 0xff0B0200, 0xff5C0000 ),

        new FireplaceBrick ( 126, 37, 74, 33, 0xff210000, 0xff510000 ),
        new FireplaceBrick ( 207, 37, 75, 34, 0xff0D0000, 0xff500000 ),
        new FireplaceBrick ( 285, 37, 75, 34, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 365, 37, 75, 34, 0xff240B00, 0xff621000 ),
        new FireplaceBrick ( 446, 37, 76, 34, 0xff0B0200, 0xff5C0000 ),

        new FireplaceBrick ( 395, 73, 75, 34, 0xff180000, 0xff510000 ),
        new FireplaceBrick ( 478, 74, 44, 33, 0xff0B0200, 0xff5C0000 ),
        new FireplaceBrick ( 394, 110, 44, 33, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 446, 111, 74, 34, 0xff180000, 0xff510000 ),

        new FireplaceBrick ( 397, 147, 74, 34, 0xff180000, 0xff510000 ),
        new FireplaceBrick ( 479, 147, 45, 33, 0xff240B00, 0xff621000 ),
        new FireplaceBrick ( 396, 184, 44, 33, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 448, 183, 74, 33, 0xff160000, 0xff490000 ),

        new FireplaceBrick ( 393, 220, 74, 33, 0xff180000, 0xff510000 ),
        new FireplaceBrick ( 478, 222, 45, 30, 0xff240B00, 0xff621000 ),
        new FireplaceBrick ( 396, 256, 44, 33, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 448, 256, 74, 33, 0xff160000, 0xff490000 )
        };


    /**
     * Unscaled brick templates for the left side; the small negative x values start a brick
     * slightly left of the fireplace origin.
     */
    final FireplaceBrick noramlizedBricksLeft_m[] =
      {   
        // xPos, yPos, width, height, topColor, bottomColor
        new FireplaceBrick ( -3, 0, 75, 34, 0xff180000, 0xff510000  ),
        new FireplaceBrick ( 76, 0, 75, 34, 0xff0B0200, 0xff5C0000 ),

        new FireplaceBrick ( -2, 37, 46, 34, 0xff0B0200, 0xff5C0000 ),
        new FireplaceBrick ( 46, 37, 75, 34, 0xff180000, 0xff510000  ),

        new FireplaceBrick ( -1, 73, 75, 34, 0xff180000, 0xff510000 ),
        new FireplaceBrick ( 79, 74, 44, 33, 0xff0B0200, 0xff5C0000  ),

        new FireplaceBrick ( -2, 110, 44, 34, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 45, 111, 74, 34,  0xff180000, 0xff510000 ),

        new FireplaceBrick (   -3, 147, 74, 34, 0xff180000, 0xff510000  ),
        new FireplaceBrick (  76, 147, 45, 33, 0xff240B00, 0xff621000  ),

        new FireplaceBrick ( -2, 184, 44, 33, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 45, 183, 74, 33,  0xff160000, 0xff490000 ),

        new FireplaceBrick ( -3, 220, 74, 34, 0xff180000, 0xff510000 ),
        new FireplaceBrick ( 76, 222, 45, 30, 0xff240B00, 0xff621000 ),

        new FireplaceBrick ( -2, 256, 44, 33, 0xff1D0400, 0xff581200 ),
        new FireplaceBrick ( 45, 256, 74, 33, 0xff160000, 0xff490000 )
        };

	/**
	 * Sets up only what does not depend on a level: the ten digit bitmaps decoded without options,
	 * the paints and empty brick arrays. Everything sized for the screen waits for loadLevel.
	 */
	public BackgroundBralaVexMgr(int spriteSize, Resources res, Random random) {
		res_m = res;
		random_m = random;
		bitmapDigit_m = new Bitmap[10];
		bitmapDigit_m[0] = BitmapFactory.decodeResource(res, R.drawable.digit_0);
		bitmapDigit_m[1] = BitmapFactory.decodeResource(res, R.drawable.digit_1);
		bitmapDigit_m[2] = BitmapFactory.decodeResource(res, R.drawable.digit_2);
		bitmapDigit_m[3] = BitmapFactory.decodeResource(res, R.drawable.digit_3);
		bitmapDigit_m[4] = BitmapFactory.decodeResource(res, R.drawable.digit_4);
		bitmapDigit_m[5] = BitmapFactory.decodeResource(res, R.drawable.digit_5);
		bitmapDigit_m[6] = BitmapFactory.decodeResource(res, R.drawable.digit_6);
		bitmapDigit_m[7] = BitmapFactory.decodeResource(res, R.drawable.digit_7);
		bitmapDigit_m[8] = BitmapFactory.decodeResource(res, R.drawable.digit_8);
		bitmapDigit_m[9] = BitmapFactory.decodeResource(res, R.drawable.digit_9);

		// Paint objects are created once here and only reconfigured in loadLevel, so their colors
		// and shaders are replaced per level, not reallocated.
		fireplacePaint_m = new Paint();
		fireplaceMortarPaint_m = new Paint();
		fireplaceShadowPaint_m = new Paint();
		fireplaceShadowPaint_m.setColor( FIREPLACE_SHADOW_COLOR );
		fireplaceBricksLeft_m = new FireplaceBrick[NUM_FIREPLACE_BRICKS_LEFT];
		fireplaceBricksRight_m = new FireplaceBrick[NUM_FIREPLACE_BRICKS_RIGHT];

		blackPaint_m = new Paint();
		blackPaint_m.setColor( Color.BLACK );

		wallPaint_m = new Paint();
	}
    /**
     * Drops the brick arrays and the bitmap references so they can be collected. The brick arrays
     * are only allocated in the constructor, so after this call loadLevel and the draw methods
     * would fail on this instance.
     */
    public void clear()
    {
    	
        for ( int i = 0; i < NUM_FIREPLACE_BRICKS_LEFT; i++ )
            fireplaceBricksLeft_m[ i ] = null;

        for ( int i = 0; i < NUM_FIREPLACE_BRICKS_RIGHT; i++ )
            fireplaceBricksRight_m[ i ] = null;

        fireplaceBricksLeft_m = null;
        fireplaceBricksRight_m = null;

        backgroundImageNear_m = null;
        mouseHoleImage_m = null;
        mouseImage_m = null;
        fireplaceLeft_m = null;
        fireplaceRight_m = null;
        fireplaceCenter_m = null;
        floor_m = null;
        decorationBitmap_m = null;
    }
    /**
     * Advances both fire sprites by the elapsed time using the shared Random; before reset creates
     * them it does nothing.
     */
    public void updatePhysics (double elapsedMs_p)
    {
        if (fireLeft_m != null)
        	fireLeft_m.updateRandom (elapsedMs_p, random_m);
        if (fireRight_m != null)
        	fireRight_m.updateRandom (elapsedMs_p, random_m);
    }


    /**
     * Must run before reset and draw. It reads scaling from gameData, decodes each drawable with
     * inScaled off so outWidth and outHeight are raw resource pixels, and scales each bitmap to
     * the screen. The same options object is reused, so each outWidth/outHeight read refers to the
     * decode just before it.
     */
    public void loadLevel(int level, LevelData ld, int screenWidth_p, int screenHeight_p, GameData gameData, float scaling_p,
			Paint paint_p, Context context) {

		context_m = context;
		paint_m = paint_p;
		
		scaling_m = gameData.scaling_m;
		scalingX_m = gameData.scalingX_m;
		scalingY_m = gameData.scalingY_m;

		screenHeight_m = screenHeight_p;
		screenWidth_m = screenWidth_p;

		lowestPoint_m = ld.lowestPoint_m;
		highestPoint_m = ld.highestPoint_m;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		// Load background for near view
		String packageName = context.getPackageName();
		// The near-layer drawable is looked up by name, built as the level name followed by "_a",
		// through the app package's resources.
		int resID = context.getResources().getIdentifier(
			new StringBuilder(String.valueOf(ld.levelName_m)).append("_a").toString(),
			"drawable", packageName);
		Bitmap tempBitmap = BitmapFactory.decodeResource(res_m, resID,
				options);
		// Raw height from the decode; the near bitmap is stretched to the background width but
		// scaled vertically by scalingY_m, e.g. 400 raw px at scalingY 1.5 becomes 600 px.
		int nearHeight = options.outHeight;

		nearOffsetY_m = ld.nearOffsetY_m;
		nearWidth_m = gameData.backgroundWidth_m;
		nearHeight_m = (int) (nearHeight * scalingY_m);
		backgroundImageNear_m = Bitmap.createScaledBitmap(tempBitmap,
			nearWidth_m, nearHeight_m, true);

        fireplaceLeftWidth_m = (int)(FIREPLACE_LEFT_WIDTH * scalingX_m );
        fireplaceRightWidth_m = (int)(FIREPLACE_RIGHT_WIDTH * scalingX_m );
        fireplaceHeight_m = (int)(FIREPLACE_HEIGHT * scalingY_m );
        fireplaceLeftOffsetX_m = (int)(FIREPLACE_OFFSET_X * scalingX_m );
        // Right part starts one scaled right-part width after the left offset, e.g. at scalingX
        // 2.0: 1500 + 740 = 2240.
        fireplaceRightOffsetX_m = fireplaceLeftOffsetX_m + ( int )( FIREPLACE_RIGHT_WIDTH * scalingX_m );

        fireplaceOffsetY_m = (int)(FIREPLACE_OFFSET_Y * scalingY_m );

        fireplaceRectHeight_m = (int) ( FIREPLACE_RECT_HEIGHT * scalingY_m );
        fireplaceRectWidth_m = (int) ( FIREPLACE_RECT_WIDTH * scalingX_m );

        firePlaceRectOffsetX_m = (int)( FIREPLACE_RECT_OFFSET_X * scalingX_m );
        fireplaceRectYPos_m = (int)( FIREPLACE_RECT_OFFSET_Y * scalingY_m );

        fireplacePaint_m.setColor( FIREPLACE_CENTER_COLOR );
        // Gradient runs from y 0 to the box height in local coordinates; because the box is drawn
        // lower, at fireplaceRectYPos_m, the MIRROR tiling decides which shade falls inside it.
        fireplacePaint_m.setShader( new LinearGradient( 0, 0, 0, fireplaceRectHeight_m, 0xFF444444, 0xFF111111, Shader.TileMode.MIRROR ) );

        fireplaceMortarPaint_m.setColor( FIREPLACE_MORTAR_COLOR );

        // At scaling 1.0 the box is 231 by 193, giving insets of 51 and 55 px, so the black center
        // is about 129 by 83.
        blackRectOffsetX_m = (int) ( fireplaceRectWidth_m / 4.5 );
        blackRectOffsetY_m = (int) (fireplaceRectHeight_m / 3.5 );

		fireImage_m = BitmapFactory.decodeResource(res_m,
			R.drawable.sprite_fire, options);
		// Both dimensions use scalingX_m, unlike most images here, so the fire keeps its aspect
		// ratio on stretched screens.
		fireImage_m = Bitmap.createScaledBitmap(fireImage_m,
			(int) (options.outWidth * scalingX_m * FIRE_SCALING_FACTOR),
			(int) (options.outHeight * scalingX_m * FIRE_SCALING_FACTOR),
			true);

		fireOffsetX_m = (int) (FIRE_OFFSET_X * scalingX_m);
        fireOffsetY_m = (int) (FIRE_OFFSET_Y *  scalingY_m);

		// Left fireplace starts at the fire offset here, while reset later moves it to
		// fireplaceLeftOffsetX_m; only the reset value matters for drawing.
		fireplaceLeftXPos_m = fireOffsetX_m;
        fireplaceRightXPos_m = fireOffsetX_m + fireplaceLeftWidth_m;
        fireplaceShadowXPos_m = fireOffsetX_m -  ( FIREPLACE_SHADOW_WIDTH * scalingX_m );

        // create new fireplace bricks from previously normalized values
        for ( int i = 0; i < NUM_FIREPLACE_BRICKS_LEFT; i++)
            fireplaceBricksLeft_m[ i ] = new FireplaceBrick( noramlizedBricksLeft_m[i], (int) fireplaceLeftOffsetX_m, scalingX_m, scalingY_m );

        for ( int i = 0; i < NUM_FIREPLACE_BRICKS_RIGHT; i++)
            fireplaceBricksRight_m[ i ] = new FireplaceBrick( noramlizedBricksRight_m[i], (int) fireplaceLeftOffsetX_m, scalingX_m, scalingY_m );

        decorationBitmap_m = BitmapFactory.decodeResource(res_m, DECORATION_DRAWABLE, options);
        decorationWidth_m = (int) (options.outWidth * scalingX_m);
        // Decoration height uses scalingX_m, so the image keeps its aspect ratio.
        decorationBitmap_m = Bitmap.createScaledBitmap(decorationBitmap_m, decorationWidth_m, (int) (options.outHeight * scalingX_m), true);
        decorationOffsetX_m = (int) (DECORATION_OFFSET_X * scalingX_m);

        sockBitmap_m = BitmapFactory.decodeResource(res_m, SOCK_DRAWABLE, options);
        sockWidth_m = (int) (options.outWidth * scalingX_m);
        sockBitmap_m = Bitmap.createScaledBitmap(sockBitmap_m, sockWidth_m, (int) (options.outHeight * scalingX_m), true);
        sockLeftXoffset_m = (int) (SOCK_LEFT_OFFSET_X * scalingX_m);
        sockRightXoffset_m = (int) (SOCK_RIGHT_OFFSET_X * scalingX_m);
        sockLeftXPos_m = sockLeftXoffset_m;
        sockRightXPos_m = sockRightXoffset_m;

		// Load floor image
		floorWidth_m = gameData.backgroundWidth_m;
		floor_m = BitmapFactory.decodeResource(res_m, ld.floorBitmapId_m,
			options);
		floor_m = Bitmap.createScaledBitmap(floor_m, floorWidth_m,
			(int) (options.outHeight * scalingY_m), true);
		floorHeight_m = floor_m.getHeight();

        // reference colors of the top half of the floor, the part that gets recolored
        floorRefBitColors_m = new int[floorWidth_m * floorHeight_m/2];
        floor_m.getPixels(floorRefBitColors_m, 0, floorWidth_m, 0, 0, floorWidth_m, floorHeight_m/2);

		floorOffsetX_m = 0;
		// Anchors the floor to the bottom of the screen, e.g. a 720 px screen with a 200 px floor
		// starts it at y 520.
		floorOffsetY_m = screenHeight_p - floorHeight_m;

        wallColorTop_m = ld.wallColorTop_m;
        wallColorBottom_m = ld.wallColorBottom_m;

        mouseHoleImage_m = BitmapFactory.decodeResource(res_m, R.drawable.mouse_hole,options);
        mouseHoleWidth_m = (int) ( options.outWidth * scalingX_m);
        mouseHoleHeight_m = (int) ( options.outHeight * scalingY_m );
        mouseHoleImage_m = Bitmap.createScaledBitmap(mouseHoleImage_m, mouseHoleWidth_m, mouseHoleHeight_m, true);
        // Full copy of the scaled mouse hole, alpha included, for setFloorColor to tint.
        mouseHoleRefBitColors_m = new int[mouseHoleWidth_m * mouseHoleHeight_m];
        mouseHoleImage_m.getPixels( mouseHoleRefBitColors_m, 0, mouseHoleWidth_m, 0,0, mouseHoleWidth_m, mouseHoleHeight_m );

        mouseImage_m = BitmapFactory.decodeResource(res_m, R.drawable.mouse, options);
        mouseImage_m = Bitmap.createScaledBitmap(mouseImage_m, (int) (options.outWidth * scalingX_m), (int)(options.outHeight * scalingY_m), true);

        mouseHoleOffsetX_m = MOUSEHOLE_OFFSET_X * scalingX_m;
        mouseOffsetXOrig_m  = mouseHoleOffsetX_m ;
        mouseHoleOffsetY_m = (int) ( MOUSEHOLE_OFFSET_Y * scalingY_m );
        mouseHoleWidth_m  = mouseHoleImage_m.getWidth();
        mouseOffsetX_m = ( MOUSE_OFFSET_X * scalingX_m );
        mouseOffsetY_m = (int) ( MOUSE_OFFSET_Y * scalingY_m );
        mouseXPos_m = ( MOUSE_OFFSET_X * scalingX_m );
        mouseYPos_m = ( MOUSE_OFFSET_Y * scalingY_m );

        mouseWidth_m = mouseImage_m.getWidth();
		
        // Runs only after paint_m, both reference pixel arrays and the floor and hole sizes are
        // set, since setFloorColor reads all of them.
        setFloorColor( 0, 69, 0 );

		// Init the xPos
        backgroundFarY_m = 0;
		backgroundNearY_m = nearOffsetY_m;
        backgroundFarX_m = 0;
        backgroundNearX_m = 0;
        
        /** Handle the score and time */
        screenHeight_m = screenHeight_p;
        screenWidth_m = screenWidth_p;
        
        // Digits are sized from the screen, not the scaling factors, e.g. 1280 by 720 gives 51 by
        // 57 px digits 56 px apart.
        int digitWidth = (int) (screenWidth_p * 0.04f);
        int digitHeight = (int) (screenHeight_p * 0.08f);
        digitSeperator_m = (int) (digitWidth * 1.1f);
        
        for(int i = 0; i < 10; i++)
        {
        	bitmapDigit_m[i] = Bitmap.createScaledBitmap(bitmapDigit_m[i], digitWidth, digitHeight, true);
        }
        
        int timerWidth = (int) (screenWidth_p * 0.18f);
        int timerHeight = (int) (screenHeight_p * 0.18f);
        
        // Timer face is square, with each side 22.5% of the screen height, e.g. 162 px on a 720 px
        // screen.
        timerFaceWidth_m = (int) (screenHeight_p *  0.225f);
        bitmapTimerFace_m = BitmapFactory.decodeResource(res_m, R.drawable.timer_face);
        bitmapTimerFace_m = Bitmap.createScaledBitmap(bitmapTimerFace_m, timerFaceWidth_m, timerFaceWidth_m, true);

        
        // Load the sprite
        bitmapTimerNeedle_m = BitmapFactory.decodeResource(res_m, R.drawable.sprite_timer_needle);
        bitmapTimerNeedle_m = Bitmap.createScaledBitmap(bitmapTimerNeedle_m, timerWidth, timerHeight, true);
        // Created from the resource id and an XML sprite description; drawStatus later sets its
        // position again, so the position set here is replaced.
        spriteTimerNeedle_m = new Sprite(R.drawable.sprite_timer_needle, R.xml.sprite_timer_needle, scaling_p,  screenWidth_p, context);
        spriteTimerNeedle_m.xPos_m = screenWidth_p *  0.62f;
        spriteTimerNeedle_m.yPos_m = screenHeight_p *  0.85f;

        wallPaint_m.setColor( wallColorTop_m );
        // Wall gradient spans the full screen height from the level top color to its bottom color.
        wallPaint_m.setShader( new LinearGradient( 0, 0, 0, screenHeight_p,  wallColorTop_m, wallColorBottom_m, Shader.TileMode.MIRROR ) );
    }

	/**
	 * Scrolls and paints one frame back to front: wall, floor, left and right fireplace, lights,
	 * mouse, fire, then the near layer. If a step throws NullPointerException, the rest of the
	 * frame is skipped so that the layers above it are not drawn over a gap.
	 */
	public void draw(Canvas canvas_p, int screenMaxX_p, int screenMaxY_p,
			Paint paint_p, float xIncrement_p, float yIncrement_p,
        Toy mainToy_p, boolean showNear_p, BralaVexView.BralaVexThread thread, double elapsedMs_p)
    {
		
		showNear_m = showNear_p;

		// Increments are subtracted, so a positive xIncrement moves the scene left.
		backgroundFarY_m -= yIncrement_p / BACKGROUND_FAR_MOVEMENT_FACTOR;

		backgroundFarX_m -= xIncrement_p / BACKGROUND_FAR_MOVEMENT_FACTOR;
        // Keeps the far x within (-floorWidth_m, floorWidth_m - 1] by adding or removing one
        // width, e.g. width 2400 and x -2405 becomes -5.
        if (backgroundFarX_m < -floorWidth_m)
        	backgroundFarX_m += floorWidth_m;
        else if (backgroundFarX_m > floorWidth_m - 1)
        	backgroundFarX_m -= floorWidth_m;

        // The near layer uses the same increments but wraps by nearWidth_m and also scrolls
        // vertically, starting from nearOffsetY_m.
        backgroundNearX_m -= xIncrement_p;
		backgroundNearY_m -= yIncrement_p;
        if (backgroundNearX_m < -nearWidth_m)
        	backgroundNearX_m += nearWidth_m;
        else if (backgroundNearX_m > nearWidth_m - 1)
        	backgroundNearX_m -= nearWidth_m;

        try {
        // Fills the whole screen with the wall gradient first, which also clears the previous
        // frame.
        canvas_p.drawRect( 0, 0, screenMaxX_p, screenMaxY_p,  wallPaint_m );
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
        // The negated yIncrement is passed to each draw helper, and none of them reads it.
        drawFloor( canvas_p,  screenMaxX_p ,  floorWidth_m , xIncrement_p ,-yIncrement_p , elapsedMs_p);
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
        drawFireplaceLeft( canvas_p,  screenMaxX_p ,  floorWidth_m , xIncrement_p ,-yIncrement_p , elapsedMs_p ) ;
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
        drawFireplaceRight( canvas_p,  screenMaxX_p ,  floorWidth_m , xIncrement_p ,-yIncrement_p , elapsedMs_p ) ;
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
        drawDecoration( canvas_p,  screenMaxX_p ,  floorWidth_m , xIncrement_p ,-yIncrement_p , elapsedMs_p) ;
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
        drawMouse( canvas_p,  screenMaxX_p ,  floorWidth_m , xIncrement_p ,-yIncrement_p , elapsedMs_p );
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
        drawFire( canvas_p,  screenMaxX_p ,  floorWidth_m , xIncrement_p , -yIncrement_p);
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }
		// Draws the near layer once or twice so the screen is always covered. For x <= 0, one copy
		// is enough while its right edge reaches the screen edge, otherwise a second copy follows
		// at x + width, e.g. width 2000, x -1500, screen 800 puts the second copy at 500. For x >
		// 0, a copy at x - width fills the gap on the left.
		if (showNear_p && backgroundImageNear_m != null) {
			if (backgroundNearX_m <= 0) {
				if (backgroundImageNear_m.getWidth() + backgroundNearX_m >= screenMaxX_p) {
					try {
						canvas_p.drawBitmap(backgroundImageNear_m,
								backgroundNearX_m, backgroundNearY_m, null);
					}
					catch(NullPointerException npe)
					{
						npe.printStackTrace();
					}
				} else {
					try {
						canvas_p.drawBitmap(backgroundImageNear_m,
								backgroundNearX_m, backgroundNearY_m, null);
						canvas_p.drawBitmap(
								backgroundImageNear_m,
								nearWidth_m + backgroundNearX_m,
								backgroundNearY_m, null);
					}
					catch(NullPointerException npe)
					{
						npe.printStackTrace();
					}
				}
			} else {
				try {
				canvas_p.drawBitmap(backgroundImageNear_m, backgroundNearX_m,
						backgroundNearY_m, null);
				canvas_p.drawBitmap(backgroundImageNear_m, backgroundNearX_m
						- nearWidth_m, backgroundNearY_m,
						null);
				} catch(NullPointerException npe)
				{
					npe.printStackTrace();
				}
			}
		}
    }

	/**
	 * Draws exactly six score digits, so scoreDigit must hold at least six entries, each 0 to 9,
	 * since each value indexes bitmapDigit_m. When drawTime is set it also draws the timer face
	 * centered vertically at the left edge with the needle over it.
	 */
	public void drawStatus(int screenMaxX, int screenMaxY, int scoreDigit[],
			float levelTime, boolean drawTime, Canvas canvas_m) {
		for (int i = 0; i < 6; i++) {
			try {
				canvas_m.drawBitmap(bitmapDigit_m[scoreDigit[i]],
					(float) (screenMaxX * 0.082)
					+ (digitSeperator_m * i),
					(float) (screenMaxY * 0.89),
					null);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				return;
			}
		}

		if (drawTime == true) {
        // The needle is placed at 1/200 of the screen width, centered vertically on the same line
        // as the face.
        spriteTimerNeedle_m.xPos_m = screenMaxX/200;
        spriteTimerNeedle_m.yPos_m = screenMaxY/2    -   spriteTimerNeedle_m.height_m / 2;
        
        try {
        	canvas_m.drawBitmap(bitmapTimerFace_m, 0, screenMaxY/2 - timerFaceWidth_m/2, null);
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }
        
        // Needle angle falls 60 degrees per unit of levelTime from 90, e.g. levelTime 0.5 gives 60
        // and levelTime 1.5 gives 0.
        int angle = 90 - (int) (levelTime * 60);
        if (spriteTimerNeedle_m != null)
        	spriteTimerNeedle_m.rotate(0, angle);
        spriteTimerNeedle_m.draw(canvas_m);
		}
	}

    /**
     * Only the left fire is scrolled and wrapped; the right fire copies its x each frame, so the
     * two animations always overlap at one position.
     */
    public void drawFire( Canvas canvas_p, int screenMaxX_p, int backgroundMax,
        float xIncrement_p, float yIncrement_p )
    {
        if (fireLeft_m != null)
        {
        fireLeft_m.xPos_m -= xIncrement_p;
        // Same wrap as the other elements: positions stay between screenMaxX_p - backgroundMax and
        // backgroundMax - width, e.g. background 2400 and screen 800 allow -1600 up to 2400 minus
        // the width; past -1600 one background width is added, so the element comes back in from
        // the right.
        if (fireLeft_m.xPos_m > (backgroundMax - fireLeft_m.width_m))
        	fireLeft_m.xPos_m -= backgroundMax;
        else if (fireLeft_m.xPos_m < (screenMaxX_p - backgroundMax))
        	fireLeft_m.xPos_m += backgroundMax;
        fireLeft_m.draw(canvas_p);

        if (fireRight_m != null)
        {
        	fireRight_m.xPos_m = fireLeft_m.xPos_m;
        	fireRight_m.draw(canvas_p);
        }
        }
    }

	/**
	 * Tiles the floor horizontally by the same one-or-two-copy rule as the near layer, using the
	 * far x that draw has already wrapped; the floor y stays fixed at floorOffsetY_m.
	 */
	public void drawFloor(Canvas canvas_p, int screenMaxX_p,
			int backgroundMax, float xIncrement_p, float yIncrement_p, double elapsedMs_p) {
		if (backgroundFarX_m <= 0) {
			if (floorWidth_m + backgroundFarX_m >= screenMaxX_p) {
				try {
					canvas_p.drawBitmap(floor_m, backgroundFarX_m,
						floorOffsetY_m, null);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			} else {
				try {
					canvas_p.drawBitmap(floor_m, backgroundFarX_m,
						floorOffsetY_m, null);
					canvas_p.drawBitmap(floor_m, floorWidth_m
						+ backgroundFarX_m, floorOffsetY_m, null);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		} else {
			try {
				canvas_p.drawBitmap(floor_m, backgroundFarX_m, floorOffsetY_m,
					null);
				canvas_p.drawBitmap(floor_m, backgroundFarX_m - floorWidth_m,
					floorOffsetY_m, null);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
    }

	/**
	 * The lights are drawn at y 0 and scroll only horizontally, wrapping like the other elements.
	 */
	public void drawDecoration(Canvas canvas_p, int screenMaxX_p,
			int backgroundMax, float xIncrement_p, float yIncrement_p, double elapsedMs_p) {
        decorationXPos_m -= xIncrement_p;
        if (decorationXPos_m > (backgroundMax - decorationWidth_m))
        	decorationXPos_m -= backgroundMax;
        else if (decorationXPos_m < (screenMaxX_p - backgroundMax))
        	decorationXPos_m += backgroundMax;

		try {
			canvas_p.drawBitmap(decorationBitmap_m, decorationXPos_m, 0, null);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
    }

	/**
	 * Draws the shadow strip, then the mortar rectangle, then each left brick, then the left sock.
	 * Each element keeps its own x and wraps on its own width, so they stay aligned only while
	 * they wrap on the same frames.
	 */
	public void drawFireplaceLeft(Canvas canvas_p, int screenMaxX_p,
			int backgroundMax, float xIncrement_p, float yIncrement_p, double elapsedMs_p) {
        fireplaceShadowXPos_m -=  xIncrement_p;
        // Shadow x wraps on the shadow width, scaled by scaling_m, rather than on a bitmap width.
        if (fireplaceShadowXPos_m > backgroundMax - ( FIREPLACE_SHADOW_WIDTH * scaling_m ))
        	fireplaceShadowXPos_m -= backgroundMax;
        else if (fireplaceShadowXPos_m < screenMaxX_p - backgroundMax)
        	fireplaceShadowXPos_m += backgroundMax;
		try {
			// Shadow runs from its own x to the shadow width past the left fireplace edge, and
			// from the fireplace top down to the fire box top plus the fireplace height.
			canvas_p.drawRect(fireplaceShadowXPos_m, fireplaceOffsetY_m,
				fireplaceLeftXPos_m + (FIREPLACE_SHADOW_WIDTH * scaling_m),
				fireplaceRectYPos_m
					+ fireplaceHeight_m, fireplaceShadowPaint_m);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			return;
		}

        fireplaceLeftXPos_m -=  xIncrement_p;
        if (fireplaceLeftXPos_m > backgroundMax - fireplaceLeftWidth_m)
        	fireplaceLeftXPos_m -= backgroundMax;
        else if (fireplaceLeftXPos_m < screenMaxX_p - backgroundMax)
        	fireplaceLeftXPos_m += backgroundMax;

		try {
			canvas_p.drawRect(fireplaceLeftXPos_m, fireplaceOffsetY_m,
				fireplaceLeftXPos_m + fireplaceLeftWidth_m,
				fireplaceRectYPos_m
					+ fireplaceHeight_m, fireplaceMortarPaint_m);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			return;
		}

			// Every brick is moved and wrapped on its own width, so a brick may wrap one frame
			// before or after its neighbors.
			for (int i = 0; i < NUM_FIREPLACE_BRICKS_LEFT; i++) {

            fireplaceBricksLeft_m[ i ].xPos_m -= xIncrement_p;
				if (fireplaceBricksLeft_m[i].xPos_m > backgroundMax
					- fireplaceBricksLeft_m[i].width_m)
                {
					fireplaceBricksLeft_m[i].xPos_m -= backgroundMax;
                }
				else if (fireplaceBricksLeft_m[i].xPos_m < screenMaxX_p
					- backgroundMax)
                {
					fireplaceBricksLeft_m[i].xPos_m += backgroundMax;
                }
                try {
				// Each brick fills with its own vertical gradient paint built in the
				// FireplaceBrick scaling constructor; the template bricks have no paint.
				canvas_p.drawRect(fireplaceBricksLeft_m[ i ].xPos_m,
					fireplaceBricksLeft_m[ i ].yPos_m,
					fireplaceBricksLeft_m[ i ].xPos_m + fireplaceBricksLeft_m[ i ].width_m,
					fireplaceBricksLeft_m[ i ].yPos_m + fireplaceBricksLeft_m[ i ].height_m,
					fireplaceBricksLeft_m[ i ].brickPaint_m );
                }  catch(NullPointerException npe)
                {
                	npe.printStackTrace();
                	return;
                }
            }

        // draw the sock for the left one
        sockLeftXPos_m -= xIncrement_p;
        if (sockLeftXPos_m > (backgroundMax - sockWidth_m))
        	sockLeftXPos_m -= backgroundMax;
        else if (sockLeftXPos_m < (screenMaxX_p - backgroundMax))
        	sockLeftXPos_m += backgroundMax;

		try {
			canvas_p.drawBitmap(sockBitmap_m, sockLeftXPos_m, 0, null);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
    }
    /**
     * Draws the right mortar rectangle, its bricks, the right sock, then the fire box with its
     * black inner rectangle. The fire box is drawn last so it covers the bricks where they
     * overlap.
     */
    public void drawFireplaceRight( Canvas canvas_p, int screenMaxX_p, int backgroundMax,
        float xIncrement_p, float yIncrement_p, double elapsedMs_p)
    {
        fireplaceRightXPos_m -=  xIncrement_p;
        if (fireplaceRightXPos_m > backgroundMax - fireplaceRightWidth_m)
        	fireplaceRightXPos_m -= backgroundMax;
        else if (fireplaceRightXPos_m < screenMaxX_p - backgroundMax)
        	fireplaceRightXPos_m += backgroundMax;

		try {
			canvas_p.drawRect(fireplaceRightXPos_m, fireplaceOffsetY_m,
				fireplaceRightXPos_m + fireplaceRightWidth_m,
				fireplaceRectYPos_m
					+ fireplaceHeight_m, fireplaceMortarPaint_m);
		}  catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }
			for (int i = 0; i < NUM_FIREPLACE_BRICKS_RIGHT; i++) {

            fireplaceBricksRight_m[ i ].xPos_m -= xIncrement_p;
				if (fireplaceBricksRight_m[i].xPos_m > backgroundMax
					- fireplaceBricksRight_m[i].width_m)
                {
					fireplaceBricksRight_m[i].xPos_m -= backgroundMax;
                }
				else if (fireplaceBricksRight_m[i].xPos_m < screenMaxX_p
					- backgroundMax)
                {
					fireplaceBricksRight_m[i].xPos_m += backgroundMax;
                }
                try {
				canvas_p.drawRect(fireplaceBricksRight_m[ i ].xPos_m,
					fireplaceBricksRight_m[ i ].yPos_m,
					fireplaceBricksRight_m[ i ].xPos_m + fireplaceBricksRight_m[ i ].width_m,
					fireplaceBricksRight_m[ i ].yPos_m + fireplaceBricksRight_m[ i ].height_m,
					fireplaceBricksRight_m[ i ].brickPaint_m );
                }  catch(NullPointerException npe)
                {
                	npe.printStackTrace();
                	return;
                }
            }

        // draw the sock for the right one
        sockRightXPos_m -= xIncrement_p;
        if (sockRightXPos_m > (backgroundMax - sockWidth_m))
        	sockRightXPos_m -= backgroundMax;
        else if (sockRightXPos_m < (screenMaxX_p - backgroundMax))
        	sockRightXPos_m += backgroundMax;

		try {
			canvas_p.drawBitmap(sockBitmap_m, sockRightXPos_m, 0, null);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			return;
		}

        // fireplaceRectXPos_m is first set in reset; it wraps on the box width like the other
        // elements.
        fireplaceRectXPos_m -=  xIncrement_p;
        if (fireplaceRectXPos_m > backgroundMax - fireplaceRectWidth_m)
        	fireplaceRectXPos_m -= backgroundMax;
        else if (fireplaceRectXPos_m < screenMaxX_p - backgroundMax)
        	fireplaceRectXPos_m += backgroundMax;

        try {
		canvas_p.drawRect( fireplaceRectXPos_m, fireplaceRectYPos_m, fireplaceRectXPos_m + fireplaceRectWidth_m, fireplaceRectYPos_m + fireplaceRectHeight_m,
            fireplacePaint_m );
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }

        try {
		// Inner black rectangle is inset by blackRectOffsetX_m and blackRectOffsetY_m on every
		// side.
		canvas_p.drawRect( fireplaceRectXPos_m + blackRectOffsetX_m, fireplaceRectYPos_m + blackRectOffsetY_m,
            fireplaceRectXPos_m + fireplaceRectWidth_m - blackRectOffsetX_m , fireplaceRectYPos_m + fireplaceRectHeight_m - blackRectOffsetY_m, blackPaint_m );
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        	return;
        }
    }

	/**
	 * Moves the mouse on a random timer and draws it before its hole, so the hole covers the mouse
	 * where they overlap.
	 */
	public void drawMouse(Canvas canvas_p, int screenMaxX_p, int backgroundMax,
			float xIncrement_p, float yIncrement_p, double elapsedMs_p) {
        // Subtracts the elapsed time; once below zero a new step is chosen and the timer is reset
        // to a random 0 to 1999 ms.
        mouseMoveTimer_m -= elapsedMs_p;
        
        if ( mouseMoveTimer_m < 0 )
        {
			// Steps through a cycle: a zero step becomes positive, any step while the offset is
			// above zero becomes negative, and otherwise the step becomes zero. The size is 0.01
			// times that frame's elapsed ms, e.g. 16 ms gives 0.16 px per frame, and it is kept
			// until the next change.
			if (mouseMoveIncrement_m == 0)
				mouseMoveIncrement_m = (float) (MOUSE_MOVE_INCREMENT*elapsedMs_p);
			else if (mouseOffsetX_m > 0)
				mouseMoveIncrement_m = (float) (-MOUSE_MOVE_INCREMENT*elapsedMs_p);
			else	
				mouseMoveIncrement_m = 0;
				
        	// wait a random time before the next mouse movement change
        	mouseMoveTimer_m = random_m.nextInt(2000);
        }
        
        mouseOffsetX_m += mouseMoveIncrement_m;
        // Limits the peek to one mouse width either way from mouseXPos_m.
        if (mouseOffsetX_m < -mouseWidth_m)
        	mouseOffsetX_m = -mouseWidth_m;
        if (mouseOffsetX_m > mouseWidth_m)
        	mouseOffsetX_m = mouseWidth_m;
        
        mouseXPos_m -=   xIncrement_p;
        // Wrap test uses the drawn position, base x plus the truncated offset, so the mouse wraps
        // when it is visibly out of range.
        if ( mouseXPos_m + (int) (mouseOffsetX_m) > (backgroundMax - mouseWidth_m ))
        	mouseXPos_m -= backgroundMax;
        else if (mouseXPos_m + (int) (mouseOffsetX_m)< (screenMaxX_p - backgroundMax))
        	mouseXPos_m += backgroundMax;

        canvas_p.drawBitmap( mouseImage_m, mouseXPos_m + (int) (mouseOffsetX_m), mouseYPos_m, null );

        // The hole scrolls on its own x, set by reset, and never moves relative to the scene.
        mouseHoleXPos_m -=   xIncrement_p;
        if (mouseHoleXPos_m > (backgroundMax - mouseHoleWidth_m))
        	mouseHoleXPos_m -= backgroundMax;
        else if (mouseHoleXPos_m < (screenMaxX_p - backgroundMax))
        	mouseHoleXPos_m += backgroundMax;

        try {
            canvas_p.drawBitmap( mouseHoleImage_m, mouseHoleXPos_m, mouseHoleYPos_m, null );        	
           
        } catch(NullPointerException npe)
        {
        	npe.printStackTrace();
        }
        
    }

	/**
	 * Tints by multiplying each red, green and blue channel by the given 0 to 255 value over 255.
	 * The source is always the saved reference pixels, so calls replace each other rather than
	 * adding up. Example: pixel 0xFF806040 with (0, 69, 0) gives green 96*69/255 = 25.97,
	 * truncated to 25, so 0xFF001900.
	 */
	public void setFloorColor(int red_p, int green_p, int blue_p) {

		// paint_m is used only here and must already be set, which loadLevel does before calling
		// this.
		paint_m.setAntiAlias(true);

        // tint the top half of the floor and the mouse hole with the given color
		int pixelColor;
		int pixelRed;
		int pixelGreen;
		int pixelBlue;
        int rInt;
        int gInt;
        int bInt;
        int aInt;
		float rFloat;
		float gFloat;
		float bFloat;

		// Output buffer covers the same top half of the floor as floorRefBitColors_m, so the
		// bottom half of the floor keeps its loaded colors.
		int newData[] = new int[ floorWidth_m * (floorHeight_m/2) ];
        for ( int i = 0; i < floorWidth_m; i++)
            for (int j = 0; j < floorHeight_m/2; j++ )
            {

            // The buffer is row-major with stride floorWidth_m, so pixel (i, j) is at floorWidth_m
            // * j + i in both arrays.
            pixelColor = floorRefBitColors_m[ floorWidth_m * j + i ];
            pixelRed = 0x00FF0000;
            pixelGreen = 0x0000FF00;
            pixelBlue = 0x000000FF;

            rInt = (pixelColor & pixelRed );
            // Masking and dividing by 0x10000 shifts red down to 0 to 255; red, green and blue
            // masks never include the sign bit, so the division is exact.
            rInt = rInt / 0x10000;
            gInt =  (pixelColor & pixelGreen);
            gInt = gInt / 0x100;
            bInt = pixelColor & pixelBlue;

            rFloat = red_p;
            gFloat = green_p;
            bFloat = blue_p ;

            rInt = (int)( ((float)rInt * rFloat) / 0xFF );
            gInt = (int)( ((float)gInt * gFloat) / 0xFF );
            bInt = (int)( ((float)bInt * bFloat) / 0xFF );

            // the floor is always fully opaque
            pixelColor = 0xFF000000 + rInt* 0x10000 + gInt * 0x100 + bInt;

            newData[ floorWidth_m * j + i ]  = pixelColor;
            }

        try
        {
        // setPixels throws IllegalStateException on an immutable bitmap; in that case the mouse
        // hole is left untinted too.
        floor_m.setPixels(newData, 0, floorWidth_m, 0, 0, floorWidth_m, floorHeight_m/2);
        }
        catch (IllegalStateException e)
        {
        	e.printStackTrace();
        	return;
        }

        newData = new int[ mouseHoleWidth_m * mouseHoleHeight_m ];

        for ( int i = 0; i < mouseHoleWidth_m; i++)
            for (int j = 0; j < mouseHoleHeight_m; j++ )
            {

            pixelColor = mouseHoleRefBitColors_m[ mouseHoleWidth_m * j + i ];
            pixelRed = 0x00FF0000;
            pixelGreen = 0x0000FF00;
            pixelBlue = 0x000000FF;

            // Alpha is kept. The masked value can be negative, but dividing by 0x1000000 is exact,
            // so multiplying back later restores the same top byte, e.g. 0xFF000000 becomes -1 and
            // -1 * 0x1000000 is 0xFF000000 again.
            aInt = (pixelColor & 0xFF000000 );
            aInt = aInt / 0x1000000;
            rInt = (pixelColor & pixelRed );
            rInt = rInt / 0x10000;
            gInt =  (pixelColor & pixelGreen);
            gInt = gInt / 0x100;
            bInt = pixelColor & pixelBlue;

            rFloat = red_p;
            gFloat = green_p;
            bFloat = blue_p ;

            rInt = (int)(  ((float)rInt * rFloat) / 0xFF  );
            gInt = (int)( ((float)gInt * gFloat) / 0xFF  );
            bInt = (int)( ((float) bInt * bFloat)/ 0xFF   );

            pixelColor = aInt * 0x1000000 + rInt* 0x10000 + gInt * 0x100 + bInt;

            newData[ mouseHoleWidth_m * j + i ]  = pixelColor;
            }

        // The whole hole is rewritten; it stays the same size because mouseHoleWidth_m equals the
        // scaled bitmap width.
        mouseHoleImage_m.setPixels(newData, 0, mouseHoleWidth_m, 0, 0, mouseHoleWidth_m, mouseHoleHeight_m);

    }

    /**
     * Puts every scrolling element at its start position and creates new fire sprites, so it needs
     * loadLevel's bitmaps and offsets. It must run before the first draw, since the hole, lights
     * and fire box positions are set nowhere else.
     */
    public void reset()
    {
        backgroundFarX_m = 0;
        backgroundNearX_m = 0;

        mouseHoleXPos_m = mouseHoleOffsetX_m;
		mouseHoleYPos_m = mouseHoleOffsetY_m;
		mouseOffsetX_m = 0;
		mouseXPos_m = mouseOffsetXOrig_m;
		mouseYPos_m = mouseOffsetY_m;
		floorXPos_m = 0;

		// Both fire sprites share one bitmap and XML description and differ only in their starting
		// animation.
		fireLeft_m = new Sprite(fireImage_m, R.xml.sprite_fire,
			scalingX_m * FIRE_SCALING_FACTOR, screenWidth_m, context_m);
        fireRight_m = new Sprite(fireImage_m, R.xml.sprite_fire, scalingX_m * FIRE_SCALING_FACTOR, screenWidth_m, context_m);

        fireLeft_m.setCurrentAnimation("norm_left", false);
        fireRight_m.setCurrentAnimation("norm_right", false);

        fireLeft_m.xPos_m = fireOffsetX_m;
        fireLeft_m.yPos_m = fireOffsetY_m;
        fireRight_m.xPos_m = fireLeft_m.xPos_m;
        fireRight_m.yPos_m = fireLeft_m.yPos_m;

        fireplaceLeftXPos_m = fireplaceLeftOffsetX_m;
        fireplaceRightXPos_m = fireplaceLeftOffsetX_m + fireplaceLeftWidth_m;
        fireplaceRectXPos_m = firePlaceRectOffsetX_m;

        // Brick x values are rebuilt from the templates rather than shifted back.
        for ( int i = 0; i < NUM_FIREPLACE_BRICKS_LEFT; i++ )
            fireplaceBricksLeft_m[ i ].xPos_m = noramlizedBricksLeft_m[ i ].xPos_m * scalingX_m  + fireplaceLeftOffsetX_m ;

        for ( int i = 0; i < NUM_FIREPLACE_BRICKS_RIGHT; i++ )
            fireplaceBricksRight_m[ i ].xPos_m = noramlizedBricksRight_m[ i ].xPos_m  * scalingX_m + fireplaceLeftOffsetX_m ;

        sockLeftXPos_m = sockLeftXoffset_m;
        sockRightXPos_m = sockRightXoffset_m;
        // Puts the shadow one scaled shadow width left of the fireplace start, so it sticks out
        // past the fireplace edge.
        fireplaceShadowXPos_m = ( fireplaceLeftOffsetX_m -  ( FIREPLACE_SHADOW_WIDTH * scalingX_m ));
        decorationXPos_m = decorationOffsetX_m;
    }

	/**
	 * One fireplace brick rectangle with a vertical two-color gradient. The plain constructor only
	 * stores template values and leaves brickPaint_m null. The scaling constructor makes a
	 * drawable copy with screen coordinates and its own paint.
	 */
	public class FireplaceBrick {
        public float xPos_m;
        public int yPos_m;
        public int height_m;
        public int width_m;
        public int topColor_m;
        public int bottomColor_m;

        Paint brickPaint_m;
        public FireplaceBrick( int xPos_p, int yPos_p, int width_p, int height_p, int topColor_p, int bottomColor_p ){
            xPos_m = xPos_p;
            yPos_m = yPos_p;
            height_m = height_p;
            width_m = width_p;
            topColor_m = topColor_p;
            bottomColor_m = bottomColor_p;
        }

		/**
		 * Scales a template to screen pixels. Example: template (157, 0, 75, 34) at scalingX 2.0,
		 * scalingY 1.5 and offset 1500 gives x 1814, y 0, width 150, height (int)(34 * 1.5 * 0.94)
		 * = 47.
		 */
		public FireplaceBrick(FireplaceBrick brickToClone, int offsetX_p,
				float scalingX_p, float scalingY_p) {
            xPos_m = (int) ( brickToClone.xPos_m * scalingX_p ) + offsetX_p;
			yPos_m = (int) (brickToClone.yPos_m * scalingY_p
				* BRICK_VERTICAL_ADJUSTMENT);
			height_m = (int) (brickToClone.height_m * scalingY_p
				* BRICK_VERTICAL_ADJUSTMENT);
            width_m = (int) ( brickToClone.width_m * scalingX_p );
            topColor_m = brickToClone.topColor_m;
            bottomColor_m = brickToClone.bottomColor_m;

            brickPaint_m = new Paint();
            brickPaint_m.setColor( 0xFFCCCCCC );
            // Gradient runs over the brick height in local y; bricks are drawn at their own y
            // positions, so MIRROR tiling sets where each brick's colors fall.
            brickPaint_m.setShader( new LinearGradient( 0, 0, 0, height_m, topColor_m, bottomColor_m, Shader.TileMode.MIRROR ) );
        }
    }
}
