/*
 * Drives a toy that flies. The player's toy is centred on screen, while other toys steer
 * themselves. Input actions set a rotation increment, fire projectiles or start an action
 * animation. updatePhysics, called once per frame, turns the sprite's rotation into vertical
 * movement, clamps the height, advances rotation, climbing and looping, and counts the action
 * timer down to stopAction. For toys not controlled by the player, updatePhysics also moves them
 * sideways and calls autonomousAction, which picks a new target angle at intervals.
 * setSpeedFromCursor does nothing while a loop is in progress.
 */
package com.bralaVex;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.BackgroundMgr;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;

import java.util.Random;

public class FlyingToy extends Toy 
{
	/**
	 * Multiplies updateTime for an autonomous toy's x step in autonomousAction, and multiplies
	 * speedX_m for a non-player's lastXIncrement_m.
	 */
	static final int SPEED_FACTOR = 4;
	/**
	 * Rotation bound in degrees, both up and down, passed to rotate and used to cut autonomous
	 * target angles to the range -40 to 40.
	 */
	static final int MAX_FLYING_ANGLE = 40;
	static final int ROTATION_INC = 4;
	/**
	 * Interval, in updateTime units, between autonomous picks of a new target angle.
	 */
	static final float CHANGE_DIRECTION_TIME = 0.9f;
	static final int AUTONOMOUS_SPEED_FACTOR = 40;
	/**
	 * Amount yPos drops per unit of updateTime while a non-looping action runs; at updateTime 0.02
	 * the sprite's yPos drops by 36.
	 */
	static final float ACTION_CLIMB_FACTOR = 1800;
   
	/**
	 * When true, the action performs a full loop instead of climbing; the full constructor copies
	 * it from ToyData.
	 */
	public boolean actionLoop_m = false;
	/**
	 * Remaining loop amount: actionFive sets it to 360 and each update takes off 20, so a loop
	 * spans 18 updates.
	 */
	public int loopingTimer_m = 0;

	/**
	 * Degrees per update that updatePhysics applies on newer SDKs; 0 means the angle is eased back
	 * toward level.
	 */
	int rotationInc_m = 0;    
	/**
	 * Angle that autonomousAction steps the sprite toward, one degree per call.
	 */
	int targetRotation_m = 0;

	public FlyingToy(SoundMgr soundMgr, ToySounds toySounds, int mainSound, float scalingFactor, ProjectileMgr bulletMgr, 
			BralaVexView.BralaVexThread gameThread, GameData gameData)
	{
		super(soundMgr, toySounds, mainSound, scalingFactor, bulletMgr, gameThread, gameData);
	}  

	/**
	 * Only the main sound is taken from toyData; this constructor sets no sprites or positions
	 * itself.
	 */
	public FlyingToy(SoundMgr soundMgr, ToySounds toySounds, ToyData toyData, float scalingFactor, ProjectileMgr bulletMgr, 
			BralaVexView.BralaVexThread gameThread, GameData gameData)
	{
		super(soundMgr, toySounds, toyData.mainSound_m, scalingFactor, bulletMgr, gameThread, gameData);
	}  

