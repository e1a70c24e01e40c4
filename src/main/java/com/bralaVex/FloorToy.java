/*
 * Runs a game toy that walks on the near background layer, with an optional sub sprite and an
 * optional misc sprite that follow the main sprite. Each frame, updatePhysics animates the sprites
 * and moves them vertically according to state_m (NORMAL, ELEVATING, FALLING, JUMPING). It then
 * handles wheel spin, horizontal motion for non-player toys, the action timer, clamping to the
 * lowest point and, for tippy toys, tipping over. The action methods start jumps, shots and
 * animations and load actionTimer_m, which updatePhysics counts down before calling stopAction.
 * Non-player toys pick their actions at random through autonomousAction.
 */
package com.bralaVex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.BackgroundMgr;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;

import java.util.Random;

public class FloorToy extends Toy {
	
	/**
	 * Step size in pixels for support probes and lifting, computed by integer division of the
	 * screen height by 320, so a 720-pixel screen gives 2 and a screen under 320 pixels gives 0.
	 */
	int normalizedSingleMovement_m = 0;

	/**
	 * WHEELY_TOP spins the whole toy through rotate(), while WHEELY_ALL spins only the sub sprite,
	 * so a WHEELY_ALL toy needs a sub sprite because updatePhysics uses subSprite_m without a null
	 * check.
	 */
	static final int WHEELY_NONE = 0, WHEELY_TOP = 1, WHEELY_ALL = 2;
	int wheelyType_m = 0;

	/**
	 * MAX_TIP_ANGLE is the limit passed to rotate() while tipping, and TIP_ROTATE_FACTOR times the
	 * elapsed seconds gives the rotation step for each frame.
	 */
	static final int MAX_TIP_ANGLE = 35;
	static final float TIP_ROTATE_FACTOR = 50.0F;
	Boolean isTippy_m = false;
	/**
	 * Either -1 or 1, chosen at random in the constructor and again after each fall.
	 */
	int tipDirection_m = 1;
	/**
	 * Seconds left before a tippy toy starts to lean; it is loaded from actionTimeOne_m.
	 */
	float tippingTimer_m;
	int normalTravelAngle_m = 0;

	Boolean isTippingOver_m = false;
	
	
	/**
	 * Rises by the elapsed seconds while falling and drops by them while jumping, so vertical
	 * steps speed up in a fall and slow down in a climb; setNormal sets it back to zero.
	 */
	float fallingJumpingSpeed_m;
	int yFallingRange_m;
	/**
	 * Remembered by setElevating so that setJumping can take the elevator's speed into account.
	 */
	Elevator elevator_m;
	
