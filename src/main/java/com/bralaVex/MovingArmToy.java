/*
 * Drives a floor-standing toy whose arm sub-sprite swings and can launch missiles. Each physics
 * update runs the parent update, counts down the action timer, re-anchors the arm and misc sprites
 * to the body on the side given by flipped_m, then applies any held rotation step. Actions three
 * and four set or clear that step. Action five starts the timed action and fires from the arm's
 * current angle. setSpeedAbsolute mirrors the arm when the horizontal speed changes sign, and that
 * is what sets flipped_m.
 */
package com.bralaVex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import com.common.SoundMgr;
import com.telneRix.BackgroundMgr;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;

import java.util.Random;

public class MovingArmToy extends FloorToy {

	public static final int MAX_FRAME_INDEX = 8;
	/**
	 * Arm angle bounds for the flipped side; unflipped, the code uses their negations, so the
	 * range there is 3 to 176.
	 */
	static final int MIN_ROTATION = -176;
	static final int MAX_ROTATION = -3;
	static final float frameSpeed[] = { -100, .01f, .005f, 0.0001f, 0.00005f, 0,0,0,0,0,0,0 };	// player frame speed
	static final int MAX_LADDER_ANGLE = 40;
	static final int ROTATION_INC = 4;
	
    /**
     * Degrees added to the arm on every physics update while a rotate action is held; 0 means no
     * rotation.
     */
    int rotationInc_m = 0;
    int rotateDir_m = 1;
    int moveDir_m = 1;
    
	public MovingArmToy(Context context, Boolean mainPlayer, ToyData toyData, int xPos, int yPos, int lowestPoint, SoundMgr soundMgr, ToySounds toySounds, boolean vibrateOn, 
			GameData gd, int difficultyLevel, int maxX, int maxY, float lowestFloorY, Random random, float scaling, ProjectileMgr bulletMgr, BralaVexView.BralaVexThread bralaVexThread) {

		super(context, mainPlayer, toyData, xPos, yPos, lowestPoint, soundMgr, toySounds, vibrateOn, gd, difficultyLevel, maxX, maxY, lowestFloorY, random, scaling, bulletMgr, bralaVexThread); 		

		// Stands the body on the lowest floor by putting its top one sprite height above it, then
		// hangs the arm and misc sprite off it with the left-side offsets.
		mainSprite_m.yPos_m = lowestFloorY - mainSprite_m.height_m;
		subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
		subSprite_m.xPos_m = mainSprite_m.xPos_m + subSpriteOffsetLeft_m;
		miscSprite_m.xPos_m = mainSprite_m.xPos_m + miscOffsetLeft_m;
		
	}
	
	@Override
	public void updatePhysics(double elapsedTime, BackgroundMgr backgroundMgr, LevelData levelData, ElevatorMgr elevatorMgr) {
		
		super.updatePhysics(elapsedTime, backgroundMgr, levelData, elevatorMgr);
		
		// The timer is only counted while positive, so stopAction runs once, on the update that
		// takes it to zero or below.
		if(actionTimer_m > 0) {
			actionTimer_m -= elapsedTime;
			if(actionTimer_m <= 0) {
				stopAction();
			}
		}		

		
		if(flipped_m) {
			subSprite_m.xPos_m = mainSprite_m.xPos_m + subSpriteOffsetRight_m;
			miscSprite_m.xPos_m = mainSprite_m.xPos_m + miscOffsetRight_m;		
		} else {
			subSprite_m.xPos_m = mainSprite_m.xPos_m + subSpriteOffsetLeft_m;
			miscSprite_m.xPos_m = mainSprite_m.xPos_m + miscOffsetLeft_m;
		}
		
		miscSprite_m.yPos_m = mainSprite_m.yPos_m + miscOffsetY_m;

		miscSprite_m.update(elapsedTime);
		
		// The step is applied once per update and is not scaled by elapsedTime, so the swing speed
		// follows the frame rate.
		if(rotationInc_m != 0){
			rotateArm(rotationInc_m);
		}

		
	}
	