	// Create a toy, either the main player or an autonomous one
	public FlyingToy(Context context, Boolean mainPlayer, ToyData toyData,
			int xPosStart, int yPosStart, int lowestPoint, SoundMgr soundMgr, ToySounds toySounds, 
			boolean vibrateOn, GameData gameData, int actionType, int screenMaxX, int screenMaxY,
			float backgroundY, Random random, float scalingFactor, ProjectileMgr bulletMgr, BralaVexView.BralaVexThread gameThread)
	{
		super(soundMgr, toySounds, toyData.mainSound_m, scalingFactor, bulletMgr, gameThread, gameData);
		int yPos;

		random_m = random;
		context_m = context;

		flipped_m = false;
		mainPlayer_m = mainPlayer;
		scaling_m = gameData.scaling_m;

		// All sprites start in their right-facing animation, which matches flipped_m being false.
		Sprite mainSprite = new Sprite(toyData.mainTileId_m, toyData.mainXmlId_m, scaling_m, screenMaxX, context);
		mainSprite.setCurrentAnimation("norm_right", false);
     
		Sprite subSprite = null;
		// A sub tile id of 0 means the toy has no sub sprite.
		if (toyData.subTileId_m != 0)
		{
			subSprite = new Sprite(toyData.subTileId_m, toyData.subXmlId_m, scaling_m, screenMaxX, context);
			subSprite.setCurrentAnimation("norm_right", false);
		}

		setSprites(mainSprite, subSprite, xPosStart, yPosStart, toyData.subOffsetLeft_m, toyData.subOffsetRight_m);

		screenMaxY_m = screenMaxY;
		lowestPoint_m = lowestPoint;

		// The main player remains still and the background scrolls
		if (mainPlayer)
		{
			yPos = screenMaxY / 2;
			// Records the vertical position in background coordinates by adding the background's
			// scroll offset.
			yPosAbsolute_m = yPos + backgroundY;
			mainSprite_m.xPos_m = (screenMaxX / 2) - (mainSprite_m.width_m / 2);
		} 
		else
		{
			mainSprite_m.xPos_m = xPosStart;
			yPos = yPosStart;
		}

		// yPos is the sprite's bottom edge, so the top is placed one sprite height above it; with
		// screenMaxY 800 and height 60, a main player's top is at 340.
		mainSprite_m.yPos_m = yPos - mainSprite_m.height_m;

		if (subSprite_m != null)
		{
			subSpriteOffsetLeft_m =  toyData.subOffsetLeft_m;
			subSpriteOffsetRight_m = toyData.subOffsetRight_m;
			// The right offset is used because the toy starts facing right.
			subSprite_m.xPos_m = mainSprite_m.xPos_m + toyData.subOffsetRight_m;
			subSpriteOffsetY_m = toyData.subOffsetY_m;
			subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
		}
     
		// The misc sprite's movement starts at zero offset, going in direction 1.
		if (toyData.miscXmlId_m != 0)
		{
			miscSprite_m = new Sprite(toyData.miscTileId_m, toyData.miscXmlId_m, scaling_m, screenMaxX, context);
			miscSprite_m.setCurrentAnimation("norm_right", false);
     	 
			miscOffsetLeft_m = toyData.miscOffsetLeft_m;
			miscOffsetRight_m = toyData.miscOffsetRight_m;
			miscOffsetY_m = toyData.miscOffsetY_m;
			miscMovement_m = toyData.miscMovement_m;		
			miscOffsetMovement_m = 0;
			miscDirection_m = 1;

			miscSprite_m.xPos_m = mainSprite_m.xPos_m + toyData.miscOffsetRight_m;
			miscSprite_m.yPos_m = mainSprite_m.yPos_m + miscOffsetY_m;
			miscSprite_m.nextFrameDelay_m = -100;
		}

		spriteFrameSpeed_m = toyData.spriteFrameSpeed_m;
		mainSprite_m.nextFrameDelay_m = -100;
     
		mainSpriteOnTop_m = toyData.mainSpriteOnTop_m;
		actionTimeOne_m = toyData.actionTimeOne_m;
		actionTimeTwo_m = toyData.actionTimeTwo_m;
		actionTimer_m = 0;
		standsStill_m = toyData.standsStill_m;
		speedFactor_m = toyData.speedFactor_m;
		actionLoop_m = toyData.actionLoop_m;     
     
		bombs_m = toyData.bombs_m;
		shoots_m = toyData.shoots_m;
		shootsUpDown_m = toyData.shootsUpDown_m;
	}  


	void fire()
	{
		int rotation;

		rotation = mainSprite_m.rotation_m;

		if (flipped_m == false)
		{
			fireAngle_m = rotation + 180;
			fireAngle_m = 180;
		}
		else
		{
			fireAngle_m = 0;
		}

		// At angle 180, cos is -1, so speedX is -300 times scalingX_m, rounded, and speedY is only
		// a rounding residue of sin 180°; at angle 0, speedX is +300 times scalingX_m and speedY
		// is 0.
		Point firePoint = getFirePoint();
		float speedX = Math.round(scalingX_m * 300 * Math.cos(Math.toRadians(fireAngle_m)));
		float speedY = (float) (scalingY_m * 300 * Math.sin(Math.toRadians(fireAngle_m)));		
		bulletMgr_m.fire(this, Projectile.ProjectileType.TYPE_MISSILE, firePoint.x, firePoint.y, fireAngle_m, speedX, speedY);

		return;		
	}