	public FloorToy(Context context, Boolean mainPlayer, ToyData toyData,  int xPosStart,int yPosStart, int lowestPoint,
			SoundMgr soundMgr, ToySounds toySounds,boolean soundsOn, GameData ld, int difficulty, int screenMaxX, int screenMaxY, float backgroundY,
			Random rand, float scaling, ProjectileMgr bulletMgr, BralaVexView.BralaVexThread bralaVexThread) {

		super(soundMgr,toySounds,toyData.mainSound_m,scaling,bulletMgr,bralaVexThread, ld);
		
		screenMaxX_m = screenMaxX;
		screenMaxY_m = screenMaxY;
		random_m = rand;
		
		context_m = context;
		flipped_m = false;
		mainPlayer_m = mainPlayer;
		
		speedFactor_m = toyData.speedFactor_m;

		scaling_m = ld.scaling_m;
		
		// The main sprite always exists; the sub and misc sprites are built only when their XML
		// ids are non-zero.
		Sprite mainSprite = new Sprite(toyData.mainTileId_m, toyData.mainXmlId_m, scaling_m,screenMaxX,context);
		mainSprite.setCurrentAnimation("norm_right",false);
				
		Sprite subSprite = null;
		if(toyData.subXmlId_m != 0)
		{
			subSprite = new Sprite(toyData.subTileId_m, toyData.subXmlId_m, scaling_m,screenMaxX,context);
			subSprite.setCurrentAnimation("norm_right",false);
			
			subSpriteOffsetLeft_m = toyData.subOffsetLeft_m;
			subSpriteOffsetRight_m = toyData.subOffsetRight_m;
			subSpriteOffsetY_m = toyData.subOffsetY_m;
		}
		
		if(toyData.miscXmlId_m != 0)
		{
			miscSprite_m = new Sprite(toyData.miscTileId_m, toyData.miscXmlId_m, scaling_m,screenMaxX,context);
			miscSprite_m.setCurrentAnimation("norm_right",false);
			
			miscOffsetLeft_m = toyData.miscOffsetLeft_m;
			miscOffsetRight_m = toyData.miscOffsetRight_m;
			miscOffsetY_m = toyData.miscOffsetY_m;
			
			miscMovement_m = toyData.miscMovement_m;
			miscOffsetMovement_m = 0;
			miscDirection_m = 1;
		}

		// Positions from setSprites are overwritten just below, so the offsets and start
		// coordinates given here take effect.
		setSprites(mainSprite, subSprite, xPosStart, yPosStart,toyData.subOffsetLeft_m,toyData.subOffsetRight_m);
		
		if(subSprite_m!= null)
		{
			subSprite_m.xPos_m = mainSprite_m.xPos_m + toyData.subOffsetRight_m;
			subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
			
			// A delay of -100 is used throughout as the paused marker; for example, updatePhysics
			// advances a sub sprite in NORMAL only when its delay differs from -100.
			subSprite_m.nextFrameDelay_m = -100;
		}
		
		if(miscSprite_m != null)
		{
			miscSprite_m.xPos_m = mainSprite_m.xPos_m + toyData.miscOffsetRight_m;
			miscSprite_m.yPos_m = mainSprite_m.yPos_m + miscOffsetY_m;
			
			miscSprite_m.nextFrameDelay_m = -100;
		}
		screenMaxY_m = screenMaxY;
		lowestPoint_m = lowestPoint;
		normalizedSingleMovement_m = screenMaxY / 320;
		
		// The main player is centred horizontally and placed at mid height; with an 800-pixel-wide
		// screen and a 64-pixel sprite, x becomes 368.
		if (mainPlayer_m)
		{
			yPosStart = screenMaxY / 2;
			yPosAbsolute_m = yPosStart + backgroundY;
			mainSprite_m.xPos_m = screenMaxX / 2 - mainSprite_m.width_m / 2;
		}
		else {
			mainSprite_m.xPos_m = xPosStart;
		}
		
		// The start y marks the toy's feet, so the sprite's top is the start y minus the sprite
		// height.
		mainSprite_m.yPos_m= yPosStart - mainSprite_m.height_m;
		mainSprite_m.nextFrameDelay_m = -100;

		if (subSprite_m != null)
			subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
		mainSpriteOnTop_m = toyData.mainSpriteOnTop_m;
		spriteFrameSpeed_m = toyData.spriteFrameSpeed_m;
	
		yFallingRange_m = (int) (mainSprite_m.width_m / 2f);
		
		setSpeedFromCursor(0);
		
		isTippy_m = toyData.isTippy_m;
		if(isTippy_m)
		{
			tippingTimer_m = toyData.actionTimeOne_m;
			tipDirection_m = random_m.nextInt(2);
			if(tipDirection_m == 0)
				tipDirection_m = -1;
		}
		
		isTippingOver_m = false;
		
		wheelyType_m = toyData.wheelyType_m;

		standsStill_m = toyData.standsStill_m;
		
		animationWhenStill_m = toyData.animationWhenStill_m;
		
		actionTimeOne_m = toyData.actionTimeOne_m;
		actionTimeTwo_m = toyData.actionTimeTwo_m;
		actionTimer_m = 0.0;
		
		bombs_m = toyData.bombs_m;
		shoots_m = toyData.shoots_m;
		firesBothDirections_m = toyData.firesBothDirections_m;
		shootsUpDown_m = toyData.shootsUpDown_m;
	}
	
	/**
	 * Sets up nothing beyond what the superclass constructor does; no sprites or tuning fields
	 * from toyData are applied.
	 */
	public FloorToy(SoundMgr soundMgr, ToySounds toySounds, ToyData toyData, float scaling, ProjectileMgr bulletMgr, BralaVexView.BralaVexThread bralaVexThread, GameData ld) {
		super(soundMgr, toySounds, toyData.mainSound_m,scaling,bulletMgr,bralaVexThread, ld);
	}


