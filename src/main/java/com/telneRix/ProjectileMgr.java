/*
 * Keeps a fixed pool of Projectile objects that are launched, moved, collided and drawn each
 * frame. The constructor decodes and scales two bitmaps and fills the pool. fire() reuses the
 * first slot whose exists_m is false, choosing a bitmap and sound by type and spending ammo. Each
 * frame one updatePhysics or updatePhysicsMulti overload counts down explosions, tests live
 * projectiles against players, bricks, targets and the ground, and either moves or retires them;
 * draw() then renders the live ones. instanceCount_m is shared between fire() and the updates as
 * the live count, and ammo can be saved to and restored from SharedPreferences.
 */
package com.telneRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.Projectile.ProjectileType;

public class ProjectileMgr 
{
	/**
	 * Indices into bitmap_m for bombs and missiles: a flipped player selects RIGHT (index 0), any
	 * other selects LEFT (index 1).
	 */
	static final int LEFT = 1;
	static final int RIGHT = 0;
	
	static final int BOMB_TYPE = 1;
	
    /**
     * Raised once per launch in fire() and lowered exactly once when an update pass retires a
     * projectile; fire() compares it with maxNumOnScreen_m before scanning for a free slot.
     */
    protected int instanceCount_m = 0;             //number of bullets that still exist
	protected int maxNumOnScreen_m = 0;            //max number of bullets allowed on screen at any time (at most)
	public int maxAmmo_m = 0;						//maximum amount of each type of ammo the player can have
	/**
	 * fire() returns without launching at 0 and decrements only when the value is not -1, so -1
	 * never runs out.
	 */
	public int ammoCount_m = 0;					//number bullets/missiles before a reload is needed. -1 = unlimited ammo
	public boolean passBackground_m = false;		//flag indicating whether bullets can pass or go through the background
	
	protected Projectile.ProjectileType type_m = Projectile.ProjectileType.TYPE_BULLET;
	/**
	 * Index 0 is decoded from graphicsBullet and scaled by scalingBullet, index 1 from
	 * graphicsMissile and scalingMissile; TYPE_BULLET uses 0, TYPE_TRANQUIL uses 1, and bombs and
	 * missiles pick by player facing.
	 */
	protected Bitmap bitmap_m[] = null;						//projectile bitmaps: right and left facing
	protected Resources res_m = null;
	/**
	 * Sized to noOfInstances and fully populated by the constructor; slots are never replaced,
	 * only reused when their exists_m is false.
	 */
	protected Projectile[] projectiles_m = null;     	//list of bullets
		
	/**
	 * Screen bounds handed to Projectile.updatePosOnAngle on every move.
	 */
	protected int maxX_m = 0;
	protected int maxY_m = 0;
	
	protected SoundMgr soundMgr_m = null;
	protected ProjectileSounds sounds_m = null;
	