	@Override
	void actionThree()
	{
		// Older Android versions rotate at once, newer ones rotate continuously in updatePhysics
		if (android.os.Build.VERSION.SDK_INT < 9)
		{
			if (flipped_m == true)
				rotate(1, 20, MAX_FLYING_ANGLE);		
			else
				rotate(0, 20, MAX_FLYING_ANGLE);
		}
		else
		{
			// This only starts the turn; updatePhysics applies ROTATION_INC on every update until
			// actionThreeRelease clears it.
			rotationInc_m = ROTATION_INC;
		}
		return; 
	}

	@Override
	void actionFour()
	{
		// Older Android versions rotate at once, newer ones rotate continuously in updatePhysics
		if (android.os.Build.VERSION.SDK_INT < 9)
		{
			if (flipped_m == true)
				rotate(1, -20, MAX_FLYING_ANGLE);
			else
				rotate(0, -20, MAX_FLYING_ANGLE);
		}
		rotationInc_m = -ROTATION_INC;
		return; 
	}

	@Override
	void actionThreeRelease()
	{
		// Clearing the increment lets updatePhysics ease the rotation back toward 0.
		rotationInc_m = 0;
		return; 
	}


	@Override
	void actionFourRelease()
	{
		rotationInc_m = 0;
		return; 
	}


	@Override
	void actionFive()
	{
		// Bombing takes priority over shooting, and shooting takes priority over the action
		// animation.
		if (bombs_m == true)
		{
			dropBomb();
		}
		else if (shoots_m == true)
		{
			if (shootsUpDown_m == true)
			{
				Point firePoint = mainSprite_m.getFirePoint();
				// One bullet goes at 90 degrees with positive speedY and one at 270 degrees with
				// negative speedY, each with size 600 times scalingX_m and no horizontal speed.
				float speedY = 600 * scalingX_m;
				bulletMgr_m.fire(this, Projectile.ProjectileType.TYPE_BULLET, firePoint.x, firePoint.y, 90, 0, speedY);
				bulletMgr_m.fire(this, Projectile.ProjectileType.TYPE_BULLET, firePoint.x, firePoint.y, 270, 0, -speedY);
			}
			else
			{
				fire();
			}
		}
		else
		{   
			if (flipped_m)
			{
				mainSprite_m.setCurrentAnimation("action_left", false);
			}
			else
			{
				mainSprite_m.setCurrentAnimation("action_right", false);
			}

			actionTimer_m = actionTimeOne_m;
			soundMgr_m.playSound(mainSound_m);

			// Only a finished loop is restarted, so pressing again mid-loop does not extend it.
			if (loopingTimer_m <= 0)
			{
				loopingTimer_m = 360;
			}
		}   
	}


