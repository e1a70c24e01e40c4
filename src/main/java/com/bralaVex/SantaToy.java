/*
 * Draws a sleigh toy as one main sprite with eight reindeer sprites that share a scaled bitmap and
 * are placed at fixed fractions of the screen size from it. Whenever the horizontal speed changes
 * sign, or leaves zero, the main sprite swaps animation and moves to the other side of the screen
 * at 20% from an edge. The reindeer are then re-placed on the opposite side with freshly picked
 * animations. Each physics step moves the main sprite through the base class and then pulls every
 * reindeer back to its offset, and the speed also sets the reindeer frame rate.
 */
package com.bralaVex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.BackgroundMgr;

import java.util.Random;

public class SantaToy extends FlyingToy 
{
	static final int NUM_REINDEER = 8;
	
	// santa position and reindeer offsets relative to the santa sprite, as fractions of the screen size
	static final float SANTA_OFFSET_FACTOR = 0.2F;
	/**
	 * The left offsets are positive and the right offsets are negative, so the reindeer always sit
	 * ahead of the main sprite in its current facing.
	 */
	static final float[] reinDeerLeftXOffsetFactor_m = 	{ 0.18F, 0.32F, 0.46F, 0.60F, 0.185F, 0.33F, 0.48F, 0.63F};
	static final float[] reinDeerRightXOffsetFactor_m = { -0.17F, -0.31F, -0.46F, -0.60F, -0.175F, -0.33F, -0.47F, -0.62F};
	final static float[]reinDeerYOffsetFactor_m = {  0.00F,  0.01F,  0.00F,  0.00F,  0.05F,  0.06F,  0.04F,  0.05F };
	
	Sprite[] reinDeer_m;
	Bitmap	reinDeerBitmap_m;
	
	public SantaToy(Context context, Boolean mainPlayer, ToyData toyData, int xPosStart, int yPosStart, int lowestPoint, SoundMgr soundMgr, ToySounds mainSounds, BralaVexView.BralaVexThread mainThread, GameData gameData, int screenMaxX, int screenMaxY, float backgroundY, Random random, float scaling, Resources res) 
	{
		super(soundMgr, mainSounds, toyData.mainSound_m, scaling, null, mainThread, gameData);
		
		random_m = random;
		context_m = context;
		flipped_m = false;
		mainPlayer_m = mainPlayer;
		scaling_m = gameData.scaling_m;
		mainSprite_m = new Sprite(toyData.mainTileId_m, toyData.mainXmlId_m, scaling_m, screenMaxX, context);
		mainSprite_m.setCurrentAnimation("norm_right", false);
		screenMaxX_m = screenMaxX;
		screenMaxY_m = screenMaxY;
		lowestPoint_m = lowestPoint;
			
		if (mainPlayer)
		{
			yPosAbsolute_m = yPosStart + backgroundY;
			// Centres the main sprite at 20% of the screen width, for example 1000 × 0.2 − 100/2
			// gives 150.
			mainSprite_m.xPos_m = ((screenMaxX * SANTA_OFFSET_FACTOR) - (mainSprite_m.width_m / 2));
		}
		else
		{
			mainSprite_m.xPos_m = xPosStart;
		}		
		
		// Subtracting the height puts the sprite's bottom at yPosStart.
		mainSprite_m.yPos_m = yPosStart - mainSprite_m.height_m;
		spriteFrameSpeed_m = toyData.spriteFrameSpeed_m;
		actionTimeOne_m = toyData.actionTimeOne_m;
		actionTimeTwo_m = toyData.actionTimeTwo_m;
		actionTimer_m = 0;	
		standsStill_m = toyData.standsStill_m;
		speedFactor_m = toyData.speedFactor_m;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		reinDeerBitmap_m = BitmapFactory.decodeResource(res, toyData.subTileId_m, options);
		
		if (reinDeerBitmap_m != null)
		{
			reinDeerBitmap_m = Bitmap.createScaledBitmap(reinDeerBitmap_m, (int) (options.outWidth * gameData.scaling_m), (int) (options.outHeight * gameData.scaling_m), true);
		}
		
		reinDeer_m = new Sprite[NUM_REINDEER];
		
		for (int index = 0; index < NUM_REINDEER; index++)
		{
			reinDeer_m[index] = new Sprite(reinDeerBitmap_m, toyData.subXmlId_m, scaling_m, screenMaxX, context);
			int pick = random.nextInt(3);
			reinDeer_m[index].setCurrentAnimation(pick + "_right", false);					
			// This delay is replaced from the frameSpeed table once setSpeedAbsolute runs.
			reinDeer_m[index].nextFrameDelay_m = -100;
		}
		
		setReindeerSprites();
		actionTimeOne_m = toyData.actionTimeOne_m;	
	}
	
