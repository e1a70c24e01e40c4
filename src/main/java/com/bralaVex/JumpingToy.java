/*
 * Moves a toy that hops along the floor. actionOne and actionTwo start, stop or reverse horizontal
 * movement, and actionThree doubles the rise for a short time. updatePhysics runs the jump cycle
 * on every frame. The vertical speed decays by updateTime per frame; once it reaches zero,
 * restoreNormalSpeed and setFalling are called. Near the floor a short compression plays, after
 * which the speed is reset to JUMPING_START_SPEED. Animations go to the sub sprite when there is
 * one, and otherwise to the main sprite.
 */
package com.bralaVex;

import android.content.Context;
import android.graphics.Point;

import com.common.SoundMgr;
import com.telneRix.BackgroundMgr;
import com.telneRix.ProjectileMgr;

import java.util.Random;

public class JumpingToy extends FloorToy 
{
	/**
	 * Time, in updateTime units, spent compressed before the jump restarts.
	 */
	static final double COMPRESSION_TIME = 0.02f;
	static final double JUMP_HIGHER_TIME = 0.2f;
   
	public double compressionTimer_m;

	/**
	 * Keeps compression from restarting on every frame while the toy stays near the floor.
	 */
	boolean compressing_m;
	double jumpHigherTimer_m;
	Point point_m;

	// Create a toy, either the main player or an autonomous one
	public JumpingToy(Context context, Boolean mainPlayer, ToyData toyData,
			int xPosStart, int yPosStart, int lowestPoint, SoundMgr soundMgr, ToySounds toySounds, 
			boolean vibrateOn, GameData gameData, int difficulty, int screenMaxX, int screenMaxY,
			float backgroundY, Random random, float scalingFactor, ProjectileMgr bulletMgr, BralaVexView.BralaVexThread gameThread)
	{
		super(context, mainPlayer, toyData, xPosStart, yPosStart, lowestPoint, soundMgr, 
				toySounds, vibrateOn, gameData, difficulty, screenMaxX, screenMaxY,
				backgroundY, random, scalingFactor, bulletMgr, gameThread);     
     
		compressionTimer_m = 0;
		compressing_m = false;

		jumpHigherTimer_m = 0;
      
		if (subSprite_m != null)
		{
			subSprite_m.setCurrentAnimation("norm", false);
		}

		lowestPoint_m = lowestPoint;
		point_m = new Point();
	}  


	@Override
	void actionOne()
	{
		// Pressing while moving right only stops the toy. Otherwise speedX_m becomes
		// -(TOY_FULL_SPEED + speedFactor_m) × scaling_m, truncated to int, and the toy is flipped.
		if (speedX_m > 0)
		{
			speedX_m = 0;
		}
		else
		{
			speedX_m = (int) (scaling_m * (-TOY_FULL_SPEED - speedFactor_m)); 
			flipped_m = true;
		}
		return;
	}


	@Override
	void actionTwo()
	{
		if (speedX_m < 0)
		{
			speedX_m = 0;
		}
		else
		{
			speedX_m = (int) (scaling_m * (speedFactor_m + TOY_FULL_SPEED)); 
			flipped_m = false;
		}

		return; 
	}


	@Override
	void actionThree()
	{
		jumpHigherTimer_m = JUMP_HIGHER_TIME;
		return; 
	}


	@Override
	public void setNormal()
	{
		state_m = ToyState.NORMAL;
		fallingJumpingSpeed_m = 0;
		speedX_m = 0;
	}


	@Override
	public void updatePhysics(double updateTime, BackgroundMgr backgroundMgr, LevelData levelData, ElevatorMgr elevatorMgr)
	{ 	
		BackgroundBralaVexMgr backgroundBralaVexMgr = (BackgroundBralaVexMgr) backgroundMgr;

		float relativeOffsetY;
		relativeOffsetY = -backgroundBralaVexMgr.nearOffsetY_m;

		float yIncrement;
		// The speed drops by updateTime on each frame, so it acts as gravity; yIncrement is
		// positive while the speed is positive.
		fallingJumpingSpeed_m -= updateTime;

		yIncrement = (float) (JUMPING_FACTOR * fallingJumpingSpeed_m * updateTime);
     
		// During the 0.2 window started by actionThree, the step is doubled, for example 3 becomes
		// 6.
		if (jumpHigherTimer_m > 0)
		{
			yIncrement *= 2;
			jumpHigherTimer_m -= updateTime;
		}

		if ((fallingJumpingSpeed_m <= 0) || (mainSprite_m.yPos_m < 0))
		{
			restoreNormalSpeed();
			setFalling(updateTime); 
		}

		// See if compressing
		if (compressionTimer_m > 0)
		{
			compressionTimer_m -= updateTime;

			// Release
			if (compressionTimer_m < 0)
			{
				// The jump restarts only once the timer goes below zero.
				fallingJumpingSpeed_m = JUMPING_START_SPEED;

				if (subSprite_m == null)
				{
					mainSprite_m.setCurrentAnimation("release", true);
				}
				else
				{
					subSprite_m.setCurrentAnimation("release", true);
				}

				compressing_m = false;
			}
		}

		// See if reached the floor while falling making it compress
		if (subSprite_m == null)
		{
			// The collision point is sampled before moveVertically, so the floor test below uses
			// this frame's starting position.
			point_m = mainSprite_m.getCollisionPoint(1);
		}
		else
		{
			point_m = subSprite_m.getCollisionPoint(1);	
		}

		// Update its physics rising or falling
		moveVertically(-yIncrement, relativeOffsetY, backgroundMgr.nearHeight_m);

		// Compression starts when the falling toy's collision point reaches 90% of lowestPoint. For
		// example, 450 when lowestPoint is 500.
		if ((fallingJumpingSpeed_m <= 0) && (point_m.y >= lowestPoint_m * 0.9))
		{
			if (compressing_m == false)
			{
				if (subSprite_m == null)
				{
					mainSprite_m.setCurrentAnimation("compression", true);
				}
				else
				{
					subSprite_m.setCurrentAnimation("compression", true); 
				}
      	
				compressing_m = true;
				compressionTimer_m = COMPRESSION_TIME;
			}
		}

		// Update sprite animation
		mainSprite_m.update(updateTime);
		if (subSprite_m != null)
		{
			subSprite_m.update(updateTime);
		}

		lastXIncrement_m = (float) (speedX_m / updateTime);
		return; 
	}
}
