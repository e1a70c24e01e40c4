/*
 * A floor toy built entirely by FloorToy's constructor, which changes only how projectile hits are
 * judged. A hit can count only while the toy's rotation shows its mouth open towards the side it
 * faces, and then the main sprite's own hit test decides.
 */
package com.bralaVex;

import android.content.Context;
import android.graphics.Point;

import com.common.SoundMgr;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;

import java.util.Random;

public class EatingToy extends FloorToy {

	public EatingToy(Context context, Boolean mainPlayer, ToyData toyData, int xPositionStart,  int yPositionStart,
			int lowestPoint, SoundMgr soundMgr, ToySounds toySounds, boolean vibrateOn, GameData gd,
			int difficulty, int screenMaxX, int screenMaxY, float backgroundYStart, Random random, float scaling,
			ProjectileMgr projectileMgr_p, BralaVexView.BralaVexThread thread) {
		super(context, mainPlayer, toyData, xPositionStart,  yPositionStart, lowestPoint, soundMgr, toySounds, vibrateOn, gd,
				difficulty, screenMaxX, screenMaxY,  backgroundYStart, random,  scaling,
				projectileMgr_p, thread);
	}
	
	//only hit while the mouth is open; the hit is always checked as a bomb
	@Override
	public boolean hasBeenHit(Point point, Projectile.ProjectileType type,  int width, int force) {
		boolean hit = false;
		//after mouth is open enough a projectile can come inside
		boolean mouthOpen = false;
		// Facing left needs a rotation of -25 or less, and facing right 25 or more; a rotation of
		// 30 while flipped_m is true gives no hit.
		if (flipped_m == true) {
			if (rotation_m <= -25) {
				mouthOpen = true;
			}
		} else {
			if (rotation_m >= 25) {
				mouthOpen = true;
			} 
		}
		if (mouthOpen) {
			hit = mainSprite_m.hasBeenHit(point, Projectile.ProjectileType.TYPE_BOMB, width);
		} else {
			hit = false;
		}
		return hit;
	}
}
