package com.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.telneRix.Projectile;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

/**
 * Drawable that cuts frames out of one tile sheet, as laid out by an XML animation resource.
 * Collision, rotation and fire points are kept relative to the sprite's top-left (xPos_m, yPos_m)
 * and are already multiplied by the load scaling.
 */
public class Sprite extends Drawable
{
	private Matrix matrix_m;
	float screenScale_m;
	public final static int NUM_COLLISION_POINTS = 4;
	public final static int COLLISION_POINT_BOTTOM = 0;
	public final static int COLLISION_POINT_MIDDLE = 1;
	public final static int COLLISION_POINT_REAR = 2;
	public final static int COLLISION_POINT_TOP = 3;
	public float nextFrameDelay_m = 0.0f;
	//The animation name used to decide which frames to cycle through in animation
	private String currentAnimationName_m = "idle";
	public final static float NO_FRAME_MOTION = -100.0f;
	/**
	 * Counts framerect elements across all animations of the sprite, not per animation. Frames
	 * past the tenth get no entry in widthAnimation_m.
	 */
	public final static int MAX_FRAME_RECT = 10;//Number of different frames in a sprite maximum
	/**
	 * Upper bound on waitDelay_m in update(), in the same units as elapsed.
	 */
	public final static int MAX_WAIT_DELAY = 1;
	
	public int currentFrame_m;
	public float xPos_m;
	public float yPos_m;
	
	int screenMaxX_m = 0;
	/**
	 * Large default, so constructors without a screenMaxY leave bottom culling in draw()
	 * effectively off.
	 */
	int screenMaxY_m = 999999;
	
	public int rotation_m;
	public Bitmap tileSheet_m;
	protected Hashtable<String,AnimationSequence> animations_m;
	public AnimationSequence currentAnimation_m;
	public Rect destRect_m;
	public Rect utilRect_m;
	public FrameInfo currentFrameInfo_m;
	public Paint paint_m;
	private ColorFilter cf_m;//Color filter set through setColorFilter
	private double waitDelay_m = 0.0f;
	public Point[] rotationPoint_m;
	//Flag that tells us whether this sprite has a rotation point.
	public boolean hasRotation_m = false;
	private boolean hasFirePoint_m = false;
	public int rotationIndex_m = 0;//Which rotation point is in use
	public int width_m = 0;
	public int height_m = 0;
	public boolean frameReverse_m = false;
	//An array used to store the different widths of each frames (in case there is more than 1).
	public int widthAnimation_m[];


