/*
 * Runs a fixed pool of falling prize sprites that share one scaled bitmap and one prize type
 * chosen from the level's toy data. Each prize waits out a random respawn delay, falls from above
 * the screen, and is reset when it drops past the lowest point, leaves the sides, or touches the
 * player. Each of those exits returns true to the manager, which lowers prizeCounter_m, and
 * drawing, updating and respawning all stop once the counter is no longer positive. Touching the
 * player adds a positive value for collect types and a negative one for avoid types. A projectile
 * hit sends a prize back to the top without spending the counter. init() must run before play to
 * load the counter from its starting value.
 */
package com.bralaVex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.Player;
import com.telneRix.Projectile;
import com.telneRix.gameThread;

import java.util.Random;

public class PrizeMgr
{
	/**
	 * Collect prizes are caught with a rectangle overlap against the player and award points,
	 * while avoid prizes are tested by their position point and cost points.
	 */
	static final int PRIZE_GAME_TYPE_COLLECT = 0;
	static final int PRIZE_GAME_TYPE_AVOID = 1;

	static final int PRIZE_TYPE_SNOW_FLAKE = 0;
	static final int PRIZE_TYPE_COAL = 1;
	static final int PRIZE_TYPE_BALL = 2;
	static final int PRIZE_TYPE_CANDY = 3;
	static final int PRIZE_TYPE_ICICLE = 4;
	static final int PRIZE_TYPE_COIN = 5;
	static final int PRIZE_TYPE_CANDLE = 6;
	static final int PRIZE_TYPE_TINSEL = 7;
	static final int PRIZE_TYPE_MISTLETOE = 8;
	static final int PRIZE_TYPE_LIGHTBULB = 9;
	static final int PRIZE_TYPE_PONG = 10;
	static final int PRIZE_TYPE_BELL = 11;
	static final int PRIZE_TYPE_BULB_COLLECT = 12;
	static final int PRIZE_TYPE_COOKIE = 13;

	static final float FALLING_FACTOR_BASE = 1000F;
	/**
	 * Size of the prize pool, which is also the most prizes that can be on screen at once.
	 */
	static final int MAX_PRIZES = 6;

	public Prize[] prizes_m;
	/**
	 * Starting prize count from toy data; prizeCounter_m is set from it only in init().
	 */
	int prizeCountInit_m;
	int prizeCounter_m;
	Bitmap bitmapPrize;

