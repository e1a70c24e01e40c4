/*
 * hasBeenHit always returns false, so target checks never stop a projectile.
 */
package com.telneRix;

import android.graphics.Point;

public class TargetMgr 
{
	public boolean hasBeenHit(Point point,Projectile.ProjectileType type_m, int width)
	{
		return false;
	}
}
