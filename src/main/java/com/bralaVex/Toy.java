package com.bralaVex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.BackgroundMgr;
import com.telneRix.Player;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;

import java.util.Random;

// This class represents all toys
public class Toy extends Player
{
	static final int 	JUMPING_FACTOR = 2200;
	public static final int TOY_FULL_SPEED = 5;
	static final float  JUMPING_START_SPEED = 0.4f;
	static final int 	FALLING_FACTOR = 1000;
	static final int	JUMPING_SPEED_BOOST = 3;			// When jumping, how much to increase speed
	static final int 	MAX_ANGLE = 40;
	static final int 	MAX_ANGLE_CHANGE = 20;				// The most that the angle will change at one go.
	static final int 	MAX_SPEED = 10;						// The maximum speed toy should be allowed to go at
	static final float	SPEED_FACTOR = 25;
	static final float 	ROTATION_FALLING_TIME = 0.07f;
	static final float 	ROTATION_LANDING_TIME = 0.02f;
	public static final int MAX_FRAME_INDEX = 8;
	public enum ToyState {NORMAL, ELEVATING, FALLING, JUMPING,FALLING_OVER,FALLEN_OVER};
	/**
	 * Frame delays indexed by whole speed, from 0 to MAX_FRAME_INDEX, so entries past index 8 are
	 * never read here. A speed of -3.7 gives index 3, which is 0.0001.
	 */
	static final float[] frameSpeed = new float[] {-100f,0.01f,0.005f,0.0001f,0.00005f,0.00f,0.00f,0.00f,0.0f,0.0f,0.0f,0.0f};

	/**
	 * Ignored once fallen over. The speed is (-5 - speedFactor_m) * scaling_m truncated toward
	 * zero: factor 2 and scaling 1.5 give -10.
	 */
	void actionOne () {
		if (state_m!=ToyState.FALLEN_OVER)
			setSpeedFromCursor ((int)((-TOY_FULL_SPEED - speedFactor_m) * scaling_m));	// Move towards left	
	}

	/**
	 * Mirror of actionOne: factor 2 and scaling 1.5 give +10.
	 */
	void actionTwo () {
		if (state_m!=ToyState.FALLEN_OVER)
			setSpeedFromCursor ((int)((speedFactor_m + TOY_FULL_SPEED) * scaling_m));	// Move towards right			
	}

	void actionThree () {
		Log.w ("Toy","Need To implment");
	}
	
	void actionThreeRelease () {}
	void actionFourRelease () {}
	
	void actionFour () {
		Log.w ("Toy","Need To implment");
	}

	void actionFive () {
		Log.w ("Toy","Need To implment");
	}	
	
	// Rotate in one direction or another.  
	// Returns true if 'rotate' cannot get any more negative or more positive depending on direction
	public boolean rotate (int rotationPoint, int angle, int max) {
		boolean atMaximum = false;
		
		// A flipped toy turns the opposite way for the same requested angle.
		if (flipped_m)
			angle = -angle;
			
		if (angle < 0) { // Rotating westward
			if (angle < -MAX_ANGLE_CHANGE)
				angle = -MAX_ANGLE_CHANGE;
			// The limit is tested on rotation_m before this step, and the step itself is not
			// trimmed to fit the limit.
			if (rotation_m > -max) { // Angle is within the limits of what we wish to permit!
				if (mainSprite_m.hasRotation_m) {
					super.rotate (rotationPoint,angle);
					// miscSprite_m is given rotation_m as it stands after super.rotate has run.
					if (miscSprite_m!=null)
						miscSprite_m.rotate (rotationPoint,rotation_m);
				} else
					mainSprite_m.rotation_m+=(angle/2); 
			} else {
				// At the limit nothing more is turned, a sprite without rotation frames goes back
				// to 0, and true is returned.
				if (mainSprite_m.hasRotation_m) {
					super.rotate (rotationPoint,0		// But don't rotate any more if nothing more to do
							 );
					if (miscSprite_m!=null)
						miscSprite_m.rotate (rotationPoint,rotation_m);
				} else
					mainSprite_m.rotation_m = 0; 
				atMaximum = true;
			}
		} else if (angle >= 0) {	// Rotating eastward
			if (angle > MAX_ANGLE_CHANGE) 
				angle = MAX_ANGLE_CHANGE;
			if (rotation_m < max) {  // Angle is within the limits of What we wish to permit!
				if (mainSprite_m.hasRotation_m) {
					super.rotate (rotationPoint,angle);
					if (miscSprite_m!=null)
						miscSprite_m.rotate (rotationPoint,rotation_m);
				} else
					mainSprite_m.rotation_m+=(angle/2); 
			} else {
				if (mainSprite_m.hasRotation_m) {
					super.rotate (rotationPoint,0		// But don't rotate any more if nothing more to do
							 );
					if (miscSprite_m!=null)
						miscSprite_m.rotate (rotationPoint,rotation_m);
				} else
					mainSprite_m.rotation_m = 0; 
				atMaximum = true;
			}
		}
		
		return (atMaximum);			
	}    
        