	//Constructor
	public ProjectileMgr(Projectile.ProjectileType type, int noOfInstances, int ammoLaunch, int graphicsBullet, int graphicsMissile,
			Sprite explosion, boolean passBackground, float scalingBullet, float scalingMissile, 
			SoundMgr soundMgr, ProjectileSounds sounds,
			int maxX, int maxY, Context context, Resources res) 
	{
		res_m = res;
		bitmap_m = new Bitmap[2];
		int width = 0;
		int height = 0;
		
		type_m = type;
        
        // With density scaling off, the decoded pixel size equals the resource file, so the
        // scaling factors below act on the file's own dimensions.
        BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;

        bitmap_m[0] = BitmapFactory.decodeResource(context.getResources(), graphicsBullet, opts);
        bitmap_m[1] = BitmapFactory.decodeResource(context.getResources(), graphicsMissile, opts);
        
        // Each bitmap ends at half its size times its scaling factor, truncated to int: a 40x20
        // bullet with scalingBullet 1.5 becomes 30x15.
        width = (int)(bitmap_m[0].getWidth() * scalingBullet/2f);
        height = (int)(bitmap_m[0].getHeight() * scalingBullet/2f);
        // createScaledBitmap is static; the filtered copy replaces the decoded bitmap in the same
        // slot.
        bitmap_m[0] = bitmap_m[0].createScaledBitmap(bitmap_m[0], width,  height, true);
        
        width = (int)(bitmap_m[1].getWidth() * scalingMissile/2f);
        height = (int)(bitmap_m[1].getHeight() * scalingMissile/2f);
        bitmap_m[1] = bitmap_m[1].createScaledBitmap(bitmap_m[1], width,  height, true);
        
        
        
    
        passBackground_m = passBackground;
        ammoCount_m = ammoLaunch;
        
        if(ammoLaunch >= 0) //negative ammo means unlimited, so no maximum is kept
        	maxAmmo_m = ammoLaunch;
        
        maxNumOnScreen_m = noOfInstances;
        // Every slot is built up front with both scalings, the same explosion Sprite reference and
        // maxX, so firing never allocates.
        projectiles_m = new Projectile[noOfInstances];
        
        for(int i=0; i<maxNumOnScreen_m ; i++)
        {
        	projectiles_m[i] = new Projectile(scalingBullet, scalingMissile, explosion, maxX, context);
        }
        
        soundMgr_m = soundMgr;
        sounds_m = sounds;
        maxX_m = maxX;
        maxY_m = maxY;
	}
	
	/**
	 * Refills to maxAmmo_m and plays the reload sound only when the count differs, so calls at
	 * full ammo are silent. Unlimited (negative) ammo is left as it is.
	 */
	public void replinish()
	{
		if(ammoCount_m != maxAmmo_m && ammoCount_m >= 0)
		{
			soundMgr_m.playSound(sounds_m.soundReload_m);
			ammoCount_m = maxAmmo_m;
		}
	}
	
	/**
	 * Launches at most one projectile per call into the first free slot; when every slot is busy
	 * or ammo is 0, the call does nothing and plays no sound.
	 */
	public void fire(Player player, ProjectileType bulletTypeToFire, int pointX, int pointY, int angle, float incrementX, float incrementY)
	{
		if(instanceCount_m <= maxNumOnScreen_m) //check for availability
		{
			// Only exactly 0 blocks here; -1 passes as unlimited.
			if(ammoCount_m == 0)
				return;
			
			for(int i=0; i<maxNumOnScreen_m; i++)
			{
                if(!projectiles_m[i].exists_m)
                {	
                	if(bulletTypeToFire == ProjectileType.TYPE_BULLET)
		       		{	
                		if(soundMgr_m != null)
                			soundMgr_m.playSound(sounds_m.soundGunFire_m);
		       			// The y coordinate is shifted by the player's yOffset_m and truncated:
		       			// pointY 300 with yOffset_m 12.7 launches at 287.
		       			projectiles_m[i].fire(bitmap_m[0], pointX, (int)(pointY-player.yOffset_m), incrementX, incrementY, angle, bulletTypeToFire);
		       			if(ammoCount_m != -1) //unlimited ammo
		       				ammoCount_m--;
		       		}
		       		else if(bulletTypeToFire == ProjectileType.TYPE_TRANQUIL)
		       		{
		       			if(soundMgr_m != null)
			       			soundMgr_m.playSound(sounds_m.soundGunFire_m);
		       			projectiles_m[i].fire(bitmap_m[1], pointX, (int)(pointY-player.yOffset_m), incrementX, incrementY, angle, bulletTypeToFire);
		       			if(ammoCount_m != -1) //unlimited ammo
		       				ammoCount_m--;
		       		}
		       		else if(bulletTypeToFire == ProjectileType.TYPE_BOMB)
		       		{
		       			if(soundMgr_m != null)
		       				soundMgr_m.playSound(sounds_m.soundBombDrop_m);
		       			int bitmapIndex = 0;
		       			// Facing decides the bitmap: flipped uses index 0, otherwise index 1.
		       			if(player.flipped_m)
			       			bitmapIndex= RIGHT;
		       			else
		     		       	bitmapIndex= LEFT;
	       			   	projectiles_m[i].fire(bitmap_m[bitmapIndex], pointX, (int)(pointY-player.yOffset_m), incrementX, incrementY, angle, bulletTypeToFire);
	       			   	if(ammoCount_m != -1) //unlimited ammo
	       					ammoCount_m--;
		       		}
		       		else if(bulletTypeToFire == ProjectileType.TYPE_MISSILE)
		       		{
		       			if(soundMgr_m != null)
		       				soundMgr_m.playSound(sounds_m.soundMissileFire_m);
			       		int bitmapIndex = 0; //=0 for right facing sprite
			       		if(player.flipped_m)
			       			bitmapIndex= RIGHT;
			       		else
			       			bitmapIndex= LEFT;
			       		
			       		projectiles_m[i].fire(bitmap_m[bitmapIndex], pointX, (int)(pointY-player.yOffset_m), incrementX, incrementY, angle, bulletTypeToFire);
			       		if(ammoCount_m != -1) //unlimited ammo
		       				ammoCount_m--;
		       		}
		       		
		       		// The break ends the scan, so one call fills a single slot.
		       		instanceCount_m++;
                    break;
                }
			}
		}
	}
	
