/*
 * Advances a pool of projectiles one step and tests each live one against prizes, then enemies,
 * then background bricks unless it passes through the background. The first target that reports a
 * hit stops the other checks. A prize or enemy hit scores, plays a sound and starts the explosion,
 * while a brick hit just removes the projectile. Projectiles that are already exploding only count
 * down and drift until their counter runs out.
 */
package com.bralaVex;

import android.content.Context;
import android.content.res.Resources;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.BackgroundMgr;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;
import com.telneRix.ProjectileSounds;
import com.telneRix.gameThread;

public class PrizeBulletMgr extends ProjectileMgr
{
	public PrizeBulletMgr(Projectile.ProjectileType projectileType, int maxNumOnScreen, int refreshRate, int TriggerSpriteId, int TriggerXmlId, Sprite explosionSprite, boolean passBackground, float scaling, float trailWidthFactor, SoundMgr soundMgr, ProjectileSounds	projectileSounds, int screenMaxX, int screenMaxY, Context context, Resources res)
	{
		super(projectileType, maxNumOnScreen, refreshRate, TriggerSpriteId, TriggerXmlId, explosionSprite, passBackground, scaling, trailWidthFactor, soundMgr, projectileSounds, screenMaxX, screenMaxY, context, res);
	}
	
	/**
	 * Runs once per frame over every slot up to maxNumOnScreen_m. prizeMgr or enemyMgr may be null
	 * to skip that check, but backgroundMgr is used whenever passBackground_m is false.
	 */
	public void updatePhysicsMulti(double elapsed, float xInc, PrizeMgr prizeMgr, EnemyMgr enemyMgr, BackgroundMgr backgroundMgr, gameThread thread)
	{
		for (int index = 0; index < maxNumOnScreen_m; index++)

		{
			// do explosions first
			if (projectiles_m[index].explosionCounter_m > 0)
			{
				// An exploding projectile was already taken out of instanceCount_m when it was
				// hit, so reaching zero only clears exists_m.
				projectiles_m[index].explosionCounter_m--;
				if (projectiles_m[index].explosionCounter_m <= 0)
				{
					projectiles_m[index].exists_m = false;
				}
				else
				{
					projectiles_m[index].updatePosOnAngle(elapsed, maxX_m, maxY_m);
				}
			}
			else
			{
				if (projectiles_m[index].exists_m)
				{
					boolean beenHit = false;
					boolean setExplode = false;

					if ((prizeMgr != null) && (beenHit == false))
					{
						// check against prizes
						if (prizeMgr.hasBeenHit(projectiles_m[index].point_m) == true)
						{
							beenHit = true;
							setExplode= true;
							// The score is pointsDestroyBrick_m scaled by the multiplier for the
							// current difficulty, for example 100 at a multiplier of 1.5 gives
							// 150.
							thread.incLevelScore((int)(thread.pointsDestroyBrick_m * thread.pointsMultiplier_m[thread.difficulty_m]));
							soundMgr_m.playSound(BralaVexView.SOUND_GET);
						}
					}
					
					if ((enemyMgr != null) && (beenHit == false))
					{
						// check against enemies
						if (enemyMgr.hasBeenHit(projectiles_m[index].point_m) == true)
						{
							beenHit = true;
							setExplode= true;
							thread.incLevelScore((int)(thread.pointsDestroyBrick_m * thread.pointsMultiplier_m[thread.difficulty_m]));
							soundMgr_m.playSound(BralaVexView.SOUND_GET);
						}
					}
										
					if ((passBackground_m == false) && (beenHit == false))
					{
						// check against backgrounds, see if it hit the bricks
						if (backgroundMgr.hasBeenHit(projectiles_m[index].point_m) == true)
						{
							// A brick hit leaves setExplode false, so the projectile is removed
							// below with no explosion and no score.
							beenHit = true;
						}
					}
					
					if (beenHit == false)
					{
						//update for angled flight
						projectiles_m[index].updatePosOnAngle(elapsed, maxX_m, maxY_m);
					}
					else
					{

						if (setExplode == true)
						{
							projectiles_m[index].setExplode();
						}
						else
						{
							projectiles_m[index].exists_m = false;
						}
						// Both outcomes leave the live count, so it drops here once, whether or
						// not an explosion follows.
						instanceCount_m--;
					}
					
					// Catches a projectile that the move step itself marked as gone, which the hit
					// branch has not counted.
					if ((beenHit == false) && (projectiles_m[index].exists_m == false))
					{
						instanceCount_m--;
					}
				}		
			}
		}

		return;
	}
}