    // Set the absolute speed in the horizontal Axis 
    public void setSpeedAbsolute (float speed_) {

    	// The previous speed is kept because animation and flipped_m change only on a sign change,
    	// so steady motion never restarts the animation.
    	float oldSpeed = speedX_m;
        speedX_m = speed_;
    	// Speeds under 1 in magnitude use index 0; a speed of 12 is capped to 8.
    	int frameSpeedIndex = (int)Math.abs (speedX_m); 
    	
    	if (frameSpeedIndex > MAX_FRAME_INDEX)
    		frameSpeedIndex = MAX_FRAME_INDEX;
        
        mainSprite_m.nextFrameDelay_m = frameSpeed [frameSpeedIndex]; 
        if (subSprite_m!=null)
        	subSprite_m.nextFrameDelay_m = frameSpeed [frameSpeedIndex]; 
        	
       	// Negative speed picks norm_right and clears flipped_m, positive picks norm_left and sets
       	// it; zero leaves both unchanged.
       	if (speedX_m < 0.0f) {
    		if  (oldSpeed>=0.0f) {
    			mainSprite_m.setCurrentAnimation ("norm_right",false);
                if (subSprite_m!=null)
                	subSprite_m.setCurrentAnimation ("norm_right",false);                
                if (miscSprite_m!=null)
                	miscSprite_m.setCurrentAnimation ("norm_right",false);                
                flipped_m = false;
    		}
   		}
       	
       if (speedX_m > 0.0f) {
    		if  (oldSpeed<=0.0f) {    		
                mainSprite_m.setCurrentAnimation ("norm_left",false);
                if (subSprite_m!=null)
                	subSprite_m.setCurrentAnimation ("norm_left",false);
                if (miscSprite_m!=null)
                	miscSprite_m.setCurrentAnimation ("norm_left",false);                
                flipped_m = true;
    		}
    	}    	 
    }   
	
    float actionTimeOne_m;
    float actionTimeTwo_m;
    double actionTimer_m;
    Context context_m;
    int frameSpeed_m;
    double lastElapsed_m;
    double movementTimer_m;
    Random random_m;
    float rotationTimer_m;
	
    public ToyState state_m = ToyState.NORMAL;				// Wheely Movement state  - is Wheely jumping or falling etc!
	public float verticalSpeed_m;				// Vertical velocity [min increment]
	public float yIncrement_m = 0.0f;
	public int miscOffsetY_m;
	public float miscOffsetMovement_m;
	float autonomusActionTimer_m = 0.0f;	// Used for state transitions, such as ignoring key presses after a fall etc!  
	float yPosAbsolute_m;
	float lastXIncrement_m = 0.0f;
    float screenMaxY_m = 0.0f;
    int lowestPoint_m = 0;
    public int speedFactor_m = 0;
    float scaling_m;
    public ToySounds sounds_m;
	public int miscOffsetLeft_m;
	public int miscOffsetRight_m;

	public Sprite miscSprite_m;
	public int miscDirection_m;
	public SoundMgr soundMgr_m;
	public int mainSound_m;
	BralaVexView.BralaVexThread thread_m;
	public int miscMovement_m;
	public float scalingX_m;
	public float scalingY_m;

