/*
 * Player drives a main sprite plus a sub sprite that follows it at one of two stored offsets, and
 * turns player input into moves, rotations and shots. A constructor or setSprites must supply the
 * sprites before any move, rotate or fire call, since those read mainSprite_m. setCharacteristics
 * then copies stats from a PlayerData and derives the fire interval and the starting health. The
 * fire methods build a velocity from the sprite rotation or from a target angle and pass it to
 * bulletMgr_m or bombMgr_m. Those managers are not set here, so they must be assigned before
 * firing. updateLocation walks one pixel per axis toward the point given to animateTo, while
 * moveTo jumps there at once.
 */
package com.telneRix;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.common.Sprite;

public class Player 
{
	protected static final int MAX_HEALTH = 100;
	
	public static final int FIRE_RATE_LOW = 0, FIRE_RATE_MEDIUM = 1, FIRE_RATE_HIGH = 2;
	/**
	 * The second bullet sits this fraction of the main sprite height below the first: a 60 px
	 * sprite gives (int)(0.17 * 60) = 10 px.
	 */
	public static final double DOUBLE_FIRE_OFFSET_FACTOR = 0.17f;
	
	/**
	 * When fireAtTarget receives this exact value as minAngle, it skips the angle range check.
	 */
	protected static final double NO_FIRE_ANGLE_LIMIT = -100;
	/**
	 * Because these are float literals widened to double, armour 2 gives (int)(1.1499999761 * 100)
	 * = 114 health and armour 3 gives 129, not 115 and 130.
	 */
	static final double HEALTH_BAR_FACTOR_EXTRA = 1.15f;
	static final double HEALTH_BAR_FACTOR_EXTRA_PLUS = 1.3f;
	
	/**
	 * These are in milliseconds, since fireAirBullet compares them against
	 * System.currentTimeMillis() differences.
	 */
	static final double LOW_FIRE_RATE_INTERVAL = 600;
	static final double MEDIUM_FIRE_RATE_INTERVAL = 400;
	
	/**
	 * setCharacteristics can raise this above MAX_HEALTH, so getHealthRatio may return more than
	 * 1.
	 */
	public int healthBar_m = MAX_HEALTH;
		
	public Sprite mainSprite_m, subSprite_m;
	public ProjectileMgr bulletMgr_m, bombMgr_m;
	public int rotation_m;
	public int doubleFireOffset_m;
	public int fireRate_m, bombs_m, maxFuel_m;
	
	public boolean doubleFire_m;
	public int speed_m, agility_m;
	public int armour_m;
	public int spriteFrameSpeed_m;
		
	public float yOffset_m;
	public float yPosStart_m, yPosAbsolute_m;
	protected int difficulty_m, hitFactor_m;
	public float speedX_m, speedY_m;
	
	public boolean flipped_m, hasFloats_m;
	
	protected int screenMaxX_m;
	protected int yMax_m, yMin_m;
	/**
	 * Both arrays have two entries and are indexed by subIndex_m, so that index must stay 0 or 1.
	 */
	protected int[] subOffsetX_m, subOffsetY_m;
	protected int subIndex_m;

	/**
	 * lastFireTime_m starts at 0, so the first throttled shot always passes the interval check.
	 */
	public double lastFireTime_m, currentFireTime_m;
	public double fireRateInterval_m;
	
	/**
	 * This is the target that updateLocation steps toward. It defaults to (10, 10) until animateTo
	 * or moveTo replaces it.
	 */
	private Point moveTo_m;
		   
    public Player()
    {
    	fireRateInterval_m = LOW_FIRE_RATE_INTERVAL;
    	moveTo_m = new Point(10, 10);
    	yOffset_m = 0;
		yPosStart_m = 0;
		yPosAbsolute_m = 0;
		speedX_m = 0;
		speedY_m = 0;
		flipped_m = false;
		hasFloats_m = false;
    }
    
    /**
     * this() runs first so the defaults are in place. main_spr must be non-null because its height
     * is read for the double-fire offset.
     */
    public Player(Sprite main_spr, Sprite sub_spr,
    				 int sub_x0, int sub_y0, int sub_x1, int sub_y1
    		    )
    {
    
    	this();
    	
    	mainSprite_m = main_spr;
    	subSprite_m = sub_spr;
    	
    	subOffsetX_m = new int[2];
    	subOffsetY_m = new int[2];
    	subOffsetX_m[0] = sub_x0;
    	subOffsetY_m[0] = sub_y0;
    	
    	subOffsetX_m[1] = sub_x1;
    	subOffsetY_m[1] = sub_y1;
    	
    	subIndex_m = 0;
    	
		    	
    	doubleFireOffset_m = (int)(DOUBLE_FIRE_OFFSET_FACTOR * (float)mainSprite_m.height_m);
    }
  