	/**
	 * Jumps; a tippy toy is first stood upright and its tip timer reloaded. Setting the state to
	 * NORMAL before setJumping keeps setJumping from skipping a toy that was already jumping, but
	 * it also drops any elevator speed correction.
	 */
	@Override
	void actionThree() {
		
		if (isTippy_m)
		{
			tippingTimer_m = actionTimeOne_m;
			state_m = ToyState.NORMAL;
			setRotate(0,0);
			mainSprite_m.nextFrameDelay_m = frameSpeed[8];
			actionTimer_m = actionTimeTwo_m;
		}
		
		if (flipped_m)
			mainSprite_m.setCurrentAnimation("jump_left",true);
		else
			mainSprite_m.setCurrentAnimation("jump_right",true);
		setJumping();
	}

	@Override
	void actionFour() {
		// A tippy toy fires from its sprite edges and centre whether or not shoots_m is set; other
		// toys fire from the sprite's fire point only when shoots_m is set. Angles 90 and 270
		// point vertically, and 180 and 0 point horizontally.
		if (isTippy_m)
		{
			int bulletY =  (int)mainSprite_m.yPos_m + mainSprite_m.height_m / 2;
			
			if (shootsUpDown_m)
			{
				int bulletX = (int) mainSprite_m.xPos_m + mainSprite_m.width_m / 2;
				float bulletYSpeed = 600 * scalingX_m;
				
				bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,bulletX,bulletY,90,0,bulletYSpeed);
				bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,bulletX,bulletY,270,0,-bulletYSpeed);
			}
					
			int bulletXLeft = (int) mainSprite_m.xPos_m;
			int bulletXRight = (int) mainSprite_m.xPos_m + mainSprite_m.width_m;
			
			//// SHOOT THE BULLET ////
			float bulletXSpeed = 1200 * scalingX_m;
			