	// Movement of toys not controlled by the player
	public void autonomousAction(double updateTime, ElevatorMgr elevatorMgr)
	{
		int maxYpos;
		int minYpos;

		// A new target is drawn when the timer runs out; nextInt(30) gives 0 to 29, so the target
		// lies from the current angle +15 down to -14. For example, from 30 it lands in 16 to 45,
		// and 45 is cut to 40.
		if (autonomusActionTimer_m <= 0)
		{
			targetRotation_m = mainSprite_m.rotation_m + 15 - random_m.nextInt(30);

			if (targetRotation_m > MAX_FLYING_ANGLE)
			{
				targetRotation_m = MAX_FLYING_ANGLE;
			}

			if (targetRotation_m < -MAX_FLYING_ANGLE)
			{
				targetRotation_m = -MAX_FLYING_ANGLE;
			}

			autonomusActionTimer_m = CHANGE_DIRECTION_TIME;
		}
		else
		{
			autonomusActionTimer_m -= updateTime;
		}

		// Either branch moves the rotation one degree per call toward the target, so a 20 degree
		// change takes 20 calls.
		if (flipped_m == true)
		{   
			if (targetRotation_m > mainSprite_m.rotation_m)
			{
				mainSprite_m.rotation_m += 1;
			}

			if (targetRotation_m < mainSprite_m.rotation_m)
			{
				mainSprite_m.rotation_m -=  1; 
			}
		}
		else 
		{
			if (targetRotation_m < mainSprite_m.rotation_m)
			{
				mainSprite_m.rotation_m -= 1; 
			}

			if (targetRotation_m > mainSprite_m.rotation_m)
			{
				mainSprite_m.rotation_m += 1;
			}
		}

		// flipped is 1 for a flipped toy and 0 otherwise, and it scales both the x step and the
		// angle used for the y step.
		int flipped = 0;
		if (flipped_m == true)
		{
			flipped = 1;
		}

		mainSprite_m.xPos_m += (int) (flipped * SPEED_FACTOR * updateTime);
		// At rotation 20 on a flipped toy, the y step is (int)(14 × sin 20°) = (int)4.79 = 4.
		mainSprite_m.yPos_m += (int) (14.0 * Math.sin(Math.toRadians(mainSprite_m.rotation_m * flipped)));
      
		// With lowestPoint_m 500, yPos is held at no less than 50 and the target is levelled
		// there. A yPos above 400 also levels the target, and 500 is the hard limit.
		minYpos = (int) (lowestPoint_m * 0.1);
		if (mainSprite_m.yPos_m < minYpos)
		{
			mainSprite_m.yPos_m = minYpos;
			targetRotation_m = 0;
		}

		if (mainSprite_m.yPos_m < 0)
		{
			mainSprite_m.yPos_m = 0;
		}

		maxYpos = (int) (lowestPoint_m * 0.8);
		if (mainSprite_m.yPos_m > maxYpos)
		{
			targetRotation_m = 0;
		}

		if (mainSprite_m.yPos_m > lowestPoint_m)
		{
			mainSprite_m.yPos_m = lowestPoint_m;
		}

		return;
	}