    /**
     * Unlike the constructor, this does not recompute doubleFireOffset_m. A later
     * setCharacteristics call does.
     */
    public void setSprites(Sprite main_spr, Sprite sub_spr,
			 int sub_x0, int sub_y0, int sub_x1, int sub_y1)
    {
    	mainSprite_m = main_spr;
    	subSprite_m = sub_spr;
    	
    	subOffsetX_m = new int[2];
    	subOffsetY_m = new int[2];
    	subOffsetX_m[0] = sub_x0;
    	subOffsetY_m[0] = sub_y0;
    	
    	subOffsetX_m[1] = sub_x1;
    	subOffsetY_m[1] = sub_y1;
    	
    	subIndex_m = 0;
    }
    
    /**
     * Only FIRE_RATE_MEDIUM gets 400 ms. FIRE_RATE_LOW, FIRE_RATE_HIGH and any other value get 600
     * ms, though fireAirBullet ignores the timer for HIGH.
     */
    public void setFireRate(int fireRate)
    {
    	fireRate_m = fireRate;
    	
    	if (fireRate_m == FIRE_RATE_MEDIUM)
    	{
    		fireRateInterval_m = MEDIUM_FIRE_RATE_INTERVAL;
    	}
    	else
    	{
    		fireRateInterval_m = LOW_FIRE_RATE_INTERVAL;
    	}
    }
    
    /**
     * Requires mainSprite_m to be set, because the double-fire offset is taken from its height.
     */
    public void setCharacteristics(PlayerData playerData)
    {
    	fireRate_m = playerData.fireRate_m;
    	doubleFire_m = playerData.doubleFire_m;
    	armour_m = playerData.armour_m;
    	bombs_m = playerData.bombs_m;
    	speed_m = playerData.speed_m;
    	agility_m = playerData.agility_m;
    	maxFuel_m = playerData.fuel_m;
    	hasFloats_m = playerData.floats_m;
    	
    	doubleFireOffset_m = (int)(DOUBLE_FIRE_OFFSET_FACTOR * (float)mainSprite_m.height_m);
    	
    	if (fireRate_m == FIRE_RATE_MEDIUM)
    	{
    		fireRateInterval_m = MEDIUM_FIRE_RATE_INTERVAL;
    	}
    	else
    	{
    		fireRateInterval_m = LOW_FIRE_RATE_INTERVAL;
    	}
    	
    	// The armour bonus applies only at full health or above, so a damaged player keeps its
    	// current health. Armour values other than 1 to 3 leave it unchanged.
    	if(healthBar_m >= MAX_HEALTH)
	    {
	    	switch(armour_m)
	    	{
	    		case 1:
	    			healthBar_m = MAX_HEALTH;
	    			break;
	    			
	    		case 2:
	    			healthBar_m = (int)(HEALTH_BAR_FACTOR_EXTRA * MAX_HEALTH);
	    			break;
	    			
	    		case 3:
	    			healthBar_m = (int)(HEALTH_BAR_FACTOR_EXTRA_PLUS * MAX_HEALTH);
	    			break;
	    			
	    	}
	    }
    }
    
    public float getHealthRatio()
    {
    	return (float)healthBar_m / (float)MAX_HEALTH;
    }
    
    /**
     * After this both sprites are null, so any move, rotate or fire call will fail until
     * setSprites is called again.
     */
    public void clear()
    {
    	if (mainSprite_m != null)
			mainSprite_m.clear();
    	if (subSprite_m != null)
   		 	subSprite_m.clear();
    	
    	mainSprite_m = null;
    	subSprite_m = null;
    }
    
    
    
    public void setSubIndex(int index) // 0/1
    {
    	subIndex_m = index;
    }
        
    /**
     * Only records the target; updateLocation does the moving. The Point object itself is kept, so
     * later changes by the caller move the target too.
     */
    public void animateTo(Point pt)
    {
    	moveTo_m = pt;
    }
    
    /**
     * The sub sprite is placed at the offset chosen by the current subIndex_m.
     */
    public void moveTo(Point pt)
    {
    	moveTo_m = pt;
    	mainSprite_m.setXpos(pt.x);
    	mainSprite_m.setYpos(pt.y);
    	subSprite_m.setXpos(pt.x + subOffsetX_m[subIndex_m]);
    	subSprite_m.setYpos(pt.y + subOffsetY_m[subIndex_m]);
    }