	PrizeMgr(ToyData toyData, Bitmap explosionBitmap, Random random, SoundMgr soundMgr, Resources res, int screenMaxX, int screenMaxY, float scaling, Context context)
	{
		int prizeXml = R.xml.sprite_snow_flake;
		BitmapFactory.Options options = new BitmapFactory.Options();
		int prizeValue;
		// Stays COLLECT, with the snow flake xml, for a prize type matched by no case.
		int prizeGameType = PRIZE_GAME_TYPE_COLLECT;
		// Decoding without density scaling makes outWidth and outHeight the raw bitmap size, which
		// scaling is applied to below.
		options.inScaled = false;
		
		switch(toyData.prizeType_m)
		{
		case PRIZE_TYPE_SNOW_FLAKE:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_snow_flake, options);
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			prizeXml = R.xml.sprite_snow_flake;
			break;
			
		case PRIZE_TYPE_COAL:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_coal, options);
			prizeXml = R.xml.sprite_coal;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_BALL:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_xmas_ball, options);
			prizeXml = R.xml.sprite_xmas_ball;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_CANDY:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_candy, options);
			prizeXml = R.xml.sprite_candy;
			prizeGameType = PRIZE_GAME_TYPE_COLLECT;
			break;
			
		case PRIZE_TYPE_ICICLE:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_icicle_fall, options);
			prizeXml = R.xml.sprite_icicle;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_COIN:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_coin_gold, options);
			prizeXml = R.xml.sprite_coin;
			prizeGameType = PRIZE_GAME_TYPE_COLLECT;
			break;
			
		case PRIZE_TYPE_CANDLE:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_candle, options);
			prizeXml = R.xml.sprite_candle;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_TINSEL:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_tinsel, options);
			prizeXml = R.xml.sprite_tinsel;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_MISTLETOE:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_mistletoe, options);
			prizeXml = R.xml.sprite_mistletoe;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_LIGHTBULB:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_light_falling, options);
			prizeXml = R.xml.sprite_light_falling;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_PONG:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.bullet_pong, options);
			prizeXml = R.xml.sprite_bullet_pong;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_BELL:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_silver_bell, options);
			prizeXml = R.xml.sprite_silver_bell_fall;
			prizeGameType = PRIZE_GAME_TYPE_AVOID;
			break;
			
		case PRIZE_TYPE_BULB_COLLECT:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_light_falling, options);
			prizeXml = R.xml.sprite_light_falling;
			prizeGameType = PRIZE_GAME_TYPE_COLLECT;
			break;
			
		case PRIZE_TYPE_COOKIE:
			bitmapPrize = BitmapFactory.decodeResource(res, R.drawable.sprite_cookie, options);
			prizeXml = R.xml.sprite_cookie;
			prizeGameType = PRIZE_GAME_TYPE_COLLECT;
			break;

		default:
			break;
		}
		
		// points for collecting
		prizeValue = 10;
		if (prizeGameType == PRIZE_GAME_TYPE_AVOID)
		{
			// negative points for hitting prize
			prizeValue = -10;
		}

		// These raw sizes go to every Prize unscaled, so spawn height and the side exit test use
		// them rather than the scaled sprite size.
		int prizeHeight = options.outHeight;
		int prizeWidth = options.outWidth;

		bitmapPrize = Bitmap.createScaledBitmap(bitmapPrize, (int)(prizeWidth * scaling), (int)(prizeHeight * scaling), true);
		
		prizes_m = new Prize[MAX_PRIZES];

		// All six prizes share bitmapPrize and the same value, timer and speed; only their random
		// draws differ.
		for (int j = 0; j < MAX_PRIZES; j++)
		{
			prizes_m[j] = new Prize(bitmapPrize, prizeXml, prizeGameType, explosionBitmap, scaling, screenMaxX, context, prizeWidth, prizeHeight, toyData.prizeTimer_m, toyData.prizeFallingSpeed_m, random);
			prizes_m[j].value_m = prizeValue;
		}
		
		prizeCountInit_m = toyData.prizeCount_m;
		prizeCounter_m = 0;
	}

	public void init()
	{
		for (int j = 0; j < MAX_PRIZES; j++)
		{
		    prizes_m[j].init();		
		}
		
		// Each prize leaves init() hidden and waiting on its own respawn timer, so none appear on
		// the first frame.
		prizeCounter_m = prizeCountInit_m;
	}
	
	public void draw(Canvas canvas, float xIncrement, float yIncrement)
	{
		// Prizes are only drawn while some remain, so a prize caught mid-explosion vanishes if
		// that catch took the counter to zero.
		if (prizeCounter_m > 0)
		{
			for (int index = 0; index < MAX_PRIZES; index++)
			{
				if (prizes_m[index].exists_m)
				{
					prizes_m[index].draw(canvas, xIncrement, yIncrement);
				}						
			}
		}
		
		return;
	}

	public void updatePhysics(double elapsed, int lowestPoint, gameThread thread, Player player)
	{
		if (prizeCounter_m > 0)
		{
			boolean killedPrize;
			
			for (int index = 0; index < MAX_PRIZES; index++)
			{
				// Each prize gets the current counter, so a waiting prize stays hidden once the
				// counter is no longer positive.
				killedPrize = prizes_m[index].updatePhysics(elapsed, lowestPoint, prizeCounter_m, thread, player);
				
				if (killedPrize == true)
				{
					prizeCounter_m--;
				}
			}
		}
		
		return;
	}
	
	public void clear()
	{
		for (int index = 0; index < MAX_PRIZES; index++)
		{
			// The null check guards a second clear(), after prizes_m itself is still set but holds
			// nulls from the first.
			if (prizes_m != null)
			{
				if (prizes_m[index].sprite_m != null)
				{
					prizes_m[index].sprite_m.clear();
				}				
				prizes_m[index] = null;
			}
		}
		bitmapPrize = null;
	}
	
	public boolean hasBeenHit(Point point)
	{
		boolean hitByProjectile = false;
		
		// Only the first live prize that reports a hit is reset, so one projectile takes out at
		// most one prize.
		for (int index = 0; index < MAX_PRIZES; index++)
		{
			if (prizes_m[index].exists_m)
			{
				//TYPE_MISSILE just for simplicity of this calculation, but could be marble or whatever
				if (prizes_m[index].sprite_m.hasBeenHit(point, Projectile.ProjectileType.TYPE_MISSILE, prizes_m[index].hitWidth_m) == true)
				{
					// init() sends the prize back to the respawn wait without lowering
					// prizeCounter_m, so a shot prize is not used up.
					prizes_m[index].init();
					hitByProjectile = true;
					break;
				}
			}
		}
		
		return(hitByProjectile);
	}
	
	public void restorePreferences(SharedPreferences savedPreferences)
	{
		// A missing key reads as 0, which leaves no prizes active until init() runs again.
		prizeCounter_m = savedPreferences.getInt("prizeMgr.prizeCounter_m", 0);
		return;
	}
	
	public void savePreferences(SharedPreferences.Editor preferencesEditor)
	{
		preferencesEditor.putInt("prizeMgr.prizeCounter_m", prizeCounter_m);
		return;
	}
	
	private class Prize
	{
		/**
		 * Explosion length, counted down by the same elapsed value passed to updatePhysics.
		 */
		static final float EXPLOSION_TIME = 0.2F;
		Sprite sprite_m;
		Sprite explosionSprite_m;	
		float scaling_m;
		int width_m;
		int height_m;
		float fallingFactor_m;
		float fallingSpeed_m;
		int screenMaxX_m;
		Point point_m;
		Context context_m;
		boolean exists_m;
		Random random_m;
		int prizeGameType_m;
		int value_m;
		/**
		 * Time left before a hidden prize appears, rerolled on each init() from spawnTime_m.
		 */
		float respawnTimer_m;
		float spawnTime_m;
		Boolean exploding_m = false;;
		int hitWidth_m = 0;
		float explosionTimer_m = 0;
		
		Prize(Bitmap bitmap, int xmlId, int prizeGameType, Bitmap expolsionBitmap, float scaling, int screenMaxX, Context context, int width, int height, int spawnTime, float fallingSpeed, Random random)
		{
			prizeGameType_m = prizeGameType;
			screenMaxX_m = screenMaxX;
			height_m = height;
			width_m = width;
			scaling_m =  scaling;
			random_m = random;
			spawnTime_m = spawnTime;
			sprite_m = new Sprite(bitmap, xmlId, scaling, screenMaxX, context);
			// hitWidth_m takes the scaled sprite width, unlike width_m, which holds the raw bitmap
			// width.
			hitWidth_m = sprite_m.width_m;
			explosionSprite_m= new Sprite(expolsionBitmap, R.xml.sprite_explosion, scaling, screenMaxX, context);
			
			int animNumber = random_m.nextInt(2);
			if (animNumber == 0)
			{
				sprite_m.setCurrentAnimation("prize_1", true);
			}
			else
			{
				sprite_m.setCurrentAnimation("prize_2", true);			
			}
			
			// A random delay from 0 to 4 offsets each prize's animation frames from the others.
			sprite_m.nextFrameDelay_m = random_m.nextInt(5);
			point_m = new Point();			
			// Dividing by 100 and then multiplying by FALLING_FACTOR_BASE in init() makes the base
			// fall rate ten times the toy value, for example 50 gives 500.
			fallingSpeed_m = fallingSpeed / 100F;	
			init();
		}
		
		public void draw(Canvas canvas, float xIncrement, float yIncrement)
		{
			if (exploding_m)
			{
				explosionSprite_m.xPos_m = sprite_m.xPos_m + xIncrement;
				explosionSprite_m.yPos_m = sprite_m.yPos_m + yIncrement;
				explosionSprite_m.draw(canvas);
			}
			else
			{
				// The scroll offsets are added to the stored position, so each draw call moves the
				// prize itself, while the explosion is only drawn at an offset.
				sprite_m.xPos_m = sprite_m.xPos_m + xIncrement;
				sprite_m.yPos_m = sprite_m.yPos_m + yIncrement;
				sprite_m.draw(canvas);
			}
		}
		
		public void init()
		{
			exists_m = false;
			exploding_m  = false;
			// x starts 2% in and ranges over 96% of the screen, for example 20 to 979 on a 1000
			// pixel wide screen.
			sprite_m.xPos_m = (int)(screenMaxX_m * 0.02) + random_m.nextInt((int)(screenMaxX_m * 0.96));
			// Placing the prize one raw bitmap height above the top lets it slide in from off
			// screen.
			sprite_m.yPos_m = -height_m;
			// The random factor runs from 1.0 to 1.9, so a base rate of 500 gives 500 to 950.
			fallingFactor_m = fallingSpeed_m * FALLING_FACTOR_BASE * (random_m.nextInt(10) / 10F + 1F);
			// Respawn delay is a third of spawnTime_m times 1.0 to 1.9, for example 3 gives 1.0 to
			// 1.9.
			respawnTimer_m = spawnTime_m / 3F * (random_m.nextInt(10) / 10F + 1F);
			sprite_m.currentFrame_m = 0;	
		}
		
		public void setExploding()
		{
			exploding_m  = true;
			explosionSprite_m.setCurrentAnimation("med_explosion", true);
			exploding_m = true;
			explosionTimer_m = EXPLOSION_TIME;
		}

		public boolean updatePhysics(double elapsed, int lowestPoint, int prizeCounter, gameThread thread, Player player)
		{
			boolean	hitPlayer;

			if (exists_m)
			{
				// An exploding prize still has exists_m set, so it keeps drawing the explosion
				// until the timer drops below zero and init() hides it.
				if (exploding_m)
				{
					explosionTimer_m -= elapsed;
					explosionSprite_m.update(elapsed);
					
					if (explosionTimer_m < 0)
					{
						init();
					}
				}
				else
				{
					sprite_m.update(elapsed);		
					// Fall distance scales with elapsed time and the screen scaling, for example
					// 500 × 0.02 × 1.5 moves it 15 pixels.
					sprite_m.yPos_m += (float)(fallingFactor_m * elapsed * scaling_m);	
					hitPlayer = false;
	
					if (sprite_m.yPos_m > lowestPoint)
					{
						init();
						return(true);
					}
					else
					{
						point_m.x = (int)sprite_m.xPos_m;
						point_m.y = (int)sprite_m.yPos_m;
						
						// The left limit uses the raw width, so a prize counts as gone only once
						// it is fully past the left edge.
						if ((sprite_m.xPos_m > screenMaxX_m) || (sprite_m.xPos_m < -width_m))
						{
							init();
							return(true);
						}
						else
						{
							// A collect prize must overlap either player sprite's rectangle, while
							// an avoid prize only counts when its position point lands inside a
							// player sprite.
							if (prizeGameType_m == PRIZE_GAME_TYPE_COLLECT)
							{
								// check if the prize hit the player
								if (player.mainSprite_m.hasRectCollided(sprite_m))
								{
									hitPlayer = true;
								}
								
								if (player.subSprite_m != null)
								{
									if (player.subSprite_m.hasRectCollided(sprite_m))
									{
										hitPlayer = true;
									}					
								}								
							}
							else
							{
								// check if the player hit the prize
								if (player.mainSprite_m.hasBeenHit(point_m, Projectile.ProjectileType.TYPE_OTHER, 0))
								{
									hitPlayer = true;
								}
								
								if (player.subSprite_m != null)
								{
									if (player.subSprite_m.hasBeenHit(point_m, Projectile.ProjectileType.TYPE_OTHER, 0))
									{
										hitPlayer = true;
									}
								}
							}
							
							if (hitPlayer)
							{
								// hit the player, add the score and explode the prize
								thread.incLevelScore(value_m);
								setExploding();
								
								// true is returned once, at impact, so the manager spends the
								// prize then and not when the explosion ends.
								return(true);
							}
						}
					}
				}
			}
			else if (prizeCounter > 0)
			{
				// Hidden prizes only count down while the manager still has prizes left.
				respawnTimer_m -= elapsed;
				if (respawnTimer_m <= 0)
				{
					exists_m = true;
				}
			}
			
			return(false);
		}
	}
}
