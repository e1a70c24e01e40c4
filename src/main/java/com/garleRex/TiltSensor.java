package com.garleRex;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Turns accelerometer readings into a movement point that is clamped and averaged.
 */
public class TiltSensor 
{
	static final float HORIZONTAL_FACTOR = 6f;				// The factor used to compensate for left/right angle of the phone
	static final float VERTICAL_FACTOR = 3f;					// The factor used to compensate for the up/down angle of the phone
	static final int MAX_MOVEMENT = 15;						// Max amount to multiply the accelerometer by, since it often goes way up there in ridiculousness
	static final int MAX_AVERAGING_VALUES = 2;				// The maximum number of values to use for averaging
	static final int MAX_CHANGE = 1;							// How quickly we'll allow the accels to change
	static final float VERTICAL_OFFSET = 5;					// How much forward/back do we want to offset for a good angle?
	
	int lastX = 0;
	int lastY = 0;
	int totalXValues_m;
	int totalYValues_m;
	int[] xValues = new int[MAX_AVERAGING_VALUES];
	int[] yValues = new int[MAX_AVERAGING_VALUES];
	int newestXPos_m = 0;
	int oldestXPos_m = 1;
	int newestYPos_m = 0;
	int oldestYPos_m = 1;
	public int defaultOrientation_m;
	
	float[] orientation_m = new float[3];
	float[] iMatrix_m = new float[9];
	float[] rotationMatrix_m = new float[9];
	float[] lastMagFields_m = new float[3];
	float[] lastAccels_m = new float[3];

	public void getPos(SensorEvent event, Point point)
	{
		// Process accelerometer
	   if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
	   {
		   lastAccels_m = event.values;
		   // Shift the vertical reading so it goes to zero when the phone is tipped back a bit
		if (defaultOrientation_m == 0)
		{
		   // Orientation 0 uses the axes as they are. Any other value swaps them. A reading of 5
		   // on the vertical axis gives 0, and 8 gives (8 - 5) * 3 = 9.
		   point.x = (int)(event.values[0] * HORIZONTAL_FACTOR);
		   point.y = (int)((event.values[1] - VERTICAL_OFFSET) * VERTICAL_FACTOR);
		}
		else
		{
			   // Axes swapped for the other orientation, with x negated so the direction still
			   // matches the screen.
			   point.y = (int)((event.values[0] - VERTICAL_OFFSET) * VERTICAL_FACTOR);
			   point.x = (int)((-event.values[1]) * HORIZONTAL_FACTOR);
		}

		// Limit the movement between prev and now
		 point.x = getSmoothX(point.x);
		 point.y = getSmoothY(point.y);
	   }   
	}
	
	/**
	 * Values are clamped to ±MAX_MOVEMENT before averaging, e.g. 40 becomes 15. The result uses
	 * integer division by MAX_AVERAGING_VALUES, which truncates toward zero.
	 */
	public int getSmoothX(int x)
	{
		// Limit the movement between prev and now
		 if (x > MAX_MOVEMENT)
			 x = MAX_MOVEMENT;
		 if (x < (-MAX_MOVEMENT))
			 x = -MAX_MOVEMENT;
		 newestXPos_m++;
		 if (newestXPos_m >= MAX_AVERAGING_VALUES) newestXPos_m = 0;
		 oldestXPos_m++;
		 if (oldestXPos_m >= MAX_AVERAGING_VALUES) oldestXPos_m = 0;
			// Set the values to the new ones
		totalXValues_m -= xValues[newestXPos_m];
		xValues[newestXPos_m] = x;
		totalXValues_m += xValues[newestXPos_m];
		x = totalXValues_m / MAX_AVERAGING_VALUES;
						 
		return x;
	}
	
	public int getSmoothY(int y)
	{
		if (y > MAX_MOVEMENT)
			 y = MAX_MOVEMENT;
		 if (y < (-MAX_MOVEMENT))
		 	y = -MAX_MOVEMENT;
		 newestYPos_m++;
		 if (newestYPos_m >= MAX_AVERAGING_VALUES) newestYPos_m = 0;
		 oldestYPos_m++;
		 if (oldestYPos_m >= MAX_AVERAGING_VALUES) oldestYPos_m = 0;
		totalYValues_m -= yValues[newestYPos_m];
		yValues[newestYPos_m] = y;
		totalYValues_m += yValues[newestYPos_m];
		y = totalYValues_m / MAX_AVERAGING_VALUES;
		
		return y;
	}

	public void savePreferences(SharedPreferences.Editor editor)
	{
	    // The key must match restorePreferences exactly, or the saved orientation is never read
	    // back.
	    editor.putInt("TiltSensor.defaultOrientation_m", defaultOrientation_m);  	    
	}
	
	public void restorePreferences(SharedPreferences settings)
	{
		// If nothing was saved the default is 1, which selects the swapped-axis branch in getPos.
		defaultOrientation_m = settings.getInt("TiltSensor.defaultOrientation_m", 1);		
	}  
}