   /**
    * Clamps the stored angle to the range for the current side before adding this call's step,
    * then rotates the arm sprite about pivot 0 when unflipped or 1 when flipped. Flipped, the step
    * is negated: action three's +4 on an angle of -100 gives -104.
    */
   public boolean rotateArm(int rotationInc) {
	   
	  boolean rotated = true;
	  int rotationPoint = 0;	// rotation point, 1 when flipped
	   
	  if(flipped_m) {
		  
		  rotationInc = -rotationInc;
		  rotationPoint = 1;
		  
		  if(rotation_m < MIN_ROTATION) {
			  rotation_m = MIN_ROTATION;
		  } else if(rotation_m > MAX_ROTATION) {
			  rotation_m = MAX_ROTATION;
		  }
		  
		  
	  } else {
		  
		  if(rotation_m > -MIN_ROTATION) {
			  rotation_m = -MIN_ROTATION;
		  } else if(rotation_m < -MAX_ROTATION) {
			  rotation_m = -MAX_ROTATION;
		  }
		   
	  }
	  
	  if(rotationInc < 0) {
	   
	    rotation_m += rotationInc;
		subSprite_m.rotate(rotationPoint, rotation_m);   
	  } else if (rotationInc >= 0) {
		  rotation_m += rotationInc;
		  subSprite_m.rotate(rotationPoint, rotation_m); 
	  } else {
	   rotated = false;
	  }
	  
	  return rotated;
	 }   
	
	
	@Override
    public void draw(Canvas canvas, int screenMaxX, int backgroundMax, float scrollX, float scrollY) {
		
		mainSprite_m.draw(canvas);
		
		if(subSprite_m != null) {
			subSprite_m.draw(canvas);
		}
		
		if(miscSprite_m != null) {
			miscSprite_m.draw(canvas);
		}
		
	}

	@Override
	void actionFour() {
		rotationInc_m = -ROTATION_INC;
		
	}

	@Override
	void actionThree() {
		rotationInc_m = ROTATION_INC;
		
	}

	@Override
	void actionThreeRelease() {
		rotationInc_m = 0;
		
	}

	@Override
	void actionFourRelease() {
		rotationInc_m = 0;
		
	}

	
	@Override
	void actionFive() {
		// A new timed action, and its sound, starts only when no action is running; the animation
		// and the shot still happen on every press.
		if(actionTimer_m <= 0) {
			actionTimer_m = actionTimeTwo_m;
			soundMgr_m.playSound(mainSound_m);
		}
		
		if(miscSprite_m != null) {
			miscSprite_m.setCurrentAnimation("action_left", false);
		}
		
		if(shoots_m == true) {
			fire();
		}
		
	}
	
	/**
	 * Unflipped, the arm angle is turned by 180 degrees so the shot leaves the other way. The
	 * speed is 900 scaled pixels along that angle.
	 */
	void fire() {
		
		int angleInc = subSprite_m.rotation_m;
		if(flipped_m == false) {
			angleInc += 180;
			fireAngle_m = angleInc;
		} else {
			fireAngle_m = angleInc;
		}
		
		Point p = subSprite_m.getFirePoint();
		// Only the x part is rounded. At an angle of 180 with scalingX 1, xInc is round(-300) * 3
		// = -900 and yInc is near 0.
		float xInc = 3L * Math.round(scalingX_m * 300.0f * Math.cos(Math.toRadians(fireAngle_m)));
		float yInc = 3.0f * (float)(scalingY_m * 300.0f * Math.sin(Math.toRadians(fireAngle_m)));
		
		bulletMgr_m.fire(this, Projectile.ProjectileType.TYPE_MISSILE, p.x, p.y, fireAngle_m, xInc, yInc);
		
	}

	@Override
	void stopAction() {
		if(miscSprite_m != null) {
			miscSprite_m.setCurrentAnimation("norm_left", false);
		}
		actionTimer_m = 0;
		
	}
	
	@Override
	public void setSpeedAbsolute(float speed) {
		
		// Keeping the previous speed makes the turns below happen only on a sign change: from zero
		// or positive to negative, and from zero or negative to positive. A speed that returns to
		// zero leaves the orientation as it is.
		float lastSpeedX = speedX_m;
		
		speedX_m = speed;
		
		if((int)Math.abs(speedX_m) > MAX_FRAME_INDEX) {
		}
		
		if((speedX_m < 0) && (lastSpeedX >= 0)) {
			mainSprite_m.setCurrentAnimation("norm_right", false);
			
			if(subSprite_m != null) {
				subSprite_m.setCurrentAnimation("norm_right", false);
			}
			
			// Both the stored angle and the sprite angle are negated so the arm mirrors. An arm at
			// -100 while flipped becomes 100, which is inside the unflipped range.
			int rotate = -subSprite_m.rotation_m;
			rotation_m = -rotation_m;
			subSprite_m.rotate(0, rotate);
			flipped_m = false;
		}	
		
		if((speedX_m > 0) && (lastSpeedX <= 0)) {
			mainSprite_m.setCurrentAnimation("norm_left", false);
			
			if(subSprite_m != null) {
				subSprite_m.setCurrentAnimation("norm_left", false);
			}
			
			// Mirror of the turn above: it uses pivot 1 and enters the flipped state, where angles
			// are negative.
			int rotate = -subSprite_m.rotation_m;
			rotation_m = -rotation_m;
			subSprite_m.rotate(1, rotate);
			flipped_m = true;
		}	
		
	}	
	
}
