package com.bralaVex;

import android.graphics.Canvas;

import com.common.SoundMgr;
import com.telneRix.BackgroundMgr;

// Class for maintaing all toys in the game - Passes updates, events and rendering downwards to the appropriate Toy
public class ToyMgr {

	/**
	 * Loops run to numToys_m, which must not exceed the length of toys_m; MAX_TOYS is not checked
	 * here.
	 */
	int numToys_m;
	public static final int MAX_TOYS = 5;
	Toy[] toys_m;
	SoundMgr soundMgr_m;
	
	
	public ToyMgr (int numToys_, Toy[] toys_) {
		numToys_m = numToys_;
		toys_m = toys_;
	}
	
	// Called from each update - physics including -> movement, position, falling etc
	public void updatePhysics (double elapsed, BackgroundMgr backgroundMgr, LevelData levelData, ElevatorMgr elevatorMgr) {
		for (int cnt = 0; cnt < numToys_m; ++cnt) {
			if (toys_m [cnt]!=null)
				toys_m [cnt].updatePhysics (elapsed,backgroundMgr,levelData,elevatorMgr);
		}
	}
		
	// Called from each update - draw everything
	public void draw (Canvas canvas, int xMax, int width, float xInc, float yInc) {

		// Draw the other toys first, then the player on top
		for (int cnt = 1; cnt < numToys_m; ++cnt)
			if (toys_m [cnt]!=null)
				toys_m [cnt].draw (canvas,xMax,width,xInc,yInc);
		// Slot 0 is drawn last so it appears over the others; it is read even when numToys_m is 0.
		if (toys_m [0]!=null)
			toys_m [0].draw (canvas,xMax,width,xInc,yInc);
	}	
	
	public void clear () {
		for (int cnt = 0; cnt < numToys_m; ++cnt)
			if (toys_m [cnt]!=null) {
				toys_m [cnt].clear();
				// The array is the one passed in, so the caller's slots become null too.
				toys_m[cnt] = null;
			}
	}
	
}
