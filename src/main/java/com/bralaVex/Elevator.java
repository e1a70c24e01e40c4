/*
 * Models one elevator car that moves between configured stop heights and carries player sprites
 * between them. The constructor loads its sprite and parks it on the configured stop. move, or the
 * random timer, sets state_m to GOING_UP or GOING_DOWN. updatePhysics then advances the car each
 * frame, hands aboard toys the car and parks it exactly on the next stop. getPlayerLocation
 * classifies a player against the car and is shared by move and updatePhysics. draw and
 * updatePhysics both shift and wrap the sprite's x so it loops with the scrolling background.
 */
package com.bralaVex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.common.Sprite;
import com.telneRix.Player;

import java.util.Random;

public class Elevator {

	/**
	 * Speed in pixels per unit of elapsed time. verticalSpeed_m carries the sign, which is
	 * negative for up because screen y grows downward.
	 */
	static final int VERTICAL_SPEED = 175; 
	static final int MAX_STOPS = 5; 
	static final int ABSENT = 0; 
	static final int ABOARD = 1; 
    static final int AT_DOOR = 2; 
	static final int PARKED = 0; 
	static final int GOING_UP = 1; 
	static final int GOING_DOWN = 2; 
	static final float VERTICAL_DETECTION_FACTOR = 0.8f; 
	/**
	 * Screen y of each stop, indexed by currentStop_m. Going up raises the index and lowers y, so
	 * higher indexes sit higher on screen.
	 */
	int stops_m[]; 
	public float yIncrement_m; 
	/**
	 * Countdown to the next automatic move while parked. It is used only when randomMoveTime_m is
	 * non-zero.
	 */
	float movementTimer_m; 
	float verticalSpeed_m = VERTICAL_SPEED; 
	int randomMoveTime_m; 
	int state_m; 
	/**
	 * Direction of the last completed trip, which moveFull reads to keep going the same way. It
	 * starts as PARKED.
	 */
	int previousState_m; 
	int numStops_m; 
	int currentStop_m; 
	int xOffset_m; 
	Random random_m;
	int aboardDetectionVerticalRange_m; 
	Sprite sprite_m; 
	
	
	public Elevator(Bitmap imageSheet, ElevatorData data, float scaleFactor, int viewWidth, Context context, Random random, float scrollingOffset)
	{
		int xmlId;
		yIncrement_m = 0;
		movementTimer_m = 0;
		randomMoveTime_m = 0;
		String imagePackage = context.getPackageName();
		// The sprite layout is an XML resource named after the elevator. getIdentifier yields 0
		// when no such resource exists.
		xmlId = context.getResources().getIdentifier("sprite_" + data.elevatorName_m, "xml", imagePackage);
		sprite_m = new Sprite(imageSheet, xmlId, scaleFactor, viewWidth, context);
		currentStop_m = data.currentStop_m;
		numStops_m = data.numStops_m;
		stops_m = new int[MAX_STOPS];
		stops_m[0] = data.stop0_m;
		stops_m[1] = data.stop1_m;
		stops_m[2] = data.stop2_m;
		stops_m[3] = data.stop3_m;
		xOffset_m = data.xPos_m;
		sprite_m.xPos_m = data.xPos_m;
		sprite_m.yPos_m = stops_m[currentStop_m];
		state_m = PARKED;
		randomMoveTime_m = data.randomMoveTime_m;
		random_m = random;
		// The zero check keeps nextInt's bound positive. Integer division applies: with
		// randomMoveTime_m 50, nextInt gives 0..49, so 37 / 10 = 3 and the first automatic move
		// comes after 0 to 4 time units.
		if (randomMoveTime_m != 0)
			movementTimer_m = (random_m.nextInt(randomMoveTime_m) / 10);
		// A 100-pixel-tall sprite gives 80 pixels of tolerance on either side of the car's y for
		// ABOARD.
		aboardDetectionVerticalRange_m = (int)(VERTICAL_DETECTION_FACTOR * sprite_m.height_m);
	}
	

	/**
	 * Starts a trip only if the player is aboard or at the door, and only if the car is below the
	 * last stop (up) or above stop 0 (down). It returns state_m even when nothing changed, so a
	 * car already moving reports its direction and a refused request on a parked car reports
	 * PARKED.
	 */
	public int move(Player player, boolean up)
	{
		int playerState = getPlayerLocation(player) ; 
		
		if (playerState == ABOARD || playerState == AT_DOOR) 
		{
			if (up) 
			{
				if (currentStop_m < numStops_m - 1)
				{
					state_m = GOING_UP;
					verticalSpeed_m = -VERTICAL_SPEED;
				}
			}
			else 
			{
				if (currentStop_m != 0) 
				{
					state_m = GOING_DOWN;
					verticalSpeed_m = VERTICAL_SPEED;
				}
			}
		}
		return state_m;
	}
	
    /**
     * Tests the player's bottom-centre point. Inside the car's horizontal span it is ABOARD when
     * the feet are within aboardDetectionVerticalRange_m of the car's y, otherwise AT_DOOR.
     * Outside the span, or with no sprite, it is ABSENT. With range 80 and car y 400, feet at 350
     * count as aboard and feet at 500 only as at the door.
     */
    public int getPlayerLocation(Player player)
    {
    	int state = ABSENT;
    	int playerXPos;
    	int playerYPos;

    	if (player.mainSprite_m != null)
    	{
    		playerXPos = (int)player.mainSprite_m.xPos_m + player.mainSprite_m.width_m / 2;
    		playerYPos = (int)player.mainSprite_m.yPos_m + player.mainSprite_m.height_m;
    		if (playerXPos >= sprite_m.xPos_m && playerXPos <= sprite_m.xPos_m + sprite_m.width_m)
    		{
    	    	/* Check whether toy on the floor of the elevator */
    	    	/* ============================================= */
    			if ((playerYPos + aboardDetectionVerticalRange_m >= sprite_m.yPos_m) && (playerYPos - aboardDetectionVerticalRange_m <= sprite_m.yPos_m))  
    				state = ABOARD;
    			else 
    				state = AT_DOOR;
    		}
    	}
    	return state;
    }