	boolean standsStill_m = true;
	boolean animationWhenStill_m = true;
	boolean shoots_m = false;
	boolean bombs_m = false;
	boolean mainPlayer_m = false;
	
	/**
	 * bullets becomes the inherited bulletMgr_m; the per-axis scaling from data is used when
	 * firing.
	 */
	public Toy (SoundMgr sndMgr, ToySounds sounds, int mainSound, float scaling_, ProjectileMgr bullets, BralaVexView.BralaVexThread thread, GameData data) {
		super();
		soundMgr_m = sndMgr;
		sounds_m = sounds;
		mainSound_m = mainSound;
		scaling_m = scaling_;
		bulletMgr_m = bullets;
		scalingX_m = data.scalingX_m;
		scalingY_m = data.scalingY_m;
		thread_m = thread;
	}

    @Override
    public float getLastXIncrement () {
	    return lastXIncrement_m;
    }
    
	boolean mainSpriteOnTop_m = false;
	int subSpriteOffsetLeft_m = 0;
	int subSpriteOffsetRight_m = 0;
	int subSpriteOffsetY_m = 0;	

	@Override
	public boolean hasBeenHit (Point p, Projectile.ProjectileType type, int scaledTouchEpsilon, int enemyCollX) {
		return (mainSprite_m.hasBeenHit (p,type,scaledTouchEpsilon) || (subSprite_m!=null?subSprite_m.hasBeenHit (p,type,scaledTouchEpsilon):false));
	}
	
	public void setElevating(Elevator elevator) {}
 
	
	// Set the relative speed of the toy, Used when controled from 'user' !
	public void setSpeedFromCursor (int speed) {

		// A toy that stands still stops when the new speed opposes its motion, so reversing takes
		// two calls: one to stop, one to move.
		if (standsStill_m) {
			if (((speedX_m > 0) && (speed < 0)) | ((speedX_m < 0) && (speed >0)))
				setSpeedAbsolute (0);
			else
				setSpeedAbsolute (speed); 
		} else 			
			if (speedX_m != speed) 
				setSpeedAbsolute (speed);

		// Limit to the maximum speed in both directions
		if (speedX_m > MAX_SPEED)
			speedX_m = MAX_SPEED;
		
    	// These clamps write speedX_m after setSpeedAbsolute, so the frame delay and animation
    	// come from the unclamped value.
    	if (speedX_m < -MAX_SPEED)
    		speedX_m = -MAX_SPEED;        	    		  	
	}
	
	public void decScore() {
		thread_m.incLevelScore (-10);
	}
	
	public void incScore() {
		thread_m.incLevelScore (10);
 	}

	@Override
	public void dropBomb () { 	 		
    	// The bomb starts at the centre of the main sprite's bottom edge and gets only a vertical
    	// increment of 100.
    	int x = (int)mainSprite_m.xPos_m + mainSprite_m.width_m/2;
    	int y = (int)mainSprite_m.yPos_m + mainSprite_m.height_m;
    	int yIncrement = 100;
    	
    	bombMgr_m.fire (this, Projectile.ProjectileType.TYPE_BOMB, x,y,0,0,yIncrement);
	}
	
	// Used to change speed from cursor and parameterData specified maximums
	public void updateSpeed (int change) {
		
		// Clamped values skip setSpeedAbsolute. Otherwise speedX_m is already updated when it is
		// called, so it sees no sign change and only the frame delays are refreshed.
		speedX_m += (change);		
	
    	if (speedX_m > MAX_SPEED)
    		speedX_m = MAX_SPEED;
		else if (speedX_m < -MAX_SPEED)
    		speedX_m = -MAX_SPEED;        	    		    			
		else
			setSpeedAbsolute (speedX_m);
	}   	
	
	// Bring speed back to normal
	public void restoreNormalSpeed() {
		if (speed_m < 0)
			speedX_m += JUMPING_SPEED_BOOST;		
		else if (speed_m > 0)
			speedX_m -= JUMPING_SPEED_BOOST;		
	}	
	
