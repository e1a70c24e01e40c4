/*
 * Drives one chasing enemy through three states that updatePhysics dispatches on each frame. While
 * FLYING it steers and checks collision with the target player. While CRASHING it shows a points
 * bitmap for a moment. While GONE it waits and then randomly respawns at a background edge. The
 * inherited movementTmer_m is shared by all three states: it is the steering interval while
 * flying, the score display time while crashing and the respawn delay while gone. hasBeenHit and
 * the collision check both end the flight through setCrashing.
 */
package com.bralaVex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.Enemy;
import com.telneRix.EnemyData;
import com.telneRix.Player;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;
import com.telneRix.gameThread;

import java.util.Random;

public class EnemyChaser extends Enemy {
	/*
	 * EnemyChaser (childClass) differs from EnemyFF mainly in its update() methods
	 */
	
	public static final int FIRE_FACTOR = 20;
	static final float OBJECT_CHANGE_DIRECTION_TIME = 0.1f;
	/**
	 * How long, in elapsedTime units, the points bitmap stays on screen; updateCrashing counts it
	 * down.
	 */
	static final float DISPLAY_SCORE_TIME = 0.3f;
	/**
	 * Values of verticalChaserAction_m. The first two match the random rolls that pick them.
	 */
	static final int VERT_CHASE_LEFT = 0;
	static final int VERT_CHASE_RIGHT = 1;
	static final int VERT_CHASE_UP_DOWN = 2;
	protected int targetRotation_m;
	/**
	 * +1 moves down the screen and -1 moves up. The sign reverses beyond maxY_m and minY_m.
	 */
	protected int verticalChaserDirection_m = 1;
	protected int verticalChaserAction_m;
	protected float horizontalSpeedFactor_m = 1.5f; 
	protected float targetSpeedFactor_m = 1.5f;
	boolean existsOffScreen_m = false;
	float movementTime_m = 0;
	Random random_m;
	Point point_m;
	int type_m;
	Bitmap pointsBitmap_m;

	public EnemyChaser(Sprite mainSprite, EnemyData data, ProjectileMgr bullets, Bitmap points, int difficulty, float scaleFactor)
	{
		super(mainSprite, data, scaleFactor, true);
		mainSprite_m.yPos_m = 100;
		targetFire_m = data.targetFire_m;
		bulletMgr_m = bullets;
		// A data speed of 2 makes this 3.0.
		horizontalSpeedFactor_m *= data.speed_m;
		hitFactor_m = 100;
		difficulty_m = difficulty;
		existsOffScreen_m = data.existsOffScreen_m;
		random_m = new Random();
		state_m = EnemyState.FLYING;
		// One of three object animations is chosen at random for this enemy.
		int random = random_m.nextInt(3);
		
		switch (random)
		{
		case 0:
			mainSprite_m.setCurrentAnimation("object1", true);
			break;
		case 1:
			mainSprite_m.setCurrentAnimation("object2", true);
			break;
		case 2:
			mainSprite_m.setCurrentAnimation("object3", true);
			break;
		}
		maxY_m = data.maxY_m;
		type_m = data.type_m;
		pointsBitmap_m = points;
		point_m = new Point();
		// Interval between steering decisions, reloaded into movementTmer_m each time one is made.
		movementTime_m = data.movement_m;
	}
	