    /**
     * A player whose health is zero or below reports no hits.
     */
    public boolean hasBeenHit(Point point, Projectile.ProjectileType type, int width, int force)
    {    	
    	if (healthBar_m > 0)
    		return mainSprite_m.hasBeenHit(point, type, width);
    	else
    		return false;
    	
    }
    
    /**
     * Body contact is tested as a TYPE_OTHER hit of width 0.
     */
    public boolean hasTouched(Point point)
    {
    	return mainSprite_m.hasBeenHit(point, Projectile.ProjectileType.TYPE_OTHER, 0);
    }
    
    public boolean explodes() { return false; }
	
	public Point getCollisionPoint(int index)
	{
		return mainSprite_m.getCollisionPoint(index);
	}

	public Point getFirePoint() 
	{
		return mainSprite_m.getFirePoint();
	}
	
	/**
	 * The aim is measured from the sprite fire point, while gunX and gunY only shift where the
	 * bullet spawns.
	 */
	public void fireAtTarget(int gunX, int gunY,  int targetX, int targetY, 
			 double minAngle, double maxAngle, Projectile.ProjectileType type)
	{
		Point firePoint = getFirePoint();
    	float dX = targetX - firePoint.x;
    	float dY = targetY - firePoint.y;
    	
    	// atan covers only -π/2..π/2, so adding π when dX < 0 extends the range to the left half.
    	// For example, a target 10 px straight left gives atan(0) + π = π. When dX is 0, the float
    	// division yields ±Infinity and the angle becomes ±π/2.
    	double angle = (float)Math.atan(dY / dX);
    	
    	if(dX < 0)
    		angle += Math.PI;
    	
    	if(minAngle != NO_FIRE_ANGLE_LIMIT)
    	{
    		// minAngle and maxAngle are radians in the same -π/2..3π/2 range.
    		if(angle < minAngle || angle > maxAngle)
    			return;
    	}
    	  	    	
    	float xi = (float) (Projectile.BULLET_SPEED * Math.cos(angle));
    	float yi = (float) (Projectile.BULLET_SPEED * Math.sin(angle));

    	bulletMgr_m.fire(this, type,
    					 firePoint.x + gunX,  firePoint.y + gunY, 0, xi, yi);
    	 
    }
	
	/**
	 * A missile flies at 0.6 of bullet speed. At rotation 0 it gets xi = round(180) = 180 and yi =
	 * 0, and flipping adds 180° so xi becomes -180.
	 */
	public void fireAirMissile()
	{
		int degrees = mainSprite_m.rotation_m;
    	
    	if(flipped_m)
    		degrees += 180;
    	
    	Point firePoint = getFirePoint();

    	float xi = getLastXIncrement() +
    						Math.round(Projectile.BULLET_SPEED * 0.6f * Math.cos(Math.toRadians(degrees)));

    	float yi = (float) (Projectile.BULLET_SPEED * 0.6f * Math.sin(Math.toRadians(degrees)));
    		
    	bulletMgr_m.fire(this, Projectile.ProjectileType.TYPE_MISSILE,
    						firePoint.x, firePoint.y, degrees, xi, yi);
		
	}
    public void fireAirBullet()
    {    	
    	// FIRE_RATE_HIGH skips this throttle and fires on every call. With a 400 ms interval, last
    	// shot at 1000 and now 1300, 1300 < 1400, so the call returns without firing.
    	if(fireRate_m == FIRE_RATE_LOW || fireRate_m == FIRE_RATE_MEDIUM)
    	{    		
    		currentFireTime_m = System.currentTimeMillis();
    		
			if(currentFireTime_m < lastFireTime_m + fireRateInterval_m)
			{				
				return;
			}
			
    		// The timestamp is updated only when a shot is allowed, so rejected calls do not
    		// extend the wait.
    		lastFireTime_m = currentFireTime_m;
    	}
    	
    	int degrees = mainSprite_m.rotation_m;
    	
    	if(flipped_m)
    		degrees += 180;
    	
    	Point firePoint = getFirePoint();
    	
    	// Only the horizontal part is rounded, and it carries getLastXIncrement() so bullets
    	// inherit the player's horizontal drift.
    	float xi = getLastXIncrement() +
    				Math.round(Projectile.BULLET_SPEED * Math.cos(Math.toRadians(degrees)));

    	float yi = (float) (Projectile.BULLET_SPEED * Math.sin(Math.toRadians(degrees)));
    		
    	bulletMgr_m.fire(this, Projectile.ProjectileType.TYPE_BULLET,
    			firePoint.x, firePoint.y, degrees, xi, yi);
    	    	
    	// The second bullet uses the same velocity and angle, shifted down by doubleFireOffset_m.
    	if(doubleFire_m)
    	{
    		bulletMgr_m.fire(this, 
    							Projectile.ProjectileType.TYPE_BULLET,
    							firePoint.x, firePoint.y + doubleFireOffset_m, degrees, xi, yi);
    	}
    	
    }
    