	/**
	 * Applies the frame's scroll, then wraps x by one background width. With background 2000,
	 * screen 800 and width 100, x 1950 becomes -50 and x -1250 becomes 750.
	 */
	public void draw(Canvas canvas, float xIncrement, float yIncrement, int backgroundWidth, int screenWidth)
	{
		/* Update direction of level per x and y */
		/* ===================================== */
		
		sprite_m.xPos_m = sprite_m.xPos_m - xIncrement;
		sprite_m.yPos_m = sprite_m.yPos_m + yIncrement;
	
		
		/* when has reached left or right edge of background, add/sub width of backgound to viewable area */
		/* This gives the effect of a continuous loop background scrolling */
		/* =============================================================== */
		
		if (sprite_m.xPos_m > backgroundWidth - sprite_m.width_m)
			sprite_m.xPos_m = sprite_m.xPos_m - backgroundWidth;
		else if (sprite_m.xPos_m < screenWidth - backgroundWidth)
			sprite_m.xPos_m = sprite_m.xPos_m + backgroundWidth;
		sprite_m.draw(canvas);
	}

	public void updatePhysics(double elapsedTime, int backgroundWidth, int numToys, Toy[] toys, float scrollingOffset)
	{
		
		/* Move elevator */
		/* ============= */
		
		
		sprite_m.update(elapsedTime);
		// xOffset_m is shifted together with the sprite so both stay in the same wrapped frame.
		if (sprite_m.xPos_m > backgroundWidth - 1)
		{
			sprite_m.xPos_m = sprite_m.xPos_m - backgroundWidth;
			xOffset_m = xOffset_m - backgroundWidth;
		}
		else if (sprite_m.xPos_m < -sprite_m.width_m)
		{
			sprite_m.xPos_m = sprite_m.xPos_m + backgroundWidth;
			xOffset_m = xOffset_m + backgroundWidth;
		}

		
		if (state_m == GOING_UP)
		{
			// Toys standing on the floor are passed this car through setElevating before this
			// frame's move.
			for (int i=0; i<numToys; i++)
				if (getPlayerLocation(toys[i]) == ABOARD)
					toys[i].setElevating(this);
			
			// At speed -175 and elapsed 0.02 the car rises 3.5 pixels.
			yIncrement_m = (float)(verticalSpeed_m * elapsedTime);
			sprite_m.yPos_m = sprite_m.yPos_m + yIncrement_m;
			// Stop heights are shifted by scrollingOffset. Once the car reaches or passes the next
			// stop it is snapped onto it, so overshoot never accumulates across trips.
			if (stops_m[currentStop_m+1] - scrollingOffset >= sprite_m.yPos_m)
			{
				currentStop_m = currentStop_m + 1;
				sprite_m.yPos_m = stops_m[currentStop_m]-scrollingOffset;
				previousState_m = state_m;
				state_m = PARKED;
			}
		}
		if (state_m == GOING_DOWN)
		{
			for (int i=0; i<numToys; i++)
				if (getPlayerLocation(toys[i]) == ABOARD)
					toys[i].setElevating(this);
			
			yIncrement_m = (float)(verticalSpeed_m * elapsedTime);
			sprite_m.yPos_m = sprite_m.yPos_m + yIncrement_m;
			if (stops_m[currentStop_m-1] - scrollingOffset <= sprite_m.yPos_m)
			{
				currentStop_m = currentStop_m - 1;
				sprite_m.yPos_m = stops_m[currentStop_m]-scrollingOffset;
				previousState_m = state_m;
				state_m = PARKED;
			}
		}
		// These are plain ifs rather than else-if, so a car that parks this frame also zeroes its
		// speed and starts its countdown in the same call.
		if (state_m == PARKED)
		{
			verticalSpeed_m = 0;
			if (randomMoveTime_m != 0)
			{
				movementTimer_m = (float)(movementTimer_m - elapsedTime);
				if (movementTimer_m < 0)
				{
					moveFull();
					movementTimer_m = (random_m.nextInt(randomMoveTime_m) / 10);
				}
			}
		}

	}
	
	/**
	 * Picks up or down with equal odds. A car already at the end in the chosen direction keeps its
	 * current state.
	 */
	public void moveRandom()
	{
		if (random_m.nextInt(2) == 0)
		{
			if (currentStop_m < numStops_m - 1)
			{
				state_m = GOING_UP;
				verticalSpeed_m = -VERTICAL_SPEED;
			}
		}
		else
		{
			if (currentStop_m != 0)
			{
				state_m = GOING_DOWN;
				verticalSpeed_m = VERTICAL_SPEED;
			}
		}
	}
	
	/**
	 * Continues in the direction of the last completed trip and reverses at the top or bottom
	 * stop. With previousState_m still PARKED it goes down, or up from stop 0. Unlike move, it
	 * needs no player nearby.
	 */
	public void moveFull()
	{
		if (previousState_m == GOING_UP)
		{
			if (currentStop_m < numStops_m - 1)
				state_m = GOING_UP;
			else
				state_m = GOING_DOWN;
		}
		else
		{
			if (currentStop_m != 0)
				state_m = GOING_DOWN;
			else
				state_m = GOING_UP;
		}
		if (state_m == GOING_UP)
			verticalSpeed_m = -VERTICAL_SPEED;
		else
			verticalSpeed_m = VERTICAL_SPEED;
	}
	
}
