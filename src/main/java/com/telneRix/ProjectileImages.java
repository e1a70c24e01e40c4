/*
 * Holds ten int image identifiers: left and right bomb images for night and normal, and left and
 * right bullet images for night, precipitation and normal. The constructor only stores them.
 */
package com.telneRix;

public class ProjectileImages 
{

	public int bombImageNightLeft_m, bombImageNightRight_m;
	public int bombImageLeft_m, bombImageRight_m;
	public int bulletImageNightLeft_m, bulletImageNightRight_m;
	public int bulletImagePrecipLeft_m, bulletImagePrecipRight_m;
	public int bulletImageLeft_m, bulletImageRight_m;
	
	/**
	 * All parameters are int, so the compiler cannot catch arguments passed in the wrong order;
	 * the order must match the field order.
	 */
	public ProjectileImages(int bombImageNightLeft, int bombImageNightRight, int bombImageLeft, int bombImageRight,
			         int bulletImageNightLeft, int bulletImageNightRight, int bulletImagePrecipLeft, int bulletImagePrecipRight,
			         int bulletImageLeft, int bulletImageRight)
	{
		bombImageNightLeft_m = bombImageNightLeft;
		bombImageNightRight_m = bombImageNightRight;
		bombImageLeft_m = bombImageLeft;
		bombImageRight_m = bombImageRight;
		
		bulletImageNightLeft_m = bulletImageNightLeft;
		bulletImageNightRight_m = bulletImageNightRight;
		bulletImagePrecipLeft_m = bulletImagePrecipLeft;
		bulletImagePrecipRight_m = bulletImagePrecipRight;
		
		bulletImageLeft_m = bulletImageLeft;
		bulletImageRight_m = bulletImageRight;
	}
}