	/**
	 * Each call picks a new animation variant, from 0 to 2, for every reindeer and places it from
	 * the main sprite's current position.
	 */
	public void setReindeerSprites()
	{
		int	pick;
		
		for (int index = 0; index < NUM_REINDEER; index++)
		{
			pick = random_m.nextInt(3);
			
			if (flipped_m == true)
			{
				reinDeer_m[index].setCurrentAnimation(pick + "_left", false);		
				// With the main sprite at 150 on a 1000 pixel screen, reindeer 0 lands at 150 +
				// 0.18 × 1000 = 330.
				reinDeer_m[index].xPos_m = mainSprite_m.xPos_m + (reinDeerLeftXOffsetFactor_m[index] * screenMaxX_m);
			}
			else
			{
				reinDeer_m[index].setCurrentAnimation(pick + "_right", false);		
				reinDeer_m[index].xPos_m = mainSprite_m.xPos_m + (reinDeerRightXOffsetFactor_m[index] * screenMaxX_m);			
			}
			
			// Vertical offsets are fractions of screen height, for example 0.05 × 600 adds 30
			// pixels.
			reinDeer_m[index].yPos_m = mainSprite_m.yPos_m + (reinDeerYOffsetFactor_m[index] * screenMaxY_m);
		}		
	}
	
	@Override
	public void setSpeedAbsolute(float speed)
	{
		int frameSpeedIndex;
		float lastSpeedX;
		
		lastSpeedX = speedX_m;
		speedX_m = speed;
		// The integer part of the speed picks the frame delay, so −3.7 uses index 3, capped at
		// MAX_FRAME_INDEX.
		frameSpeedIndex = (int)Math.abs(speedX_m);
		
		if (frameSpeedIndex > MAX_FRAME_INDEX)
		{
			frameSpeedIndex = MAX_FRAME_INDEX;
		}
		
		for (int index = 0; index < NUM_REINDEER; index++)
		{
			reinDeer_m[index].nextFrameDelay_m = frameSpeed[frameSpeedIndex];
		}
		
		// A turn to negative speed places the main sprite 20% in from the right edge and the
		// reindeer to its left, for example at 750 on a 1000 pixel screen with a 100 pixel sprite.
		if ((speedX_m < 0) && (lastSpeedX >= 0))
		{
			mainSprite_m.setCurrentAnimation("norm_right", false);
			flipped_m = false;
			mainSprite_m.xPos_m = (screenMaxX_m - (screenMaxX_m * SANTA_OFFSET_FACTOR) - (mainSprite_m.width_m / 2));
			setReindeerSprites();
		}
		
		// Starting from zero also counts as a turn, so the first nonzero speed always positions
		// the team.
		if ((speedX_m > 0) && (lastSpeedX <= 0))
		{
			mainSprite_m.setCurrentAnimation("norm_left", false);
			flipped_m = true;
			mainSprite_m.xPos_m = ((screenMaxX_m * SANTA_OFFSET_FACTOR) - (mainSprite_m.width_m / 2));
			setReindeerSprites();
		}

		return;
	}
	
	@Override
	public void updatePhysics(double elapsed, BackgroundMgr backgroundMgr, LevelData ld, ElevatorMgr elevatorMgr)
	{
		super.updatePhysics(elapsed, backgroundMgr, ld, elevatorMgr);

		for (int index = 0; index < NUM_REINDEER; index++)
		{
			reinDeer_m[index].update(elapsed);
			// Reindeer follow the main sprite after the base class has moved it, but keep their
			// animation variant until the next turn.
			reinDeer_m[index].yPos_m = mainSprite_m.yPos_m + (reinDeerYOffsetFactor_m[index] * screenMaxY_m);
			
			if (flipped_m == true)
			{
				reinDeer_m[index].xPos_m = mainSprite_m.xPos_m + (reinDeerLeftXOffsetFactor_m[index] * screenMaxX_m);
			}
			else
			{
				reinDeer_m[index].xPos_m = mainSprite_m.xPos_m + (reinDeerRightXOffsetFactor_m[index] * screenMaxX_m);
			}
		}
		
		return;
	}
	
	@Override
	public void draw(Canvas canvas, int screenMaxX, int screenMaxY, float xIncrement, float yIncrement)
	{
		super.draw(canvas, screenMaxX, screenMaxY, xIncrement, yIncrement);
		
		for (int index = 0; index < NUM_REINDEER; index++)
		{
			// The reindeer are drawn after the main sprite, so they appear over it.
			reinDeer_m[index].draw(canvas);
		}	
	}
	
	@Override
	public void clear()
	{
		super.clear();
	
		for (int index = 0; index < NUM_REINDEER; index++)
		{
			reinDeer_m[index].clear();
		}	
		
		// The shared bitmap is recycled only after every reindeer sprite has been cleared.
		reinDeerBitmap_m.recycle();
		reinDeerBitmap_m = null;
	}	
}