    /**
     * The bomb spawns at the bottom centre of the main sprite, with vertical speed BOMB_SPEED.
     */
    public void dropBomb()
    {
    	int x = (int) mainSprite_m.xPos_m + (mainSprite_m.width_m / 2);
    	int y = (int) mainSprite_m.yPos_m + mainSprite_m.height_m;
    	float xi = getLastXIncrement();
    	
    	bombMgr_m.fire(this, Projectile.ProjectileType.TYPE_BOMB,
						x, y, 0, xi, Projectile.BOMB_SPEED);
    }
    
    /**
     * This variant uses a caller-chosen spawn point and half the bomb speed (50).
     */
    public void dropBomb(int x, int y)
    {
       	float xi = getLastXIncrement();
    
		bombMgr_m.fire(this, Projectile.ProjectileType.TYPE_BOMB,
						x, y, 0, xi, Projectile.BOMB_SPEED /2);
    }
       
    /**
     * The rotation is relative and accumulates in rotation_m, and the sprites receive the
     * accumulated total. setRotate replaces the total instead.
     */
    public void rotate(int rotIndex, int degrees)
    {
    	rotation_m += degrees;
    	
    	mainSprite_m.rotate(rotIndex, rotation_m);
    	
    	if (subSprite_m != null)
    		subSprite_m.rotate(rotIndex, rotation_m);   	    	
    }
    
    /**
     * The result is added to the horizontal velocity of bullets, missiles and bombs.
     */
    public float getLastXIncrement() // may be overridden
    {
    	return 0;
    }
    
    public void setRotate(int rotIndex, int absDegrees)
    {
    	rotation_m = absDegrees;
    	
    	mainSprite_m.rotate(rotIndex, rotation_m);
    	
    	if (subSprite_m != null)
    		subSprite_m.rotate(rotIndex, rotation_m);   	     	

    }
    
    /**
     * x always moves. The y step is applied only if the sub sprite's resulting y stays at or above
     * 0. Example: main y 5, sub offset -10 and y = -1 give -6, so the step is rejected.
     */
    public void updatePos(int x, int y)
    {
    	mainSprite_m.xPos_m += x;
    	subSprite_m.xPos_m = mainSprite_m.xPos_m + subOffsetX_m[subIndex_m];
    	
    	if(mainSprite_m.yPos_m + subOffsetY_m[subIndex_m] + y >= 0)
    	{
    		mainSprite_m.yPos_m += y;
    		subSprite_m.yPos_m = mainSprite_m.yPos_m + subOffsetY_m[subIndex_m];
    	}
    	
    }
    
    public boolean hasCollided(int colPointIndex, Bitmap collisionBitmap, int lowestPoint, int xBitmapOffset, int yOffset)
    {
    	return mainSprite_m.hasCollided(colPointIndex, collisionBitmap, lowestPoint, xBitmapOffset, yOffset);
    }
    
    /**
     * Each call moves at most one pixel on each axis, so a target offset diagonally is approached
     * diagonally. The sub sprite is re-placed only on the axis that moved.
     */
    public void updateLocation()
    {
    	if(moveTo_m.y > mainSprite_m.getYpos())
    	{
    		mainSprite_m.setYpos(mainSprite_m.getYpos() + 1);
    		subSprite_m.setYpos(mainSprite_m.getYpos() + subOffsetY_m[subIndex_m]);
    	}
    	else if (moveTo_m.y < mainSprite_m.getYpos())
    	{
    		mainSprite_m.setYpos(mainSprite_m.getYpos() - 1);
    		subSprite_m.setYpos(mainSprite_m.getYpos() + subOffsetY_m[subIndex_m]);
    	}
    	
    	if(moveTo_m.x > mainSprite_m.getXpos())
    	{
    		mainSprite_m.setXpos(mainSprite_m.getXpos() + 1);
    		subSprite_m.setXpos(mainSprite_m.getXpos() + subOffsetX_m[subIndex_m]);
    	}
    	else if (moveTo_m.x < mainSprite_m.getXpos())
    	{
    		mainSprite_m.setXpos(mainSprite_m.getXpos() - 1);
    		subSprite_m.setXpos(mainSprite_m.getXpos() + subOffsetX_m[subIndex_m]);
    	}
    	
    }
    
    
    
    
}