	public void updatePhysics (double elapsed, BackgroundMgr background, LevelData parameters, ElevatorMgr elevMgr) {
		Log.e ("updatePhysics", "Need to implement");
	}
	
	int fireAngle_m = 270;
	boolean lastDebug_m = false;
	public boolean firesBothDirections_m = false;
	public boolean shootsUpDown_m = false;
	
	public void fireBullet (int xMax, int yMax) {
		
		// Fires only when a bullet manager is set and this toy shoots.
		if (bulletMgr_m != null && shoots_m) {
			Point p = getFirePoint ();
			float speed = 300;
			
			// At the default 270 degrees, cos is nearly 0 and rounding makes xInc exactly 0; sin
			// is -1, so yInc is -300 * scalingY_m, upward on a Canvas where y grows downward.
			float xInc = Math.round(scalingX_m * speed * Math.cos(Math.toRadians(fireAngle_m)));
			float yInc = (float) (scalingY_m * speed * Math.sin(Math.toRadians(fireAngle_m)));
			
			bulletMgr_m.fire (this, Projectile.ProjectileType.TYPE_MISSILE, p.x,p.y,fireAngle_m, xInc, yInc); 
			 
			// The second missile starts from the same point with xInc mirrored.
			if (firesBothDirections_m) {
				xInc = -xInc;
				bulletMgr_m.fire (this, Projectile.ProjectileType.TYPE_MISSILE, p.x,p.y,fireAngle_m, xInc, yInc); 				
			}
		}	
	}
	
	public void draw (Canvas canvas, int xMax, int width, float xInc, float yInc) {
		// Other toys move against the world scroll: x by -xInc, y by +yInc.
		if (!mainPlayer_m) { // If not the main player, need to offset by the world speed
			mainSprite_m.xPos_m -= xInc;
			mainSprite_m.yPos_m += yInc;
			if (subSprite_m!=null)
				subSprite_m.yPos_m += yInc;
			if (miscSprite_m!=null)
				miscSprite_m.yPos_m += yInc;

			// Wrapping keeps the toy within one background width: with width 1000 and a sprite 50
			// wide, x 960 becomes -40.
			if (mainSprite_m.xPos_m > (width - mainSprite_m.width_m)) // If looping, put this toy back on the left side of background
				mainSprite_m.xPos_m -= width;
			else if (mainSprite_m.xPos_m < (xMax - width))			// If moving FROM zero, put toy on right side of background
				mainSprite_m.xPos_m += width;
		}
		
		// The main sprite is drawn here first, or last below so that it covers the sub and misc
		// sprites.
		if (!mainSpriteOnTop_m)
			try {
				// A NullPointerException is logged and ends this draw, so the remaining sprites
				// are skipped for this frame.
				mainSprite_m.draw (canvas);
			} catch (NullPointerException e) {e.printStackTrace();return;}	
	
		if (subSprite_m!=null) {

			// Only x follows the main sprite, with the offset side chosen by flipped_m; y is left
			// as it is.
			if (flipped_m)
				subSprite_m.xPos_m = mainSprite_m.xPos_m + subSpriteOffsetRight_m;
			else
				subSprite_m.xPos_m = mainSprite_m.xPos_m + subSpriteOffsetLeft_m;
			
			try {
				subSprite_m.draw (canvas);
			} catch (NullPointerException e) {e.printStackTrace();return;}

		}	
		
		if (miscSprite_m!=null) {

			if (flipped_m)
				miscSprite_m.xPos_m = mainSprite_m.xPos_m + miscOffsetRight_m;
			else
				miscSprite_m.xPos_m = mainSprite_m.xPos_m + miscOffsetLeft_m;
			
			try {
				miscSprite_m.draw (canvas);
			} catch (NullPointerException e) {e.printStackTrace();return;}

		}			
			
		// Draw the main sprite over the other sprites
		if (mainSpriteOnTop_m)
			try {
				mainSprite_m.draw (canvas);
			} catch (NullPointerException e) {e.printStackTrace();}
	}
}
