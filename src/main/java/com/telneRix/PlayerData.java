/*
 * Plain stat record that Player.setCharacteristics copies, mapping fuel_m to maxFuel_m and
 * floats_m to hasFloats_m.
 */
package com.telneRix;

public class PlayerData
{
	public int xmlId_m;
	public int mainSpriteX_m, mainSpriteY_m;
	public int subSpriteX_m, subSpriteY_m;
	public int fireRate_m, bombs_m, fuel_m, maxCapacity_m;
	public boolean doubleFire_m, floats_m;
	public int speed_m, agility_m, armour_m;
	public int tileId_m;
	public int spriteFrameSpeed_m;
}
