/*
 * Owns up to four Elevator cars built from an ElevatorData array and forwards each frame's draw
 * and physics calls to them in index order. The constructor loads one or two bitmaps, and every
 * car using the same image receives the same Bitmap object. Player queries (move, aboard, atDoor)
 * scan the cars in order and answer with the first match. clear releases the sprites and empties
 * the slots. After clear, draw, updatePhysics, reset, aboard and atDoor must not be called,
 * because they do not check for null.
 */
package com.bralaVex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.common.SoundMgr;
import com.telneRix.Player;

import java.util.Random;

public class ElevatorMgr {
	static final int MAX_ELEVATORS = 4; 
	int numElevators_m = 0; 
	/**
	 * One generator shared by every car and passed to each Elevator for its random move timing.
	 */
	Random random_m = new Random();
	Elevator[] elevators_m;

	
	ElevatorMgr(int num, ElevatorData[] data, int viewWidth, SoundMgr soundMgr_p, float scaleFactor, Context context, float scrollingOffset)
	{
			Bitmap bitmap;
			Bitmap bitmap2 = null;
		    int imageId1; 
		    int imageId2; 
		    String packageName; 
		    BitmapFactory.Options options; 
		
			numElevators_m = num;
			elevators_m = new Elevator[MAX_ELEVATORS];
			packageName = context.getPackageName();
			imageId1 = context.getResources().getIdentifier(data[0].elevatorName_m, "drawable", packageName);
			options = new BitmapFactory.Options();
			// inScaled false keeps the resource at its stored size, so only scaleFactor resizes
			// it: a 200×120 image at 1.5 becomes 300×180.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource(context.getResources(), imageId1, options);
			int dstWidth = (int)(options.outWidth * scaleFactor);
			int dstHeight = (int)(options.outHeight * scaleFactor);
			bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
			// data must hold at least three entries. The third entry's name selects an optional
			// second image, and getIdentifier returns 0 when that image is absent.
			imageId2 = context.getResources().getIdentifier(data[2].elevatorName_m, "drawable", packageName);
			if (imageId2 != 0)
			{
				bitmap2 = BitmapFactory.decodeResource(context.getResources(), imageId2, options);
				dstWidth = (int)(options.outWidth * scaleFactor);
				dstHeight= (int)(options.outHeight * scaleFactor);
				bitmap2 = Bitmap.createScaledBitmap(bitmap2, dstWidth, dstHeight, true);
			}
			for (int i=0; i<num; i++)
			{
				// Cars at index 2 and above use the second image when it exists. The rest use the
				// first.
				if (i > 1 && imageId2 != 0)
					elevators_m[i] = new Elevator(bitmap2, data[i], scaleFactor, viewWidth, context, random_m, scrollingOffset);
				else
					elevators_m[i] = new Elevator(bitmap, data[i], scaleFactor, viewWidth, context, random_m, scrollingOffset);
					
			}
	}
	
	/**
	 * Asks each car in turn to start a trip and returns the first one that is not PARKED
	 * afterwards, so later cars are not asked. A car already travelling also counts, even when the
	 * player is nowhere near it.
	 */
	public Elevator move(Player player, boolean up)
	{
		int elevatorState; 
		for (int i=0; i<numElevators_m; i++)
		{
			if (elevators_m[i] != null)
			{
				elevatorState = elevators_m[i].move(player, up);
				if (elevatorState != Elevator.PARKED)
				{
					return elevators_m[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Only each sprite's x is restored. y, the stops and xOffset_m keep their current values.
	 */
	public void reset(ElevatorData[] data)	
	{
		for (int i=0; i<numElevators_m; i++)
			elevators_m[i].sprite_m.xPos_m = data[i].xPos_m;
	}
	
	public void clear()
	{
		for (int i=0; i<numElevators_m; i++)
		{
			if (elevators_m[i] != null)
			{
				elevators_m[i].sprite_m.clear();
				elevators_m[i] = null;
			}
		}
	}
	
	public void draw(Canvas canvas, int viewWidth, int backgroundWidth, float xIncrement, float yIncrement)
	{
		for (int i=0; i<numElevators_m; i++)
		{
			elevators_m[i].draw(canvas, xIncrement, yIncrement, backgroundWidth, viewWidth);
		}
	}
	
	public void updatePhysics(double elapsedTime, int backgroundWidth, int numToys, Toy[] toys, float scrollingOffset)
	{
		for (int i=0; i<numElevators_m; i++)
		{
			elevators_m[i].updatePhysics(elapsedTime, backgroundWidth, numToys, toys, scrollingOffset);
		}
	}
	
	/**
	 * Returns the first car the player stands in, or null.
	 */
	public Elevator aboard(Player player)
	{
		for (int i=0; i<numElevators_m; i++)
			if (elevators_m[i].getPlayerLocation(player) == Elevator.ABOARD)
				return elevators_m[i];
		return null;
	}
	
	/**
	 * True when the player is inside any car's horizontal span but not on its floor.
	 */
	public boolean atDoor(Player player)
	{
		for (int i=0; i<numElevators_m; i++)
			if (elevators_m[i].getPlayerLocation(player) == Elevator.AT_DOOR)
				return true;
		return false;
	}
}