	@Override
	public void updatePhysics(double updateTime, BackgroundMgr backgroundMgr, LevelData levelData, ElevatorMgr elevatorMgr)
	{
		int maxYpos;
		int flipped;
		int maxVelocity;

		// The main sprite's animation advances first, so the sub sprite positioned below reads the
		// current frame's offsetY_m.
		mainSprite_m.update(updateTime);
     
		flipped = -1;

		if (flipped_m == true)
		{
			flipped = 1;
		}

		// At full tilt, newer SDKs move up to 30 units per update, against 10 on older ones, which
		// rotate in 20 degree jumps instead.
		if (Build.VERSION.SDK_INT >= 9)
		{
			maxVelocity = 30;
		}
		else
		{
			maxVelocity = 10;
		}

		// flipped is -1 when the toy is not flipped, so a positive rotation lowers yPos. At
		// rotation 20 and velocity 30, the step is (int)(30 × sin -20°) = (int)-10.26 = -10.
		mainSprite_m.yPos_m += (int) (maxVelocity * Math.sin(Math.toRadians(mainSprite_m.rotation_m * flipped)));

		if (mainSprite_m.yPos_m < 0)
		{
			mainSprite_m.yPos_m = 0;
		}

		// yPos is clamped between 0 and 80% of lowestPoint_m, for example 400 for 500.
		maxYpos = (int) (lowestPoint_m * 0.8);
		if (mainSprite_m.yPos_m > maxYpos)
		{
			mainSprite_m.yPos_m = maxYpos;
		}

		if (subSprite_m != null)
		{ 
			// The sub sprite follows the main sprite's height, plus its fixed offset and the
			// current frame's own offsetY_m.
			subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m + mainSprite_m.currentFrameInfo_m.offsetY_m;
			subSprite_m.update(updateTime);
		}

		if (miscSprite_m != null)
		{ 
			miscSprite_m.yPos_m = mainSprite_m.yPos_m + miscOffsetY_m;			
			miscSprite_m.update(updateTime);
		}

		lastXIncrement_m = (float) (speedX_m / updateTime);

		// Autonomous toys move sideways by speedX_m scaled by updateTime and
		// AUTONOMOUS_SPEED_FACTOR, then steer in autonomousAction.
		if (mainPlayer_m == false)
		{
			lastXIncrement_m = speedX_m * SPEED_FACTOR;
			mainSprite_m.xPos_m += (speedX_m * updateTime * AUTONOMOUS_SPEED_FACTOR); 
			autonomousAction(updateTime, elevatorMgr);
		}
     
		// Update rotation
		if (android.os.Build.VERSION.SDK_INT >= 9)
		{
			// While an action key is held, the increment is applied. Otherwise rotate is given
			// ROTATION_INC degrees toward 0, and the opposite sign is passed when flipped_m is
			// set.
			if (rotationInc_m != 0)
			{
				if (flipped_m == true)
				{
					rotate(1, rotationInc_m, MAX_FLYING_ANGLE);
				}
				else
				{
					rotate(0, rotationInc_m, MAX_FLYING_ANGLE);
				}
			}
			else
			{
				// Rotate back to 0 
				if (rotation_m > 0)
				{
					if (flipped_m == true)
					{
						rotate(1, ROTATION_INC, MAX_FLYING_ANGLE);
					}
					else
					{
						rotate(0, -ROTATION_INC, MAX_FLYING_ANGLE);
					}
				}
          
				if (rotation_m < 0)
				{
					if (flipped_m == true)
					{
						rotate(1, -ROTATION_INC, MAX_FLYING_ANGLE);
					}
					else
					{
						rotate(0, ROTATION_INC, MAX_FLYING_ANGLE);
					}
				}
			}    
		}

		// Climb while the action runs unless the action is a looping
		if ((actionLoop_m == false) && (actionTimer_m > 0))
		{
			mainSprite_m.yPos_m -= (int) (ACTION_CLIMB_FACTOR * updateTime);

			if (mainSprite_m.yPos_m < 0)
			{
				mainSprite_m.yPos_m = 0;
			}
		}

		// Looping update
		if ((loopingTimer_m > 0) && (actionLoop_m == true))
		{ 
			// Each update turns 20 degrees, in the other direction when flipped, while the timer
			// drops by 20; a timer of 360 lasts 18 updates, one full turn.
			if (flipped_m == true)
			{
				rotate(0, -20);
			}
			else
			{
				rotate(0, 20);
			}

			loopingTimer_m -= 20;

			// When the loop ends on a negative angle, a full turn of 360 is passed to rotate, and
			// any angle at or above 180 gets -360.
			if ((loopingTimer_m <= 0) && (mainSprite_m.rotation_m < 0))
			{
				rotate(0, 360);
			}

			if (mainSprite_m.rotation_m >= 180)
			{
				rotate(0, -360);
			} 
		}

		// The timer set by actionFive counts down here, and reaching zero or below ends the action
		// through stopAction.
		if (actionTimer_m > 0)
		{
			actionTimer_m -= updateTime;

			if (actionTimer_m <= 0)
			{
				stopAction();
			}
		}

		return; 
	}

	/**
	 * Restores the normal animation for the current facing and clears the timer, so climbing stops
	 * on the next update.
	 */
	public void stopAction()
	{
		// Stop the action animation
		if (flipped_m)
		{
			mainSprite_m.setCurrentAnimation("norm_left", false);
		}
		else
		{
			mainSprite_m.setCurrentAnimation("norm_right", false);
		}

		actionTimer_m = 0;
		return;
	}


	@Override
	public void setSpeedFromCursor(int speed)
	{
		// Cursor speed is ignored while a loop is in progress.
		if ((actionLoop_m == false) || (loopingTimer_m <= 0))
		{
		 	// If the droid cannot turn
			if (standsStill_m == true)
			{
				// A speed opposite to the current one stops the toy, for example speedX_m 5 with
				// speed -5; when both are 0 this branch also applies and sets 0.
				if (speedX_m == -speed)
				{
					setSpeedAbsolute(0.0f);
				}
				else
				{
					// A change of speed mirrors the rotation before the new speed is set.
					if (speedX_m != speed)
					{
						if (mainSprite_m.hasRotation_m == true)
						{
							setRotate(0, -rotation_m);
						}
						else
						{
							mainSprite_m.rotation_m = -rotation_m;
						}
					}
					setSpeedAbsolute(speed);
				}
			}
			else
			{
				if (speedX_m != speed)
				{
					setSpeedAbsolute(speed);
				}
			}
		}
		return;	
	}
}