	@Override
	public void draw(Canvas canvas, int backgroundXIncrement, int backgroundWidth, int screenWidth, Paint paint)
	{
		// While crashing, only the points bitmap is drawn at the enemy's position. Nothing is
		// drawn while GONE.
		if (state_m == EnemyState.CRASHING)
		{
			// A NullPointerException while drawing the points is caught and printed, so the rest
			// of the frame still draws.
			try {
				canvas.drawBitmap(pointsBitmap_m, mainSprite_m.xPos_m, mainSprite_m.yPos_m, paint);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
		else if (state_m != EnemyState.GONE)
		{
			// Adds the background's scroll, then wraps by one background width.
			mainSprite_m.xPos_m = mainSprite_m.xPos_m + backgroundXIncrement;
			
			/* when the object has reached left or right edge of background, add/sub width of backgound to viewable area */
			/* This gives the effect of a continuous loop background scrolling */
			/* ====================================================== */
	
			if (mainSprite_m.xPos_m > backgroundWidth - mainSprite_m.width_m)
				mainSprite_m.xPos_m = mainSprite_m.xPos_m - backgroundWidth;
			else if (mainSprite_m.xPos_m < screenWidth - backgroundWidth)
				mainSprite_m.xPos_m = mainSprite_m.xPos_m + backgroundWidth;
			mainSprite_m.draw(canvas);
		}
	}
	
	@Override
	public boolean hasBeenHit(Point point, Projectile.ProjectileType type, int width, int force)
	{
		if (type_m != EnemyMgr.ENEMY_CANDY && healthBar_m > 0)
		{
			if (mainSprite_m.hasBeenHit(point, type, width))
			{
				healthBar_m -= force * 18 * gameThread.difficultyFactor_m[difficulty_m];
				if (healthBar_m < 5)
				{
					setCrashing();
					healthBar_m = 0;
				}
					
				return true;
			}
		}
		return false;
	}

	/**
	 * direction is fixed here from flipped_m before the state update runs. The method always
	 * returns false.
	 */
	@Override
	public boolean updatePhysics(double elapsedTime, Bitmap backgroundMapImageNear, int backgroundLimitHigh, int backgroundTop, int correction, int playerXPos, Player targetPlayer, int backgroundWidth, int backgroundHeight, SoundMgr soundmgr)
	{
		int direction = 1;
		if (flipped_m)
			direction = -1;
		switch(state_m)
		{
			case FLYING:
				updateFlying(elapsedTime, targetPlayer, backgroundWidth, direction);
				break;
			case CRASHING:
				updateCrashing(elapsedTime, targetPlayer, backgroundWidth, direction);
				break;
			case GONE:
				updateGone(playerXPos, backgroundWidth, backgroundHeight, elapsedTime);
				break;
			default:
				break;
		}
		// Unless the data allows it to exist off screen, leaving the background to the left or
		// right sends the enemy straight to GONE with the respawn delay loaded.
		if (!existsOffScreen_m && state_m != EnemyState.GONE)
			if (mainSprite_m.xPos_m < -mainSprite_m.width_m || mainSprite_m.xPos_m > backgroundWidth)
			{
				state_m = EnemyState.GONE;
				mainSprite_m.xPos_m = 0;
				movementTmer_m = respawnTime_m;
			}
		mainSprite_m.update(elapsedTime);
		return false;
	}
	
	
	
	void updateFlying(double elapsedTime, Player targetPlayer, int backgroundWidth, int direction)
	{
		
		/* Has the object collided with the player? */
		/* ======================================== */
		
		if (type_m == EnemyMgr.ENEMY_CANDY || type_m == EnemyMgr.ENEMY_VERTICAL_CHASER)
		{
			point_m.x = (int) (mainSprite_m.xPos_m + mainSprite_m.width_m/2);
			point_m.y = (int) (mainSprite_m.yPos_m + mainSprite_m.height_m/2);
			if (targetPlayer.hasBeenHit(point_m, Projectile.ProjectileType.TYPE_BOMB, mainSprite_m.width_m, 0))
			{
				((Toy) targetPlayer).incScore();
				setCrashing();
			}
		}
		else
		{
			// Other types test their first collision point against the player's sprite, and a hit
			// costs the player score.
			point_m = mainSprite_m.getCollisionPoint(0);
			if (targetPlayer.mainSprite_m.hasBeenHit(point_m, Projectile.ProjectileType.TYPE_BULLET, 0))
			{
				((Toy) targetPlayer).decScore();
				setCrashing();
			}
		}
		
		/* Determine which direction to point for up (point > 0) and down (point < 0) maneuvers */
		/* =================================================================================== */

		
		if (movementTmer_m <= 0)
		{
			switch(type_m)
			{
				case EnemyMgr.ENEMY_CANDY:
					// Adds 0 to 29 degrees times direction when the player is higher on screen and
					// subtracts otherwise, then clamps to ±MAX_ANGLE. The default branch uses the
					// opposite comparison.
					if (targetPlayer.mainSprite_m.yPos_m < mainSprite_m.yPos_m)
						targetRotation_m = (mainSprite_m.rotation_m + random_m.nextInt(30) * direction);
					else
						targetRotation_m = (mainSprite_m.rotation_m - random_m.nextInt(30) * direction);
					if (targetRotation_m > MAX_ANGLE)
						targetRotation_m = MAX_ANGLE;
					if (targetRotation_m < -MAX_ANGLE)
						targetRotation_m = -MAX_ANGLE;
					break;
				case EnemyMgr.ENEMY_VERTICAL_CHASER:
					// The roll runs from 0 to 9. 0 means move left facing left, 1 means move right
					// facing right, and 2 to 9 (80%) mean bounce vertically. direction was fixed
					// before this call, so a new facing only moves the enemy that way from the
					// next frame.
					int random = random_m.nextInt(10);
					if (random < 2)
					{
						verticalChaserAction_m = random;
						if (random == 0) 
							flipped_m = true;
						else
							flipped_m = false;
					}
					else
						verticalChaserAction_m = VERT_CHASE_UP_DOWN;
					// falls through
				default:
					if (targetPlayer.mainSprite_m.yPos_m > mainSprite_m.yPos_m)
						targetRotation_m = (mainSprite_m.rotation_m + random_m.nextInt(30) * direction);
					else
						targetRotation_m = (mainSprite_m.rotation_m - random_m.nextInt(30) * direction);
					if (targetRotation_m > MAX_ANGLE)
						targetRotation_m = MAX_ANGLE;
					if (targetRotation_m < -MAX_ANGLE)
						targetRotation_m = -MAX_ANGLE;
					break;
			}
			movementTmer_m = movementTime_m;
		}
		else
		{
			movementTmer_m = movementTmer_m - (float)elapsedTime;
		}
		
		/* Set maneuvers */
		/* ============= */
		
		if (type_m == EnemyMgr.ENEMY_VERTICAL_CHASER)
		{
			if (verticalChaserAction_m == VERT_CHASE_LEFT || verticalChaserAction_m == VERT_CHASE_RIGHT)
			{
				// The cast truncates: speedFactor_m 100 over elapsed 0.016 gives 1.6, so the enemy
				// moves 1 pixel.
				mainSprite_m.xPos_m = mainSprite_m.xPos_m + (int)(speedFactor_m * direction * elapsedTime);
			}
			else
			{
				// Bounces at 300 pixels per time unit, reversing once past maxY_m or minY_m.
				mainSprite_m.yPos_m = (float) (mainSprite_m.yPos_m + (float)300 * elapsedTime * verticalChaserDirection_m); 	
				if (verticalChaserDirection_m == 1 && mainSprite_m.yPos_m > maxY_m)
					verticalChaserDirection_m = -1;
				if (verticalChaserDirection_m == -1 && mainSprite_m.yPos_m < minY_m)
					verticalChaserDirection_m = 1;
			}
		}
		else
		{
			// Rotation eases one degree per frame toward the target.
			if (targetRotation_m < mainSprite_m.rotation_m)
				mainSprite_m.rotation_m--;
			if (targetRotation_m > mainSprite_m.rotation_m)
				mainSprite_m.rotation_m++;
			mainSprite_m.xPos_m = mainSprite_m.xPos_m + (int)(speedFactor_m * direction * elapsedTime);
			// Rotation 30, direction 1 and elapsed 0.02 give 300 × 0.02 × 0.5 = 3 pixels.
			mainSprite_m.yPos_m = mainSprite_m.yPos_m + (int)(300 * elapsedTime * Math.sin(Math.toRadians((double)mainSprite_m.rotation_m * direction ))); 

			
			/* Limit points max and min maneuvers */
			/* ================================== */
			
			int minHeight = minY_m + (int)(maxY_m * 0.10);
			if (mainSprite_m.yPos_m <= minHeight)
				targetRotation_m = 0;
			int maxHeight = (int)(maxY_m * 0.80);
			if (mainSprite_m.yPos_m >= maxHeight)
				targetRotation_m = 0;
			
			if (mainSprite_m.yPos_m <= minHeight)
				mainSprite_m.yPos_m = minHeight;
			if (mainSprite_m.yPos_m > maxHeight)
				mainSprite_m.yPos_m = maxHeight;
		}
		
	}
	
	@Override
	public boolean explodes()
	{
		// Uses the same threshold of 5 that hasBeenHit uses to start crashing.
		if (healthBar_m < 5)
			return true;
		else
			return false;
	}
	

	@Override
	public void setCrashing()
	{
		// The shared timer is reused to time the score display.
		state_m = EnemyState.CRASHING;
		movementTmer_m = DISPLAY_SCORE_TIME;
	}
	
	void updateCrashing(double elapsedTime, Player targetPlayer, int backgroundWidth, int backgroundHeight)
	{
		// Once the display time runs out, the enemy becomes GONE and updateGone takes over.
		movementTmer_m = movementTmer_m - (float)elapsedTime;
		if (movementTmer_m < 0)
			state_m = EnemyState.GONE;
	}
	
	public void updateGone(int playerXPos, int backgroundWidth, int backgroundHeight, double elapsedTime)
	{
		// The respawn countdown runs only while spawns_m is positive or -1. Once it expires, each
		// call has a 1-in-5 chance to respawn, and a miss reloads the full respawnTime_m delay.
		if (spawns_m > 0 || spawns_m == -1)
		{
			movementTmer_m = movementTmer_m - (float)elapsedTime;
		}
		if (movementTmer_m <= 0)
		{
			
			if (random_m.nextInt(5) == 0)
			{
				// Half the time the enemy enters just off the left edge facing right, otherwise at
				// the right edge flipped. It starts level, at a random height below
				// backgroundHeight, which must be positive for nextInt, and with full health.
				if (random_m.nextInt(2) == 0)
				{
					flipped_m = false;
					mainSprite_m.setCurrentAnimation("norm_right", true);
					mainSprite_m.xPos_m = -mainSprite_m.width_m;
				}
				else
				{
					flipped_m = true;
					mainSprite_m.setCurrentAnimation("norm_left", true);
					mainSprite_m.xPos_m = backgroundWidth;
				}
				mainSprite_m.rotation_m = 0;
				mainSprite_m.yPos_m = random_m.nextInt(backgroundHeight);
				healthBar_m = 100;
				state_m = EnemyState.FLYING;
			}
			else
			{
				movementTmer_m = respawnTime_m;
			}
		}
	}


}