	//Constructor
	public Sprite(Bitmap tile, int XmlAnimationResourceId, float scaling, int screenMaxX, int screenMaxY, Context context)
	{	
		tileSheet_m = tile;
		widthAnimation_m = new int[MAX_FRAME_RECT];
		// The tile is used as passed in; only the XML coordinates are multiplied by scaling.
		this.loadSprite(XmlAnimationResourceId, scaling, context);
		destRect_m = new Rect();
		utilRect_m = new Rect();
		firePoint_m = new Point(0,0);
		matrix_m = new Matrix();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);//Get the dimensions of the user's display
		wm.getDefaultDisplay().getMetrics(metrics);
		screenScale_m = metrics.scaledDensity;//Scaled density of the display
		//Save the max screen dimension for this sprite.
		screenMaxX_m = screenMaxX;
		screenMaxY_m = screenMaxY;
		paint_m = new Paint();
        paint_m.setDither(true);
        paint_m.setFilterBitmap(true);
	}
	//Constructor
	public Sprite(Bitmap tile, int XmlAnimationResourceId, float scaling, int screenMaxX, Context context)
	{	
		tileSheet_m = tile;
		widthAnimation_m = new int[MAX_FRAME_RECT];
		this.loadSprite(XmlAnimationResourceId, scaling, context);
		destRect_m = new Rect();
		utilRect_m = new Rect();
		firePoint_m = new Point(0,0);
		matrix_m = new Matrix();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);//Get the dimensions of the user's display
		wm.getDefaultDisplay().getMetrics(metrics);
		screenScale_m = metrics.scaledDensity;//Scaled density of the display
		//Save the max screen dimension for this sprite.
		screenMaxX_m = screenMaxX;
		paint_m = new Paint();
        paint_m.setDither(true);
        paint_m.setFilterBitmap(true);
	}
	//Constructor
	public Sprite(int bitmapResourceId, int XmlAnimationResourceId, float scaling, int screenMaxX, int screenMaxY, Context context)
	{	
		widthAnimation_m = new int[MAX_FRAME_RECT];
		// The bitmap decoded here is scaled by the same factor as the XML coordinates, so frame
		// rects line up with it.
		this.loadSprite(bitmapResourceId, XmlAnimationResourceId, scaling, context);
		destRect_m = new Rect();
		utilRect_m = new Rect();
		firePoint_m = new Point(0,0);
		matrix_m = new Matrix();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);//Get the dimensions of the user's display
		wm.getDefaultDisplay().getMetrics(metrics);
		screenScale_m = metrics.scaledDensity;//Scaled density of the display
		//Save the max screen dimension for this sprite.
		screenMaxX_m = screenMaxX;
		screenMaxY_m = screenMaxY;
		paint_m = new Paint();
        paint_m.setDither(true);
        paint_m.setFilterBitmap(true);
	}
	//Constructor
	public Sprite(int bitmapResourceId, int XmlAnimationResourceId, float scaling, int screenMaxX, Context context)
	{	
		widthAnimation_m = new int[MAX_FRAME_RECT];
		this.loadSprite(bitmapResourceId, XmlAnimationResourceId, scaling, context);
		destRect_m = new Rect();
		utilRect_m = new Rect();
		firePoint_m = new Point(0,0);
		matrix_m = new Matrix();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);//Get the dimensions of the user's display
		wm.getDefaultDisplay().getMetrics(metrics);
		screenScale_m = metrics.scaledDensity;//Scaled density of the display
		//Save the max screen dimension for this sprite.
		screenMaxX_m = screenMaxX;
		paint_m = new Paint();
        paint_m.setDither(true);
        paint_m.setFilterBitmap(true);
	}
	//Called to get rid of the memory
	public void clear()
	{
		destRect_m = null;
		utilRect_m = null;
		matrix_m = null;
		firePoint_m = null;
		tileSheet_m = null;
		paint_m = null;
		if (currentAnimation_m != null)
		{
			if (currentAnimation_m.collisions_m != null)
			{
				currentAnimation_m.collisions_m[0] = null;
				currentAnimation_m.collisions_m[1] = null;
				currentAnimation_m.collisions_m[2] = null;
			}
			currentAnimation_m.collisions_m = null;
		}
		currentAnimation_m = null;
		
		widthAnimation_m = null;
		
	}
	//Return the collision rectangle for this sprite depending on its position on the screen.
	public Rect getRect()
	{
		utilRect_m.left = currentAnimation_m.collisionRect_m.left + (int)xPos_m;
		utilRect_m.right = currentAnimation_m.collisionRect_m.right + (int)xPos_m;
		utilRect_m.top = currentAnimation_m.collisionRect_m.top + (int)yPos_m;
		utilRect_m.bottom = currentAnimation_m.collisionRect_m.bottom  + (int)yPos_m;
		return utilRect_m;
	}
	Point firePoint_m;
	
	/**
	 * Recycles the old sheet first, so any other holder of that Bitmap can no longer draw it. With
	 * inScaled false there is no density scaling and only scaling sizes the sheet: 200x100 at 1.5
	 * becomes 300x150.
	 */
	public void setNewTile(int bitmapResourceId, float scaling, Context context)
	{
		if (tileSheet_m != null)
		{
			tileSheet_m.recycle();
		}
		//Load a Bitmap
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		tileSheet_m = BitmapFactory.decodeResource(context.getResources(), bitmapResourceId,opt);
		int width = (int)(opt.outWidth * scaling);
		int height = (int)(opt.outHeight * scaling);
	    tileSheet_m = Bitmap.createScaledBitmap(tileSheet_m, width, height, true);
	}
    /**
     * Same decode-and-scale step as setNewTile, but without recycling a previous sheet.
     */
    public void loadSprite(int imageTileId, int xmlid, float scaling, Context context)
    {
    	//Load a Bitmap
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		tileSheet_m = BitmapFactory.decodeResource(context.getResources(), imageTileId,opt);
		int width = (int)(opt.outWidth * scaling);
		int height = (int)(opt.outHeight * scaling);
	    tileSheet_m = Bitmap.createScaledBitmap(tileSheet_m, width, height, true);
		
	    this.loadSprite(xmlid, scaling, context);
    }
	/**
	 * This routine loads the sprite from a bitmap and an XML definition
	 * that lays out the animation frames for this sprite.
	 * 
	 * It also adds in collision points, rotation points and a fire point
	 * 
	 * @param xmlid
	 * @param scaling
	 * @param context
	 */
    public void loadSprite(int xmlid, float scaling, Context context)
    {
        //LOAD THE XML DATA
    	XmlResourceParser parser = context.getResources().getXml(xmlid);
        // Element names are matched case-insensitively. Each animation's frames and points are
        // collected inside its element and stored only at its end tag. A later animation with the
        // same name replaces the earlier one. Any exception stops parsing and is only logged,
        // leaving whatever was stored so far and possibly no current animation.
        String animationname = "";
        String firstAnimationName = null;
        animations_m = new Hashtable<String,AnimationSequence>();
	    try
	    {
		    int eventType = parser.getEventType();
		    AnimationSequence animationsequence = new AnimationSequence();
		    Point collisionPoint;
		    Point fire = new Point();
		    Point rot0 = new Point();
		    Point rot1 = new Point();
		    FrameInfo frameinfo;
		    Rect rect;
		    Rect colrect;
		    int count = 0;
		    int radiusFireInt = 0;
	        while (eventType!=XmlPullParser.END_DOCUMENT)
	        {
	            switch (eventType)
	            {
	                case XmlPullParser.END_DOCUMENT:
	                	break;
	                case XmlPullParser.START_DOCUMENT:
	                	break;
	                case XmlPullParser.START_TAG:
	                	//CREATE NEW TIMELINE
	                	if (parser.getName().toLowerCase().equals("animation"))
		                {
	                		animationname = parser.getAttributeValue(null, "name");
	                		animationsequence = new AnimationSequence();
	                		// A rotationpoint must come before collisionpoint and firepoint in the
	                		// same animation, because those read rot0, and rot0 is reset to (0,0)
	                		// here at every animation start.
	                		rot0 = new Point();
				       	    rot1 = new Point();
					       	fire = new Point();
	                		animationsequence.name_m = animationname;
	                		animationsequence.sequence_m = new ArrayList<FrameInfo>();
	                		animationsequence.canLoop_m = parser.getAttributeBooleanValue(null, "canLoop", false);
		                }
	                	else if (parser.getName().toLowerCase().equals("framerect"))
	                	{
	                		frameinfo = new FrameInfo();
	                		rect = new Rect();
	                		// Coordinates are scaled and truncated: left="33" at scaling 1.5 gives
	                		// 49.
	                		rect.top = (int) (parser.getAttributeIntValue(null, "top", 0) * scaling);
	                		rect.bottom = (int) (parser.getAttributeIntValue(null, "bottom", 0) * scaling);
	                		rect.left = (int) (parser.getAttributeIntValue(null, "left", 0) * scaling);
	                		rect.right = (int) (parser.getAttributeIntValue(null, "right", 0) * scaling);
	                		// width_m and height_m come from the first framerect in the file only.
	                		// draw() uses them for off-screen culling.
	                		if (this.width_m == 0)
	                			this.width_m = rect.right - rect.left;
	                		if (this.height_m == 0)
	                			this.height_m = rect.bottom - rect.top;
	                		if (count < MAX_FRAME_RECT)
	                			this.widthAnimation_m[count] = rect.right - rect.left;
	                		frameinfo.rect_m = rect;
	                		frameinfo.offsetY_m = (int) (parser.getAttributeIntValue(null, "offsetY", 0) * scaling);
	                		frameinfo.offsetX_m = (int) (parser.getAttributeIntValue(null, "offsetX", 0) * scaling);
	                		// delayNextFrame is in hundredths: 25 gives 0.25.
	                		frameinfo.nextFrameDelay_m = parser.getAttributeIntValue(null, "delayNextFrame", 0) / 100.0f;
	                		animationsequence.sequence_m.add(frameinfo);
	                		count++;
	                	}
	                	else if (parser.getName().toLowerCase().equals("collisionrect"))
	                	{
	                		colrect = new Rect();
	                		colrect.top = (int) (parser.getAttributeIntValue(null, "top", 0) * scaling);
	                		colrect.bottom = (int) (parser.getAttributeIntValue(null, "bottom", 0) * scaling);
	                		colrect.left = (int) (parser.getAttributeIntValue(null, "left", 0) * scaling);
	                		colrect.right = (int) (parser.getAttributeIntValue(null, "right", 0) * scaling);
	                		animationsequence.collisionRect_m = colrect;
	                	}
	                	else if (parser.getName().toLowerCase().equals("collisionpoint"))
	                	{
	                		double x ,y, radiusCollision, angleCollision;
	                		animationsequence.hasCollision_m = true;
	                		// A second collisionpoint element in the same animation replaces all
	                		// four slots.
	                		animationsequence.collisions_m = new Collisions[NUM_COLLISION_POINTS];
	                		//Get the first collision point
	                		collisionPoint = new Point();
					       	collisionPoint.x = (int) (parser.getAttributeIntValue(null, "x1", 0) * scaling);
	        			    collisionPoint.y = (int) (parser.getAttributeIntValue(null, "y1", 0) * scaling);
	        			    //The first rotation point is the pivot for this collision point
	        			    Point rotationPoint = rot0;
	        			    
					       	x = collisionPoint.x - rotationPoint.x;
					       	y = collisionPoint.y - rotationPoint.y;
					       	radiusCollision = Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
					       	angleCollision = Math.atan2(y, x);
	        			    animationsequence.collisions_m[0] = new Collisions(collisionPoint, rotationPoint, radiusCollision, angleCollision);
	        			    //Get the second collision point, which is the rear
	        			    collisionPoint = new Point();
					       	collisionPoint.x = (int) (parser.getAttributeIntValue(null, "x2", 0) * scaling);
	        			    collisionPoint.y = (int) (parser.getAttributeIntValue(null, "y2", 0) * scaling);
	        			    rotationPoint = rot1;
	        			    
					       	//Radius and angle are measured from the first rotation point
					       	x = collisionPoint.x - rot0.x;
					       	y = collisionPoint.y - rot0.y;
					       	radiusCollision = Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
					       	//Deal with the angle (atan does not give correct angle)
					       	angleCollision = Math.atan(y/x);
					       	// atan only covers -90 to 90 degrees, so adding 180 when x is negative
					       	// moves the angle into the left half-plane. For example, (-3,-3) gives
					       	// 45 from atan and 225 after the shift.
					       	if (x < 0)
					       		angleCollision += Math.toRadians(180.0);
	        			    animationsequence.collisions_m[1] = new Collisions(collisionPoint, rotationPoint, radiusCollision, angleCollision);
	        			    //Get the third collision point.
	        			    collisionPoint = new Point();
					       	collisionPoint.x = (int) (parser.getAttributeIntValue(null, "x3", 0) * scaling);
	        			    collisionPoint.y = (int) (parser.getAttributeIntValue(null, "y3", 0) * scaling);
	        			    rotationPoint = rot0;
	        			    
					       	x = collisionPoint.x - rotationPoint.x;
					       	y = collisionPoint.y - rotationPoint.y;
					       	radiusCollision = Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
					       	angleCollision = Math.atan2(y, x);
	        			    animationsequence.collisions_m[2] = new Collisions(collisionPoint, rotationPoint, radiusCollision, angleCollision);
	        			    //Now add collision point that is always (RotationPoint,RotationPoint)
	        			    animationsequence.collisions_m[3] = new Collisions(rot0, rot0, 0.0, 0.0);
	                	}
	                	else if (parser.getName().toLowerCase().equals("firepoint"))
	                	{
	                		// hasFirePoint_m is sprite-wide. Once any animation has a firepoint,
	                		// rotate() reads the current animation's fire data, which must then
	                		// exist.
	                		hasFirePoint_m = true; 
	                		fire.x = (int) (parser.getAttributeIntValue(null, "x", 0) * scaling);
				            fire.y = (int) (parser.getAttributeIntValue(null, "y", 0) * scaling);
				            // rotate() overwrites this Point's coordinates, so the XML position
				            // survives only through radiusFire_m and angleFire_m.
				            animationsequence.firePoint_m = fire;
	        			    double x = fire.x - rot0.x;
	        			    double y = fire.y - rot0.y;
	        			    animationsequence.radiusFire_m = Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2)));
				            animationsequence.angleFire_m = Math.atan2(y, x);
				            Integer anIn = new Integer((int)Math.toDegrees(animationsequence.angleFire_m));
				            anIn = new Integer((int)Math.toDegrees(animationsequence.angleFire_m));
				            radiusFireInt = (int)animationsequence.radiusFire_m;
	                	}
	                	else if (parser.getName().toLowerCase().equals("rotationpoint"))
	                	{
	                		hasRotation_m = true; 
	                		rot0 = new Point();
	                		rot0.x = (int) (parser.getAttributeIntValue(null, "x1", 0) * scaling);
				            rot0.y = (int) (parser.getAttributeIntValue(null, "y1", 0) * scaling);
				            rot1 = new Point();
				            rot1.x = (int) (parser.getAttributeIntValue(null, "x2", 0) * scaling);
				            rot1.y = (int) (parser.getAttributeIntValue(null, "y2", 0) * scaling);
				            // Replaced on every rotationpoint element with copies of its points;
				            // setCurrentAnimation copies the current animation's points into them.
				            rotationPoint_m = new Point[2];
				            rotationPoint_m[0] = new Point(rot0);
				            rotationPoint_m[1] = new Point(rot1);
	                		//Save them in this sequence.
	                		animationsequence.rotationPoint0_m = rot0; 
	                		animationsequence.rotationPoint1_m = rot1; 
	                	}
	                	break;
	                case XmlPullParser.END_TAG:
	                	if (parser.getName().toLowerCase().equals("animation"))
		                {
	                		// Hashtable rejects a null key, so an animation without a name
	                		// attribute throws here and ends parsing.
	                		animations_m.put(animationname,animationsequence);
	                		if (firstAnimationName == null)
	                			firstAnimationName = animationname;
		                }
	                	break;
	            }
	            eventType = parser.next();
	        }
	        //by default set the current animation to the first one defined in the file.
	    	this.setCurrentAnimation(firstAnimationName, false);
	    }
	    catch (Exception e)
	    {
	        String spriteString = context.getString(xmlid);
	    	Log.e("SPRITE LOAD ERROR", "ERROR IN SPRITE CODE:" + e.toString() + " " + spriteString + " " + parser.getName());
	    }
	    parser.close();
    }
	@Override
	public void draw(Canvas canvas)
	{
		//If this sprite is off the screen then don't draw it.
		if (xPos_m > screenMaxX_m || xPos_m < -width_m || yPos_m > screenMaxY_m || yPos_m < -height_m)
			return;
		try
		{
			Rect rclip = currentFrameInfo_m.rect_m;
			
			// The destination has the same size as the source rect, so tile sheet pixels are
			// copied 1:1, shifted by the frame offsets.
			int width = rclip.right - rclip.left;
			int height = rclip.bottom - rclip.top;
			destRect_m.left = (int) xPos_m + currentFrameInfo_m.offsetX_m;
			destRect_m.right = (int) xPos_m + width + currentFrameInfo_m.offsetX_m;
			destRect_m.top = (int) yPos_m + currentFrameInfo_m.offsetY_m;
			destRect_m.bottom = (int) yPos_m + height + currentFrameInfo_m.offsetY_m;
			
			if (hasRotation_m)
			{
			   	// save/restore brings back the canvas matrix for later draws.
			   	canvas.save();
	        	matrix_m = canvas.getMatrix();
	        	//Since we are building a new matrix to do the drawing, clear this one first.
	        	matrix_m.setTranslate(0, 0);
	        	matrix_m.postRotate(rotation_m, getXpos() + rotationPoint_m[rotationIndex_m].x, getYpos() + rotationPoint_m[rotationIndex_m].y);
	        	canvas.setMatrix(matrix_m);
				canvas.drawBitmap(tileSheet_m, rclip, destRect_m, paint_m);
			   	canvas.setMatrix(matrix_m);
				canvas.restore();
			}
			else
			{
				// With a null paint, the dither and filtering set on paint_m apply only to rotated
				// draws.
				canvas.drawBitmap(tileSheet_m, rclip, destRect_m, null);
			}
		}
		catch (Exception e)
		{
	    	// Any failure, such as a missing current frame, is logged and this frame is skipped.
	    	Log.e("SPRITE DRAW ERROR", "ERROR IN SPRITE CODE:" + e.toString() + e.getStackTrace().toString());
		}
	}
	@Override
	public int getOpacity()
	{
		return 100;
	}
	@Override
	public void setAlpha(int alpha)
	{
	}

	public void updatePosOnAngle(float speed)
	{
		// rotation_m is in degrees: 0 moves along +x and 90 along +y. Each axis step is rounded to
		// a whole pixel, so speed 1.4 at 0 degrees moves 1, and a per-axis component below 0.5
		// moves nothing.
		xPos_m = xPos_m + (int) Math.round(speed * Math.cos(Math.toRadians(rotation_m)));
		yPos_m = yPos_m + (int) Math.round(speed * Math.sin(Math.toRadians(rotation_m)));
	}
	
	@Override
	public void setColorFilter(ColorFilter cf)
	{
		cf_m = cf;
	}
	/**
	 * Used to rotate all points for the sprite based on calculating the collision point, rotation point and fire point's
	 * possible new position after rotation.
	 * @param rotIndex
	 * @param rotation
	 */
	public void rotate(int rotIndex, int rotation)
	{
		this.rotation_m = rotation;
		this.rotationIndex_m = rotIndex;
		double collisionAngle, fireAngle;
		//Calculate the new coordinates for the collision point
		//at this rotation
		if (currentAnimation_m.hasCollision_m)
		{
			collisionAngle = currentAnimation_m.collisions_m[rotIndex].angleCollision_m + (Math.toRadians(rotation_m));
			currentAnimation_m.collisions_m[rotIndex].collisionPoint_m.x = rotationPoint_m[rotationIndex_m].x + (int)Math.round(currentAnimation_m.collisions_m[rotIndex].radiusCollision_m * Math.cos(collisionAngle));
			currentAnimation_m.collisions_m[rotIndex].collisionPoint_m.y = rotationPoint_m[rotationIndex_m].y + (int)Math.round(currentAnimation_m.collisions_m[rotIndex].radiusCollision_m * Math.sin(collisionAngle));
		}
		//Calculate the new coordinates for the fire point
		//at this rotation
		if (hasFirePoint_m)
		{
			fireAngle = currentAnimation_m.angleFire_m + (Math.toRadians(rotation_m));
			currentAnimation_m.firePoint_m.x = rotationPoint_m[rotationIndex_m].x + (int)Math.round(currentAnimation_m.radiusFire_m * Math.cos(fireAngle));
			currentAnimation_m.firePoint_m.y = rotationPoint_m[rotationIndex_m].y + (int)Math.round(currentAnimation_m.radiusFire_m * Math.sin(fireAngle));
		}
	}
	
	/**
	 * A test to see if the rectangles for two sprites have collided (for quick collision detection).
	 * @param targetSprite
	 * @return
	 */
	public boolean hasRectCollided(Sprite targetSprite)
	{	
		// Edges that only touch count as a collision. Returns false when either sprite's animation
		// has no collisionrect.
		if ((currentAnimation_m.collisionRect_m != null) &&
			(targetSprite.currentAnimation_m.collisionRect_m != null) &&
			(!((targetSprite.xPos_m+targetSprite.currentAnimation_m.collisionRect_m.right)   < (xPos_m+currentAnimation_m.collisionRect_m.left))) &&	            
            (!((targetSprite.xPos_m+targetSprite.currentAnimation_m.collisionRect_m.left)    > (xPos_m+currentAnimation_m.collisionRect_m.right))) &&
            (!((targetSprite.yPos_m+targetSprite.currentAnimation_m.collisionRect_m.top)     > (yPos_m+currentAnimation_m.collisionRect_m.bottom))) &&
            (!((targetSprite.yPos_m+targetSprite.currentAnimation_m.collisionRect_m.bottom)  < (yPos_m+currentAnimation_m.collisionRect_m.top))) )

		{
			return true;
		}
		return false;
	}
	/**
	 * This function checks to see if a collision point has collided with the background.
	 * It has if the pixel under the point is not transparent.
	 * 
	 * @param colPointIndex
	 * @param collisionBitmap
	 * @param lowestPoint
	 * @param xBitmapOffset
	 * @param yOffset
	 * @return
	 */
	public boolean hasCollided(int colPointIndex, Bitmap collisionBitmap, int lowestPoint, int xBitmapOffset, int yOffset)
	{
		int colPoint;
		// The position is truncated to int before the point offset is added.
		int xBitmap = (int)xPos_m + currentAnimation_m.collisions_m[colPointIndex].collisionPoint_m.x - xBitmapOffset;    
		int yBitmap = (int)yPos_m + currentAnimation_m.collisions_m[colPointIndex].collisionPoint_m.y;
		
		// Points above lowestPoint (smaller y) are not sampled. yOffset is not applied to this
		// test.
		if(yBitmap < lowestPoint)
		{       
			return false;
		}
		
    	// Wraps by a single width, treating the collision bitmap as repeating horizontally: with
    	// width 800, x 805 becomes 5 and x -10 becomes 790.
    	if (xBitmap >= collisionBitmap.getWidth())
    	{
    		xBitmap -= collisionBitmap.getWidth();
    	}
    	//negative number workaround
    	if(xBitmap < 0)
    	{
    		xBitmap += collisionBitmap.getWidth();
    	}
		
		if(xBitmap < 0 || yBitmap+yOffset >= collisionBitmap.getHeight() || yBitmap < 0  || yBitmap+yOffset < 0)
		{
			return false;
		}
		
		colPoint = collisionBitmap.getPixel(xBitmap,yBitmap+yOffset);
		// Only a pixel equal to Color.TRANSPARENT (all channels zero) counts as empty.
		if(colPoint == Color.TRANSPARENT)
			return false;
		
		return true;
	}
	
	/**
	 * Returns the pixel color found on the background for a particular collision point.
	 * @param colPointIndex
	 * @param collisionBitmap
	 * @param highestPoint
	 * @param lowestPoint
	 * @param xBitmapOffset
	 * @param yOffset
	 * @return
	 */
	public int checkBackground(int colPointIndex, Bitmap collisionBitmap, int highestPoint, int lowestPoint, int xBitmapOffset, int yOffset)
	{
		int colPoint = Color.TRANSPARENT;
		
		int xBitmap = (int)this.xPos_m + this.currentAnimation_m.collisions_m[colPointIndex].collisionPoint_m.x - xBitmapOffset;    
		int yBitmap = (int)this.yPos_m + this.currentAnimation_m.collisions_m[colPointIndex].collisionPoint_m.y;
		
		//Skip points that are outside the height limits
		if ((colPointIndex < COLLISION_POINT_TOP && yBitmap < lowestPoint)  || (colPointIndex == COLLISION_POINT_TOP && yBitmap > highestPoint))
		{
		}
		else
		{
			int collisionWidth = collisionBitmap.getWidth();
			
			//Wrap the collision point around the bitmap if it overflows
	    	if (xBitmap >= collisionWidth)
	    	{
	    		xBitmap -= collisionWidth;
	    	}
	    	//negative number workaround
	    	if(xBitmap < 0)
	    	{
	    		xBitmap += collisionWidth;
	    	}
			
			if( (xBitmap >= 0) && 
				(xBitmap < collisionWidth) &&
				(yBitmap+yOffset < collisionBitmap.getHeight()) && 
				(yBitmap+yOffset >= 0))
			{
				colPoint = collisionBitmap.getPixel(xBitmap,yBitmap+yOffset);
			}
		}
		return colPoint;
	}
	
	/**
	 * Returns the pixel color for the background for a particular collision point. This method
	 * is used when force fields exist near the sprite. Only a collision point whose x lies inside
	 * one of the two force field ranges returns a color; elsewhere the result is transparent.
	 * @param colPointIndex
	 * @param collisionBitmap
	 * @param forceMaxX1
	 * @param forceMinX1
	 * @param forceMaxX2
	 * @param forceMinX2
	 * @param xBitmapOffset
	 * @param yOffset
	 * @return
	 */
	public int checkBackgroundForceField(int colPointIndex, Bitmap collisionBitmap, int forceMaxX1, int forceMinX1, int forceMaxX2, int forceMinX2, int xBitmapOffset, int yOffset)
	{
		int colPoint = Color.TRANSPARENT;
		int xBitmap = (int)this.xPos_m + this.currentAnimation_m.collisions_m[colPointIndex].collisionPoint_m.x - xBitmapOffset;    
		int yBitmap = (int)this.yPos_m + this.currentAnimation_m.collisions_m[colPointIndex].collisionPoint_m.y;
		
    	if (xBitmap >= collisionBitmap.getWidth())
    	{
    		xBitmap -= collisionBitmap.getWidth();
    	}
    	//negative number workaround
    	if(xBitmap < 0)
    	{
    		xBitmap += collisionBitmap.getWidth();
    	}
		//If the collision point is inside one of the force field ranges then see
		//what color is under it.
		if ( ((xBitmap >= forceMinX1 && xBitmap <= forceMaxX1) ||
			  (xBitmap >= forceMinX2 && xBitmap <= forceMaxX2)))
		{
			if( (xBitmap >= 0) && 
				(yBitmap+yOffset < collisionBitmap.getHeight()) && 
				(yBitmap+yOffset >= 0))
			{
				colPoint = collisionBitmap.getPixel(xBitmap,yBitmap+yOffset);
			}
		}
		return colPoint;
	}
	/**
	 * Returns a point on collision point for this sprite
	 * 
	 * @param index
	 * @return
	 */
	public Point getCollisionPoint(int index)
	{
		// A new Point on every call, so callers may keep it.
		Point colPoint = new Point();
		colPoint.x = (int)xPos_m + currentAnimation_m.collisions_m[index].collisionPoint_m.x;
		colPoint.y = (int)yPos_m + currentAnimation_m.collisions_m[index].collisionPoint_m.y;
		return colPoint;
	}
	/**
	 * Returns the fire point of this sprite in screen coordinates.
	 * @return
	 */
	public Point getFirePoint()
	{
		// Returns the shared firePoint_m, which the next call overwrites.
		firePoint_m.x = (int)xPos_m + currentAnimation_m.firePoint_m.x;
		firePoint_m.y = (int)yPos_m + currentAnimation_m.firePoint_m.y;
		return firePoint_m;
	} 
	
	/**
	 * Used in the case of player's projectiles.
	 * To determine if this projectile has hit the sprite.
	 * 
	 * @param point
	 * @param type
	 * @param width
	 * 
	 * @return true if the projectile hit the sprite
	 */
	public boolean hasBeenHit(Point point, Projectile.ProjectileType type, int width)
	{
		boolean hit = false;

		if (this.currentAnimation_m.collisionRect_m != null)
		{
			// Fudge Factor to make hits easier
			int fudgeFactor = 0;
			
			// Bombs and missiles get half the projectile width of slack on each horizontal side:
			// width 10 gives 5 pixels. Vertical bounds stay exact.
			if (type == Projectile.ProjectileType.TYPE_BOMB || type == Projectile.ProjectileType.TYPE_MISSILE)
			{
				fudgeFactor = width / 2;
			}

			if ((point.x + fudgeFactor >= xPos_m + currentAnimation_m.collisionRect_m.left) &&
				(point.x - fudgeFactor <= xPos_m + currentAnimation_m.collisionRect_m.right) &&
				(point.y <= yPos_m + currentAnimation_m.collisionRect_m.bottom) &&
				(point.y >= yPos_m + currentAnimation_m.collisionRect_m.top))
			{
				if (type == Projectile.ProjectileType.TYPE_MISSILE)
				{
				}
				
				// If the projectile is a type bomb which drops top down just assume it hits since the image is Transparent
				if (type == Projectile.ProjectileType.TYPE_BOMB || type == Projectile.ProjectileType.TYPE_MISSILE)
				{
					hit = true;
				}
				else
				{
					// Offsets are from the sprite origin and must both be strictly positive. An
					// offset outside the tile sheet makes getPixel throw, which counts as a miss.
					int projCollisionX = point.x - (int)xPos_m;
					int projCollisionY = point.y - (int)yPos_m;
					if ((projCollisionX > 0) && (projCollisionY > 0))
					{
						// Rotated sprites count as hit without a pixel check
						if(hasRotation_m)
							hit = true;
						else
						{
							try
							{
								if (tileSheet_m.getPixel(projCollisionX, projCollisionY) != Color.TRANSPARENT)
									hit = true;
							}
							catch(Exception e){};
						}
					}
				}
			}
		}

		return hit;
	}

	/**
	 * Used to check if a non-looping animation has reached its last frame.
	 * 
	 * @return
	 */
	public boolean hasAnimationFinished()
	{
		// A looping animation never reports finished. A non-looping one reports true for as long
		// as it stays on its last frame.
		return (this.currentFrame_m == this.currentAnimation_m.sequence_m.size()-1) && !this.currentAnimation_m.canLoop_m;
	}
	
	public void setXpos(float xpos)
	{
		this.xPos_m = xpos;
	}
	public float getXpos()
	{
		return this.xPos_m;
	}
	public void setYpos(float ypos)
	{
		this.yPos_m = ypos;
	}
	public float getYpos()
	{
		return this.yPos_m;
	}
	/**
	 * An unknown name is ignored and leaves the current animation as is. With resetloop true,
	 * currentFrame_m is kept, but currentFrameInfo_m still points at frame 0 until the next update
	 * picks the frame.
	 */
	public void setCurrentAnimation(String currentAnimationName, boolean resetloop)
	{
		AnimationSequence newAnimation = this.animations_m.get(currentAnimationName);
		if (newAnimation != null)
		{
			this.currentAnimation_m = newAnimation;
			this.currentAnimationName_m = currentAnimationName;
			// Reset the frame unless the current one should be kept
			if (!resetloop)
				currentFrame_m = 0;
			currentFrameInfo_m = currentAnimation_m.sequence_m.get(0);
			//When animations change then you have to update your rotation point
			if (rotationPoint_m != null)
			{	
				if (rotationPoint_m[0] != null && currentAnimation_m.rotationPoint0_m != null)
				{
					rotationPoint_m[0].x = currentAnimation_m.rotationPoint0_m.x;
					rotationPoint_m[0].y = currentAnimation_m.rotationPoint0_m.y;
				}
				if (rotationPoint_m[1] != null && currentAnimation_m.rotationPoint1_m != null)
				{
					rotationPoint_m[1].x = currentAnimation_m.rotationPoint1_m.x;
					rotationPoint_m[1].y = currentAnimation_m.rotationPoint1_m.y;
				}
			}
		}
	}
	
	public String getCurrentAnimationName()
	{
		return this.currentAnimationName_m;
	}
	
	/**
	 * Width of frame 0 of the named animation. An unknown name throws NullPointerException.
	 */
	public int getAnimationWidth(String animationName)
	{
		AnimationSequence animation = this.animations_m.get(animationName);
		FrameInfo frameZero = animation.sequence_m.get(0);
		int width = frameZero.rect_m.right - frameZero.rect_m.left;
		return width;
	}
	
	/**
	 * At most one frame step per call. When waitDelay_m runs out, the frame steps and the delay is
	 * set to the new frame's delay, so any overshoot of elapsed is dropped. A non-looping
	 * animation stays on its last frame, or its first frame when reversed.
	 */
	public void update(double elapsed)
	{

		if (waitDelay_m <= 0.0)
		{
			if (frameReverse_m)
			{
				if (currentFrame_m == 0)
				{
					if (currentAnimation_m.canLoop_m)
						currentFrame_m = currentAnimation_m.sequence_m.size() - 1;
				}
				else
				{
					currentFrame_m--;
				}
				//Get the frame info for the new frame from the animation
				this.currentFrameInfo_m = currentAnimation_m.sequence_m.get(currentFrame_m);
				waitDelay_m = this.currentFrameInfo_m.nextFrameDelay_m;
			}
			else
			{
				if (currentFrame_m == currentAnimation_m.sequence_m.size() - 1)
				{
					if (currentAnimation_m.canLoop_m)
						currentFrame_m = 0;
				}
				else
				{
					currentFrame_m++;
				}
				//We have gone past the end of the animation length
				if (currentFrame_m > currentAnimation_m.sequence_m.size() - 1)
				{
					if (currentAnimation_m.canLoop_m)
						currentFrame_m = 0;
				}
				//Get the frame info for the new frame from the animation
				else
					this.currentFrameInfo_m = currentAnimation_m.sequence_m.get(currentFrame_m);
				waitDelay_m = this.currentFrameInfo_m.nextFrameDelay_m;
			}
		}
		else
			waitDelay_m -= elapsed;
		
		//Cap the delay at the longest allowed wait.
		if (waitDelay_m > MAX_WAIT_DELAY)
			waitDelay_m = MAX_WAIT_DELAY;
	}
	
	/**
	 * Changes:
	 * - Uses the sprite's nextFrameDelay_m instead of the delay of each frame
	 * - use of the flag frameReverse_m
	 * @param elapsed
	 */
	public void updateWithFrameSpeed(double elapsed)
	{
		// NO_FRAME_MOTION freezes the frame. There is no MAX_WAIT_DELAY cap on this path.
		if (this.nextFrameDelay_m != NO_FRAME_MOTION)
		{
			if (waitDelay_m <= 0.0)
			{
				if (frameReverse_m)
				{
					if (currentFrame_m <= 0)
					{
						if (currentAnimation_m.canLoop_m)
							currentFrame_m = currentAnimation_m.sequence_m.size() - 1;
					}
					else
					{
						currentFrame_m--;
					}
					//Get the frame info for the new frame from the animation
					this.currentFrameInfo_m = currentAnimation_m.sequence_m.get(currentFrame_m);
					waitDelay_m = this.nextFrameDelay_m;
				}
				else
				{
					if (currentFrame_m < currentAnimation_m.sequence_m.size() - 1)
					{
						currentFrame_m++;
					}
					else
					{
						if (currentAnimation_m.canLoop_m)
							currentFrame_m = 0;
					}
					//Get the frame info for the new frame from the animation
					this.currentFrameInfo_m = currentAnimation_m.sequence_m.get(currentFrame_m);
					waitDelay_m = this.nextFrameDelay_m;
				}
			}
			else
				waitDelay_m -= elapsed;
		}
	}
	/**
	 * Each frame's delay is replaced by a random value below it, in hundredths: 0.25 gives
	 * nextInt(25), so 0.00 to 0.24. nextInt needs a positive bound, so every frame in the
	 * animation needs delayNextFrame of at least 1.
	 */
	public void updateRandom(double elapsed, Random m_rand)
	{

		double randomDelay = 0.0f;
		if (waitDelay_m <= 0.0)
		{
			if (frameReverse_m)
			{
				if (currentFrame_m == 0)
				{
					if (currentAnimation_m.canLoop_m)
						currentFrame_m = currentAnimation_m.sequence_m.size() - 1;
				}
				else
				{
					currentFrame_m--;
				}
				//Get the frame info for the new frame from the animation
				this.currentFrameInfo_m = currentAnimation_m.sequence_m.get(currentFrame_m);
				waitDelay_m = this.currentFrameInfo_m.nextFrameDelay_m;
				randomDelay = (double)(Math.round(waitDelay_m * 100));
				waitDelay_m = m_rand.nextInt((int)randomDelay) / 100.0f;
			}
			else
			{
				if (currentFrame_m == currentAnimation_m.sequence_m.size() - 1)
				{
					if (currentAnimation_m.canLoop_m)
						currentFrame_m = 0;
				}
				else
				{
					currentFrame_m++;
				}
			
				//We have gone past the end of the animation length
				if (currentFrame_m > currentAnimation_m.sequence_m.size() - 1)
				{
					if (currentAnimation_m.canLoop_m)
						currentFrame_m = 0;
				}
				else
					//Get the frame info for the new frame from the animation
					this.currentFrameInfo_m = currentAnimation_m.sequence_m.get(currentFrame_m);
				waitDelay_m = this.currentFrameInfo_m.nextFrameDelay_m;
				randomDelay = (double)(Math.round(waitDelay_m * 100));
				waitDelay_m = m_rand.nextInt((int)randomDelay) / 100.0f;
			}
		}
		else
			waitDelay_m -= elapsed;
	}
	/**
	 * Inner, non-static classes: each instance keeps a reference to the Sprite that created it.
	 */
	public class AnimationSequence
	{
		public ArrayList<FrameInfo> sequence_m;
		public Rect collisionRect_m;
		public boolean hasCollision_m = false;
		public Collisions collisions_m[];
		public boolean canLoop_m = false;
		public String name_m = "idle";
		public Point rotationPoint0_m;
		public Point rotationPoint1_m;
		public Point firePoint_m;
		public double radiusFire_m;
		public double angleFire_m;
	}
	
	/**
	 * Radius and angle (radians) are measured about rot0 at load. rotate() overwrites
	 * collisionPoint_m from them.
	 */
	public class Collisions
	{
		public Collisions(Point colPoint, Point rot, double radius, double angle)
		{
			this.collisionPoint_m = colPoint;
			this.rotationPoint_m = rot;
			this.radiusCollision_m = radius;
			this.angleCollision_m = angle;
		}
		public double angleCollision_m;
		public Point rotationPoint_m;
		public Point collisionPoint_m;
		public double radiusCollision_m;
	}
	/**
	 * rect_m is in scaled tile sheet pixels. The offsets shift only the destination in draw().
	 */
	public class FrameInfo
	{
		public FrameInfo()
		{
			rect_m = new Rect();
			offsetY_m = 0;
			offsetX_m = 0;
			nextFrameDelay_m = 0.0f;
		}
		public Rect rect_m;
		public int offsetY_m;
		public int offsetX_m;
		public float nextFrameDelay_m;
	}
}