	/**
	 * Single-player step with ground: each frame, exploding slots only count down, while live ones
	 * are tested against the player and then the ground band, and survivors move.
	 */
	public void updatePhysics(double updateInterval, float xIncrement, Player player, BackgroundMgr backgroundMgr)
	{
		boolean killBullet = false;
		
		for(int i=0; i<maxNumOnScreen_m; i++)
		{
			// An exploding projectile skips collision and movement; a counter of 3 frees the slot
			// on the third pass.
			if(projectiles_m[i].explosionCounter_m > 0)//Exploding
			{
				projectiles_m[i].explosionCounter_m--;
				
					if((projectiles_m[i].explosionCounter_m <= 0))
					{
						projectiles_m[i].exists_m = false;
					}
			}
			else if(projectiles_m[i].exists_m == true)
			{
				killBullet = false;

				//detects collision with player
				if(player.hasBeenHit(projectiles_m[i].point_m,projectiles_m[i].type_m, projectiles_m[i].explosion_m.width_m, 1))
				{
					if(projectiles_m[i].type_m == ProjectileType.TYPE_BULLET || projectiles_m[i].type_m == ProjectileType.TYPE_TRANQUIL)
						soundMgr_m.playSound(sounds_m.soundBulletHit1_m);
					if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB)
						soundMgr_m.playSound(sounds_m.soundBombHit1_m);
					projectiles_m[i].exists_m = false;
					killBullet = true;
				}

				
				// The ground test runs even after a player hit, which is harmless since the count
				// drops once. A projectile stops when its y lies strictly between groundTopY_m and
				// groundTopY_m+groundTopHeight_m and its x is not strictly inside the opening:
				// with opening 100..160 and band 400..420, (130,410) passes, (50,410) stops and
				// (50,425) flies on.
				if(!passBackground_m) //detects collision with the ground
				{
					//the ground only stops projectiles outside its opening
					if(!(projectiles_m[i].pointX_m > backgroundMgr.groundOpeningOffsetX_m  
						&&  projectiles_m[i].pointX_m < (backgroundMgr.groundOpeningOffsetX_m + backgroundMgr.groundOpeningWidth_m))
						&&  projectiles_m[i].pointY_m < (backgroundMgr.groundTopY_m + backgroundMgr.groundTopHeight_m) 
						&&  projectiles_m[i].pointY_m > backgroundMgr.groundTopY_m)	
					{
						projectiles_m[i].exists_m = false;
						killBullet = true;
					}
				}
				
				if(killBullet == false)
				{
					// If exists_m is false after this move, the check below lowers the live count,
					// so each retirement counts once whichever way it happened.
					projectiles_m[i].updatePosOnAngle(updateInterval, maxX_m, maxY_m);
				}
				else
				{
					instanceCount_m--;
				}
				
				if(killBullet == false && projectiles_m[i].exists_m == false)
				{
					instanceCount_m--;
				}
			}
		}
	}
	
	//Game play for multiplayer
	public void updatePhysicsMulti(double updateInterval, float xIncrement, Player[] player, int numPlayers, BrickMgr  brickMgr,
			TargetMgr targetMgr, BackgroundMgr backgroundMgr, gameThread callingThread, float yScrollAmount)
	{
		// Multiplayer step: each live projectile is checked against every player, then bricks,
		// then targets, then the ground band, and the first hit sets killBullet so later checks
		// are skipped. Stopped bombs, and any projectile whose hit emptied a player that explodes,
		// start an explosion instead of vanishing. Scores go to callingThread.
		boolean killBullet = false;
		boolean bombExplode = false;
		
		for(int i=0; i<maxNumOnScreen_m; i++)
		{
			if(projectiles_m[i].explosionCounter_m > 0)//Exploding
			{
				projectiles_m[i].explosionCounter_m--;
				
					if((projectiles_m[i].explosionCounter_m <= 0))
					{
						projectiles_m[i].exists_m = false;
					}
		    	else
		    	{ 
		    		// Unlike the single-player steps, an exploding projectile keeps moving along
		    		// its path while its counter runs down.
		    		projectiles_m[i].updatePosOnAngle(updateInterval, maxX_m, maxY_m);
		    	}
			}
			else if(projectiles_m[i].exists_m == true)
			{
				killBullet = false;
				bombExplode = false;
				
				//detects collision with player
				for(int j=0; j<numPlayers; j++)
				{
					// Players receive the projectile's own force_m rather than the fixed 1 used in
					// single-player.
					if(player[j].hasBeenHit(projectiles_m[i].point_m,projectiles_m[i].type_m, projectiles_m[i].explosion_m.width_m, projectiles_m[i].force_m))
					{
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BULLET)
							soundMgr_m.playSound(sounds_m.soundBulletHit1_m);
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB)
							soundMgr_m.playSound(sounds_m.soundBombHit2_m);
						killBullet = true;
						// Points come only when this hit empties the health bar:
						// pointsDestroyEnemy_m 100 with multiplier 1.5 adds 150, fractions
						// truncated, and the kill is recorded; explodes() decides whether the
						// projectile then explodes.
						if(player[j].healthBar_m == 0)
						{
							bombExplode = player[j].explodes();
							callingThread.incLevelScore((int)(callingThread.pointsDestroyEnemy_m*callingThread.pointsMultiplier_m[callingThread.difficulty_m]));
							callingThread.recordKill();
						}
						// A projectile damages at most one player per frame; the first in array
						// order wins.
						break;
					}
				}
				
				//detects collision with bricks and targets
					if(brickMgr != null && killBullet == false && 
							brickMgr.hasBeenHit(projectiles_m[i].point_m,projectiles_m[i].type_m == ProjectileType.TYPE_BOMB))
					{
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BULLET)
							soundMgr_m.playSound(sounds_m.soundBulletHit2_m);
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB)
							soundMgr_m.playSound(sounds_m.soundBombHit2_m);
						
						callingThread.incLevelScore((int)(callingThread.pointsDestroyBrick_m*callingThread.pointsMultiplier_m[callingThread.difficulty_m]));
						killBullet = true;
					}
					if(targetMgr != null && killBullet == false)
					{
						// Target hits stop the projectile and play a sound but add no score.
						if(targetMgr.hasBeenHit(projectiles_m[i].point_m, projectiles_m[i].type_m, projectiles_m[i].explosion_m.width_m))
						{
							soundMgr_m.playSound(sounds_m.soundManHit_m);
							killBullet = true;
						}
					}
				
				if(!passBackground_m && killBullet == false)
				{
					//detects collision with background outside the ground opening
					if(!(projectiles_m[i].pointX_m > backgroundMgr.groundOpeningOffsetX_m  
						&&  projectiles_m[i].pointX_m < (backgroundMgr.groundOpeningOffsetX_m + backgroundMgr.groundOpeningWidth_m))
						&&  projectiles_m[i].pointY_m < (backgroundMgr.groundTopY_m + backgroundMgr.groundTopHeight_m) 
						&&  projectiles_m[i].pointY_m > backgroundMgr.groundTopY_m)	
					{
						killBullet = true;
					}
				}
				
				if(killBullet == false)
				{
					projectiles_m[i].updatePosOnAngle(updateInterval, maxX_m, maxY_m);
				}
				else
				{
					// The live count drops here for both outcomes, so the explosion countdown at
					// the top never lowers it again.
					if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB || bombExplode == true)
					{
						soundMgr_m.playSound(sounds_m.soundBombHit2_m);
						projectiles_m[i].setExplode();
					}
					else
					{
						projectiles_m[i].exists_m = false;
					}	
					
					instanceCount_m--;
				}
				
				if(killBullet == false && projectiles_m[i].exists_m == false)
				{
					instanceCount_m--;
				}
			}
		}
	}
	
	
	
	
	/**
	 * Single-player step without ground: the same as the other overload except that only the
	 * player can stop a projectile.
	 */
	public void updatePhysics(double updateInterval, float xIncrement, Player player)
	{
		boolean killBullet = false;
		
		for(int i=0; i<maxNumOnScreen_m; i++)
		{
			if(projectiles_m[i].explosionCounter_m > 0)//Exploding
			{
				projectiles_m[i].explosionCounter_m--;
				
					if((projectiles_m[i].explosionCounter_m <= 0))
					{
						projectiles_m[i].exists_m = false;
					}
			}
			else if(projectiles_m[i].exists_m == true)
			{
				killBullet = false;

				//detects collision with player
				if(player.hasBeenHit(projectiles_m[i].point_m,projectiles_m[i].type_m, projectiles_m[i].explosion_m.width_m, 1))
				{
					if(projectiles_m[i].type_m == ProjectileType.TYPE_BULLET || projectiles_m[i].type_m == ProjectileType.TYPE_TRANQUIL)
						soundMgr_m.playSound(sounds_m.soundBulletHit1_m);
					if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB)
						soundMgr_m.playSound(sounds_m.soundBombHit1_m);
					projectiles_m[i].exists_m = false;
					killBullet = true;
				}
				
				if(killBullet == false)
				{
					projectiles_m[i].updatePosOnAngle(updateInterval, maxX_m, maxY_m);
				}
				else
				{
					instanceCount_m--;
				}
				
				if(killBullet == false && projectiles_m[i].exists_m == false)
				{
					instanceCount_m--;
				}
			}
		}
	}
	
	//Game play for multiplayer
	public void updatePhysicsMulti(double updateInterval, float xIncrement, 
								Player[] player, int numPlayers, BrickMgr  brickMgr,
								TargetMgr targetMgr, BackgroundMgr backgroundMgr, 
								gameThread callingThread)
	{
		// Differs from the other multiplayer step in three ways: every player hit awards enemy
		// points and calls explodes(), whatever health is left; no kill is recorded; and the
		// background test is delegated to backgroundMgr.hasBeenHit on the point.
		boolean killBullet = false;
		boolean bombExplode = false;
		for(int i=0; i<maxNumOnScreen_m; i++)
		{
			if(projectiles_m[i].explosionCounter_m > 0)//Exploding
			{
				projectiles_m[i].explosionCounter_m--;
				
					if((projectiles_m[i].explosionCounter_m <= 0))
					{
						projectiles_m[i].exists_m = false;
					}
		    	else
		    	{ 
		    		projectiles_m[i].updatePosOnAngle(updateInterval, maxX_m, maxY_m);
		    	}
			}
			else if(projectiles_m[i].exists_m == true)
			{
				killBullet = false;
				bombExplode = false;
				//detects collision with player
				for(int j=0; j<numPlayers; j++)
				{
					if(player[j].hasBeenHit(projectiles_m[i].point_m,projectiles_m[i].type_m, projectiles_m[i].explosion_m.width_m, projectiles_m[i].force_m))
					{
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BULLET)
							soundMgr_m.playSound(sounds_m.soundBulletHit1_m);
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB)
							soundMgr_m.playSound(sounds_m.soundBombHit2_m);
						killBullet = true;
						{
							// explodes() runs on every hit here, so its result can turn any
							// projectile that hit a player into an explosion.
							bombExplode = player[j].explodes();
							callingThread.incLevelScore((int)(callingThread.pointsDestroyEnemy_m*callingThread.pointsMultiplier_m[callingThread.difficulty_m]));
						}
						break;
					}
				}
				
				//detects collision with bricks and targets
					if(brickMgr != null && killBullet == false && brickMgr.hasBeenHit(projectiles_m[i].point_m,
							projectiles_m[i].type_m == ProjectileType.TYPE_BOMB))
					{
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BULLET)
							soundMgr_m.playSound(sounds_m.soundBulletHit2_m);
						if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB)
							soundMgr_m.playSound(sounds_m.soundBombHit2_m);
						{
							callingThread.incLevelScore((int)(callingThread.pointsDestroyBrick_m*callingThread.pointsMultiplier_m[callingThread.difficulty_m]));
						}
						killBullet = true;
					}
					if(targetMgr != null && killBullet == false)
					{
						if(targetMgr.hasBeenHit(projectiles_m[i].point_m, projectiles_m[i].type_m, projectiles_m[i].explosion_m.width_m))
						{
							soundMgr_m.playSound(sounds_m.soundManHit_m);
							killBullet = true;
						}
					}
				
				if(!passBackground_m && killBullet == false) //detects collision with background
				{
					if(backgroundMgr.hasBeenHit(projectiles_m[i].point_m) == true)	
						killBullet = true;
				}
				
				if(killBullet == false)
				{
					projectiles_m[i].updatePosOnAngle(updateInterval, maxX_m, maxY_m);
				}
				else
				{
					if(projectiles_m[i].type_m == ProjectileType.TYPE_BOMB || bombExplode == true)
					{
						soundMgr_m.playSound(sounds_m.soundBombHit2_m);
						projectiles_m[i].setExplode();
					}
					else
					{
						projectiles_m[i].exists_m = false;
					}	
					
					instanceCount_m--;
				}
				
				if(killBullet == false && projectiles_m[i].exists_m == false)
				{
					instanceCount_m--;
				}
			}
		}
	}
	
	/**
	 * Renders only slots whose exists_m is true, passing the scroll values through; a
	 * NullPointerException from one projectile is printed and ends this frame's drawing, skipping
	 * later slots.
	 */
	public void draw(Canvas canvas, float xIncrement, float yOffset) 
	{
		for(int i=0; i<maxNumOnScreen_m; i++)	
		{
			if(projectiles_m[i].exists_m == true)
			{
				try
				{
					projectiles_m[i].draw(canvas, xIncrement, yOffset);
				}
				catch(NullPointerException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Releases each slot's explosion sprite and nulls the reference. Run it at most once and after
	 * the last update, since the update methods read explosion_m.width_m and a second call would
	 * dereference null.
	 */
	public void clear() 
	{	
		for(int i=0; i<maxNumOnScreen_m ; i++)
		{
			projectiles_m[i].explosion_m.clear();
			projectiles_m[i].explosion_m = null;
		}
	}


	/**
	 * Missing keys give -1 ammo, which fire() treats as unlimited, and a maximum of 0; the keys
	 * match savePreferences.
	 */
	public void restorePreferences(SharedPreferences prefs) 
	{
		ammoCount_m = prefs.getInt("ProjectileMgr.ammoCount_m", -1);
		maxAmmo_m = prefs.getInt("ProjectileMgr.maxAmmo_m", 0);
	}
	
	/**
	 * Only queues the two ammo values on the editor; nothing is stored until the caller commits or
	 * applies it.
	 */
	public void savePreferences(SharedPreferences.Editor ed) 
	{
		ed.putInt("ProjectileMgr.ammoCount_m", ammoCount_m);
		ed.putInt("ProjectileMgr.maxAmmo_m", maxAmmo_m);
	}
}