			if (firesBothDirections_m)
			{
				bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,bulletXLeft,bulletY,180,bulletXSpeed,0);
				bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,bulletXRight,bulletY,0,-bulletXSpeed,0);
			}
			
			if (bombs_m)
				dropBomb();
		}
		else
		{
			if (bombs_m)
				dropBomb();
			
			if(shoots_m)
			{
				Point firePoint = mainSprite_m.getFirePoint();
				if (shootsUpDown_m)
				{
					int bulletX = (int) mainSprite_m.xPos_m + mainSprite_m.width_m / 2;
					float bulletYSpeed = 600 * scalingX_m;
					
					bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,firePoint.x,firePoint.y,90,0,bulletYSpeed);
					bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,firePoint.x,firePoint.y,270,0,-bulletYSpeed);
				}
				
				if (firesBothDirections_m)
				{
					int bulletXLeft = (int) mainSprite_m.xPos_m;
					int bulletXRight = (int) mainSprite_m.xPos_m + mainSprite_m.width_m;
					
					//// SHOOT THE BULLET ////
					float bulletXSpeed = 1200 * scalingX_m;
					
					bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,firePoint.x,firePoint.y,180,bulletXSpeed,0);
					bulletMgr_m.fire(this,Projectile.ProjectileType.TYPE_BULLET,firePoint.x,firePoint.y,0,-bulletXSpeed,0);
				}
				else
				{
					// Used only when the toy does not fire both ways.
					fireBullet((int)screenMaxY_m,(int)screenMaxY_m);
				}
			}
		}
		if (flipped_m)
		{
			mainSprite_m.setCurrentAnimation("action_left",true);
			if (subSprite_m != null)
				subSprite_m.setCurrentAnimation("action_left",true);
		}
		else
		{
			mainSprite_m.setCurrentAnimation("action_right",true);
			if (subSprite_m != null)
				subSprite_m.setCurrentAnimation("action_right",true);
		}
		
		// A non-tippy toy gets actionTimeTwo only when no action is running. The misc check that
		// follows therefore applies only to tippy toys, or when actionTimeTwo is not positive.
		if (!isTippy_m && actionTimer_m <= 0D)
			actionTimer_m = actionTimeTwo_m;
		
		if (miscSprite_m != null && actionTimer_m <= 0D)
			actionTimer_m = actionTimeOne_m;

		soundMgr_m.playSound(mainSound_m);
	}
	
	/**
	 * Runs when the action timer runs out, going back to the norm animation facing the current
	 * way. For a non-tippy toy it passes half the speed to setSpeedFromCursor; the int cast comes
	 * before the division, so a speed of 7.6 gives 3.
	 */
	void stopAction() {
		if(flipped_m)
			mainSprite_m.setCurrentAnimation("norm_left",false);
		else
			mainSprite_m.setCurrentAnimation("norm_right",false);
		
		if(subSprite_m != null)
		{
			if(flipped_m)
				subSprite_m.setCurrentAnimation("norm_left",false);
			else
				subSprite_m.setCurrentAnimation("norm_right",false);
		}
		
		actionTimer_m =  0D;
		
		if (!isTippy_m)
			setSpeedFromCursor((int)speedX_m / 2);
	}
	
	void autonomousAction(double elapsed, ElevatorMgr elevatorMgr)
	{
		// Decides once every 1.5 seconds and only in NORMAL. The rolls are independent, so several
		// actions can start at once. An elevator ride, taken on a 1-in-3 roll at a door, stops the
		// toy and leaves the switch early, skipping the other rolls.
		autonomusActionTimer_m -= (float) elapsed;
		if (autonomusActionTimer_m < 0)
		{
			autonomusActionTimer_m = 1.5f;
			switch(state_m)
			{
			case NORMAL:
				if (random_m.nextInt(3) == 0)
				{
					if (elevatorMgr.atDoor(this))
					{
						elevatorMgr.move(this, false);
						speedX_m = 0;
						break;
					}
					else
					{
						actionOne();
					}
				}
				if (random_m.nextInt(2) == 0)
					actionTwo();
				if (random_m.nextInt(5) == 0)
					actionThree();
				if (random_m.nextInt(6) == 0)
					actionFour();
				break;
			default:
				// Nothing to do here
				break;
			}
		}
	}
	
	/**
	 * Returns what updatePhysics stored: speed divided by elapsed for the main player, and the raw
	 * speed for other toys.
	 */
	@Override
	public float getLastXIncrement() {
		return lastXIncrement_m;
	}
	
	@Override
	public void setElevating(Elevator elevator)
	{
		// Ignored while jumping, so a jump cannot be interrupted by an elevator.
		if (state_m != ToyState.JUMPING)
		{
			elevator_m = elevator;
			state_m = ToyState.ELEVATING;
			verticalSpeed_m = elevator.verticalSpeed_m;
		}
		
		
	}
	
	/**
	 * Only the increment changes position; the background arguments are not read. The sub sprite
	 * is kept at its fixed offset below the main sprite.
	 */
	public void moveVertically(float yIncrement,float backgroundY,int backgroundHeight)
	{
		yIncrement_m = 0;
		mainSprite_m.yPos_m += yIncrement;	
		if (subSprite_m != null)
			subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
	}
	
	@Override
	public void updatePhysics (double elapsed, BackgroundMgr backgroundGameMgr,LevelData ld, ElevatorMgr elevatorMgr)
	{
		lastElapsed_m = elapsed;
		float backgroundX = backgroundGameMgr.backgroundNearX_m;
		// The near layer offset is negated to give the background y used by the support probes.
		float backgroundY = -((BackgroundBralaVexMgr)backgroundGameMgr).nearOffsetY_m;
		
		// Frames advance only while the toy is moving, acting or tippy, and not fallen; otherwise
		// the sprites are paused with -100.
		if ((speedX_m != 0 || actionTimer_m > 0 || isTippy_m) && state_m != ToyState.FALLEN_OVER)
		{
			mainSprite_m.update(elapsed);
			if (subSprite_m != null)
				subSprite_m.update(elapsed);
		}
		else
		{
			mainSprite_m.nextFrameDelay_m = -100;
			if (subSprite_m != null)
				subSprite_m.nextFrameDelay_m = -100;
		}
						
		
		//// UPDATE MISC SPRITE BASED ON ACTION TIMERS ////		
		if(miscSprite_m != null)
		{
			// The misc sprite's offset grows while the timer is above half of actionTimeOne_m and
			// shrinks below that. When the timer runs out, the offset is zeroed and the timer
			// reloaded, so the bob repeats; the timer is decremented again further down in this
			// same call.
			if(actionTimer_m > 0D)
			{				
				float miscIncrement = (float) (miscMovement_m * .5f * elapsed / actionTimeOne_m);
				if(actionTimer_m > actionTimeOne_m / 2f)
					miscOffsetMovement_m += miscIncrement;
				else
					miscOffsetMovement_m -= miscIncrement;
				
				actionTimer_m -= elapsed;
				if(actionTimer_m <= 0D)
				{
					miscOffsetMovement_m = 0;
					actionTimer_m = actionTimeOne_m;
				}
			}
			miscSprite_m.yPos_m = mainSprite_m.yPos_m + miscOffsetY_m + miscOffsetMovement_m;		
		}
		
		/* Update physics based on the toys state. General, normal, jumping or falling */
		switch (state_m)
		{
		case NORMAL:
			yIncrement_m = 0;
			
			if (subSprite_m != null)
			{
				if (subSprite_m.nextFrameDelay_m != -100)
					subSprite_m.update(elapsed);
				subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m + mainSprite_m.currentFrameInfo_m.offsetY_m;
			}
			
			// Probing one step below the feet tells whether the toy should fall. When the current
			// level is already inside solid background, the toy is lifted four steps per frame,
			// for example 8 pixels when the step is 2.
			if (!onSolidSupport(backgroundGameMgr, (int) backgroundX, (int)backgroundY + normalizedSingleMovement_m))
				setFalling(elapsed);
			
			// Lift the toy back up while it is sunk into the background
			if (onSolidSupport(backgroundGameMgr, (int) backgroundX, (int)backgroundY))
				moveVertically(-normalizedSingleMovement_m * 4, backgroundY, backgroundGameMgr.nearHeight_m);
			break;
		case ELEVATING:
			// ELEVATING never lasts beyond one update here; it is replaced by FALLING.
			setFalling(elapsed);
			break;
		case FALLING:
			// Since the speed is the time since the fall began, the step FALLING_FACTOR × t ×
			// elapsed grows linearly, making the drop accelerate.
			fallingJumpingSpeed_m += elapsed;
			float yIncrement = (float) (FALLING_FACTOR * fallingJumpingSpeed_m * elapsed);
			
			moveVertically(yIncrement,backgroundY,backgroundGameMgr.nearHeight_m);
			
			mainSprite_m.nextFrameDelay_m = -100;
			if (subSprite_m != null)
				subSprite_m.nextFrameDelay_m = -100;

			
			rotationTimer_m -= (float) elapsed;
			if (rotationTimer_m < 0)
			{
				rotationTimer_m = ROTATION_FALLING_TIME;
			}

			// The fall ends as soon as support is found one step below.
			if (onSolidSupport(backgroundGameMgr, (int) backgroundX, (int)backgroundY + normalizedSingleMovement_m))
			{
				setNormal();
			}
			break;
		case JUMPING:
			
			// The climb slows as the speed drains. The jump ends and turns into a fall at the
			// apex, where the speed reaches zero or below, or when the sprite's top goes above
			// screen y 0.
			fallingJumpingSpeed_m -= elapsed;
			
			float yDecrement = (float) (JUMPING_FACTOR * fallingJumpingSpeed_m * elapsed);
						
			if (fallingJumpingSpeed_m <= 0 || mainSprite_m.yPos_m < 0)
			{
				restoreNormalSpeed();
				setFalling(elapsed);
				// Returning here skips wheel spin, horizontal motion, action timers, clamping and
				// tipping for this frame.
				return;
			}
			
			moveVertically(-yDecrement, backgroundY, backgroundGameMgr.nearHeight_m);
			
			// The speed only decreases from its start value, so this can hold only when setJumping
			// raised it above JUMPING_START_SPEED, which happens when the jump began on an
			// elevator with a negative speed.
			if (fallingJumpingSpeed_m > JUMPING_START_SPEED + (float) elapsed && onSolidSupport(backgroundGameMgr, (int) backgroundX, (int)backgroundY + normalizedSingleMovement_m))
				setNormal();
			break;
		default:
			break;
		}
					
		//// HANDLE WHEEL ROTATION ////
		if(wheelyType_m == WHEELY_TOP)
		{
			// Both wheel modes step 3 per frame whatever the elapsed time, spinning while an
			// action runs and stepping back toward zero afterwards.
			if(actionTimer_m > 0D)
			{
				if(flipped_m)
					rotate(1,-3);
				else
					rotate(0,3);
			}
			else
			{
				if(rotation_m != 0)
				{
					if(rotation_m < 1)
						rotate(1,3);
					else
						rotate(0,-3);
				}
			}
		}
		else
			if(wheelyType_m == WHEELY_ALL)
			{
				if(actionTimer_m > 0D)
				{
					if(flipped_m)
					{
						rotation_m -= 3;
						subSprite_m.rotate(1,rotation_m);
					}
					else
					{ 
						rotation_m += 3;
						subSprite_m.rotate(0,rotation_m);						
					}
				}
				else
				{
					if(rotation_m != 0)
					{
						if(rotation_m < 1)
						{
							rotation_m += 3;
							subSprite_m.rotate(1,rotation_m);
						}
						else
						{
							rotation_m -= 3;
							subSprite_m.rotate(0,rotation_m);							
						}
					}
				}
			}
		
		lastXIncrement_m = (float) (speedX_m / elapsed);
		
		if(!mainPlayer_m)
		{
			// Non-player toys report their raw speed instead
			lastXIncrement_m = speedX_m;
			// Only non-player toys are moved horizontally here; at a speed of 10 and 0.02 seconds
			// elapsed, x moves by 0.2 × SPEED_FACTOR.
			mainSprite_m.xPos_m += (float) (speedX_m * elapsed * SPEED_FACTOR);
			autonomousAction(elapsed, elevatorMgr);
		}
		
		//// HANDLE ACTION TIMERS ////
		if(actionTimer_m > 0D)
		{
			// stopAction runs once, on the frame when the timer reaches zero or below.
			actionTimer_m -= elapsed;
			if(actionTimer_m <= 0D)
				stopAction();
		}
		
		// A toy that is not fallen is snapped so that its bottom sits on the lowest point, and it
		// is forced to NORMAL, ending any jump or fall. With the lowest point at 480, a height of
		// 64 and y at 430, the bottom is 494, so y becomes 416.
		if (state_m != ToyState.FALLEN_OVER && mainSprite_m.yPos_m + mainSprite_m.height_m > backgroundGameMgr.lowestPoint_m)
		{
			mainSprite_m.yPos_m = backgroundGameMgr.lowestPoint_m - mainSprite_m.height_m;
			if (subSprite_m != null)
				subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
			state_m = ToyState.NORMAL;
		}
		
		/* Handle the tippy objects of different types */
		if(isTippy_m && state_m != ToyState.FALLEN_OVER)
		{
			if(tippingTimer_m <= 0)
			{
				// Steps smaller than one degree are raised to one in the tip direction, because
				// the int cast would drop them. At 0.016 seconds, 50 × 0.016 = 0.8, which becomes
				// -1 or 1; at 0.05 seconds the step is 2.5, which the cast cuts to 2.
				float rotationAmmount = (float) (TIP_ROTATE_FACTOR * elapsed);
				
				rotationAmmount *= tipDirection_m;
				
				if (rotationAmmount > -1 && rotationAmmount < 0)
					rotationAmmount = -1;
				
				if (rotationAmmount < 1 && rotationAmmount > 0)
					rotationAmmount = 1;
				
				// When rotate reports true, the toy falls over and a fresh tip direction is drawn.
				// Tipping stops until actionThree stands the toy up again, because this block is
				// skipped while FALLEN_OVER.
				if (rotate(0,(int) rotationAmmount, MAX_TIP_ANGLE))
				{
					setFallen();
					tipDirection_m = random_m.nextInt(2);
					if(tipDirection_m == 0)
						tipDirection_m = -1;
				}
				else if (animationWhenStill_m)
				{
					mainSprite_m.nextFrameDelay_m = frameSpeed[8];
				}
			}
			else
			{
				tippingTimer_m -= elapsed;
				if (animationWhenStill_m)
					mainSprite_m.nextFrameDelay_m = frameSpeed[8];
			}	
		}
		else
		{
			mainSprite_m.nextFrameDelay_m = -100;
			mainSprite_m.updateWithFrameSpeed(elapsed);
		}
		
	} // END updatePhysics()
	
	public void restorePreferences(SharedPreferences settings)
	{
		// Do nothing here.
	}
	
	/**
	 * Determines if the floor toy has a solid support at hit location
	 * @param backgroundMgr current BackgroundMgr
	 * @param backgroundX 
	 * @param backgroundY
	 * @return boolean
	 */
	public boolean onSolidSupport(BackgroundMgr backgroundMgr, int backgroundX, int backgroundY) {
		// && binds before ||, so support is found when the y is below the lowest point, or when
		// the sprite's bottom is below it, or when the near layer is shown and probe 1 hits 4
		// pixels up while probe 0 or probe 2 hits 5 pixels up.
		return backgroundY > backgroundMgr.lowestPoint_m || backgroundMgr.showNear_m && mainSprite_m.hasCollided(1, backgroundMgr.backgroundImageNear_m, 0, backgroundX, backgroundY + -5 + 1)
				&& (mainSprite_m.hasCollided(0, backgroundMgr.backgroundImageNear_m, 0, backgroundX, backgroundY + -5) || mainSprite_m.hasCollided(2, backgroundMgr.backgroundImageNear_m, 0, backgroundX, backgroundY + -5)) || mainSprite_m.yPos_m + mainSprite_m.height_m > backgroundMgr.lowestPoint_m;
	}
	
	/**
	 * The speed is left unchanged, so a fall from NORMAL starts at zero and one after a jump
	 * continues from its apex value. A FALLING_OVER state is kept.
	 */
	public void setFalling(double elapsed) {
		if (state_m != ToyState.FALLING_OVER)
			state_m = ToyState.FALLING;
	}

	/**
	 * Zeroes the speed; while FALLEN_OVER, updatePhysics stops animation, clamping and tipping.
	 */
	public void setFallen() {
		setSpeedAbsolute(0f);
		
		state_m = ToyState.FALLEN_OVER;	
		mainSprite_m.setCurrentAnimation("fallen",true);
	}
	
	public void setJumping() {
		if (state_m != ToyState.JUMPING)
		{
			fallingJumpingSpeed_m = JUMPING_START_SPEED; // TODO adjust these speeds as neccesary
			
			if (state_m == ToyState.ELEVATING) {
				// Offsets the start speed by the elevator's speed scaled by JUMPING_FACTOR, which
				// changes the height of a jump made from a moving elevator.
				fallingJumpingSpeed_m -= elevator_m.verticalSpeed_m / JUMPING_FACTOR;
			}
			
			state_m = ToyState.JUMPING;
			
			// Bump the speed if it's under the threshold
			if (!(speedX_m > 13f || speedX_m < -13f)) {
				if (speedX_m < 0) // Bump speed up based on direction
					speedX_m -= JUMPING_SPEED_BOOST;
				else if (speedX_m > 0) {
					speedX_m += JUMPING_SPEED_BOOST;
				}
			}
		}
	}
	
	public void setNormal() {
		state_m = ToyState.NORMAL;
		fallingJumpingSpeed_m = 0f;
		
		// Set animation speed
		int frameSpeedIndex = (int) Math.abs(speedX_m);
		// The frame speed index is the truncated absolute speed, capped, so a speed of -7.9 uses
		// entry 7.
		if (frameSpeedIndex > MAX_FRAME_INDEX) frameSpeedIndex = MAX_FRAME_INDEX;
		mainSprite_m.nextFrameDelay_m = frameSpeed[frameSpeedIndex];
	}
	
} // END Class FloorToy
