/*
 * Holds one toy's settings as plain public fields that the single constructor fills in one pass,
 * with no checks or conversion. Values arrive in a long positional argument list and are copied
 * field by field, so a swapped argument silently lands in the wrong field. The "Raw" fields
 * receive the constructor's offset, movement, speed and music-position values, while their
 * unsuffixed counterparts are never assigned here.
 */
package com.bralaVex;

import com.telneRix.EnemyData;

public class ToyData
{
	public int toyType_m;
	public int gameType_m;
	public int gameTitle_m;

	public float prizeFallingSpeed_m;
	public int prizeCount_m;
	public int prizeType_m;	
	public int prizeTimer_m;
	public int mainSound_m;
	
	/**
	 * Image ids come first in the argument list and xml ids after them, each group ordered main,
	 * sub, misc; the image ids are stored in the TileId fields.
	 */
	public int mainTileId_m;
	public int subTileId_m;
	public int mainXmlId_m;
	public int subXmlId_m;
	public int miscTileId_m;
	public int miscXmlId_m;
	/**
	 * Offsets are passed right before left and stored unchanged in these Raw fields.
	 */
	public int miscOffsetRightRaw_m;
	public int miscOffsetLeftRaw_m;
	public int miscOffsetYRaw_m;
	public int miscMovementRaw_m;
	public int doorImageId_m;
	public int speedFactorRaw_m;
	public int subOffsetRightRaw_m;
	public int subOffsetLeftRaw_m;
	public int subOffsetYRaw_m;
	public boolean mainSpriteOnTop_m;
	public int spriteFrameSpeed_m;
	public float actionTimeOne_m;
	public float actionTimeTwo_m;
	public int numElevators_m;

	
	// Used by musical toys
	public int musicType_m;
	public int musicInstrumentImageId_m;
	public int musicKeyDir_m;
	public int musicKeysOnTop_m;
	public int musicMaxKeyMoveRaw_m;
	public int numMusicSprites_m; // The number of sprites to use when producing notes
	public int musicSpriteX1Raw_m;
	public int musicSpriteX2Raw_m;
	public int musicSpriteX3Raw_m;
	public int musicSpriteX4Raw_m;
	public int musicSpriteX5Raw_m;
	
	/**
	 * These initial values never survive construction, because field initializers run before the
	 * constructor body and it assigns every one of them.
	 */
	public boolean isTippy_m = false;		// Is this toy prone to falling over if it hits an obstacle?
	public int wheelyType_m = 0;			// Type of toy

	public boolean standsStill_m = true;
	public boolean animationWhenStill_m = true;
	public boolean bombs_m = false;
	public boolean shoots_m = false;
	public boolean firesBothDirections_m = false;
	public boolean shootsUpDown_m = false;	
	public boolean actionLoop_m = true;		
	
	/**
	 * The count is passed separately from the array, and the array reference itself is stored, so
	 * later changes to that array are visible through this field.
	 */
	public int enemyTypeCount_m = 0;
	public EnemyData[] enemyData_m;
	
	/**
	 * Nothing in this class assigns these fields, so they read as zero until other code sets them.
	 */
	public int miscMovement_m;
	public int miscOffsetRight_m;
	public int miscOffsetLeft_m;
	public int miscOffsetY_m;
	public int speedFactor_m;
	public int subOffsetRight_m;
	public int subOffsetLeft_m;
	public int subOffsetY_m;
	public int musicMaxKeyMove_m;
	public int musicSpriteX1_m;
	public int musicSpriteX2_m;
	public int musicSpriteX3_m;
	public int musicSpriteX4_m;
	public int musicSpriteX5_m;
	
	
	/**
	 * The argument named factor becomes speedFactorRaw_m, and miscMovementY_ becomes
	 * miscMovementRaw_m.
	 */
	public ToyData (
			int toyType_, int gameType_, int gameTitle_, float prizeSpeed_, int prizeCount_, int prizeType_,int prizeTimer_, int mainSound_,
			int mainImageId_,int subImageId_, int miscImageId_,int mainXml_,int subXml_, int miscXml_, int doorImageId_, int factor,
			int subRightOffset_,int subLeftOffset_,int subOffsetY_,int miscRightOffset_,int miscLeftOffset_,int miscOffsetY_,int miscMovementY_,
			boolean mainSpriteOnTop_, int frameSpeed_, float actionDelayOne_, float actionDelayTwo_, int elevators_,
			int musicType_, int musicImageId_, int musicKeyDir_, int musicKeysOnTop_, int musicMaxKeyMove_,int musicNumSprites_,
			int musicS1_,int musicS2_,int musicS3_,int musicS4_,int musicS5_,
			boolean isTippy_, int wheelType_, boolean standsStill_,boolean animationWhenStill_,
			boolean bombs_,	boolean shoots_, boolean bothWay_, boolean shootsUpDown_,
			boolean actionLoop_,
			int enemyTypeCount_, EnemyData[] enemyData_
				) {
		toyType_m = toyType_;
		gameType_m = gameType_;
		gameTitle_m = gameTitle_;
		prizeFallingSpeed_m = prizeSpeed_;
		prizeCount_m = prizeCount_;
		prizeType_m = prizeType_;	
		prizeTimer_m = prizeTimer_;
		mainSound_m = mainSound_;
		mainTileId_m = mainImageId_;
		subTileId_m = subImageId_;
		miscTileId_m = miscImageId_;
		mainXmlId_m = mainXml_;
		subXmlId_m = subXml_;
		miscXmlId_m = miscXml_;
		miscOffsetRightRaw_m = miscRightOffset_;
		miscOffsetLeftRaw_m = miscLeftOffset_;
		miscOffsetYRaw_m = miscOffsetY_;
		miscMovementRaw_m = miscMovementY_;		
		doorImageId_m = doorImageId_;
		speedFactorRaw_m = factor;
		subOffsetRightRaw_m = subRightOffset_;
		subOffsetLeftRaw_m = subLeftOffset_;
		subOffsetYRaw_m = subOffsetY_;
		mainSpriteOnTop_m = mainSpriteOnTop_;
		spriteFrameSpeed_m = frameSpeed_;
		actionTimeOne_m = actionDelayOne_;
		actionTimeTwo_m = actionDelayTwo_;
		numElevators_m = elevators_;

		musicType_m = musicType_; 
		musicInstrumentImageId_m = musicImageId_;
		musicKeyDir_m = musicKeyDir_;
		musicKeysOnTop_m=musicKeysOnTop_;
		musicMaxKeyMoveRaw_m = musicMaxKeyMove_;
		numMusicSprites_m = musicNumSprites_;
		musicSpriteX1Raw_m = musicS1_;
		musicSpriteX2Raw_m = musicS2_;
		musicSpriteX3Raw_m = musicS3_;
		musicSpriteX4Raw_m = musicS4_;
		musicSpriteX5Raw_m = musicS5_;
		
		isTippy_m=isTippy_;		
		wheelyType_m = wheelType_;
		standsStill_m = standsStill_;
		animationWhenStill_m = animationWhenStill_;
		bombs_m = bombs_;
		shoots_m = shoots_;
		firesBothDirections_m = bothWay_;
		shootsUpDown_m = shootsUpDown_;
		actionLoop_m = actionLoop_;
		enemyTypeCount_m = enemyTypeCount_;
		enemyData_m = enemyData_;
	}	
}
