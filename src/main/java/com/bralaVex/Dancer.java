/*
 * Builds a floor toy from ToyData that can jump and play an action animation with sound, facing
 * left or right according to flipped_m. The constructor creates the main sprite and, when the data
 * names one, a sub sprite that follows it, then places them. The three overrides switch the
 * animations and set actionTimer_m to the matching duration from the ToyData.
 */
package com.bralaVex;

import android.content.Context;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.ProjectileMgr;

import java.util.Random;

public class Dancer extends FloorToy{

	public Dancer(Context context, Boolean mainPlayer, ToyData toyData, int xPositionStart,  int yPositionStart,
			int lowestPoint, SoundMgr soundMgr, ToySounds toySounds, boolean vibrateOn, GameData gd,
			int difficulty, int screenMaxX, int screenMaxY, float backgroundYStart, Random random, float scaling,
			ProjectileMgr projectileMgr_p, BralaVexView.BralaVexThread thread) {
		super(soundMgr, toySounds, toyData, scaling, projectileMgr_p, thread, gd);
		random_m = random;
		context_m = context;
		mainPlayer_m = mainPlayer;

		scaling_m = gd.scaling_m;
		Sprite mainSprite = new Sprite(toyData.mainTileId_m, toyData.mainXmlId_m, gd.scaling_m,
				screenMaxX, context);
		mainSprite.setCurrentAnimation("norm_right", false);
		Sprite subSprite = null;
		//createSubSprite, if any
		if (toyData.subTileId_m != 0) {
			subSprite = new Sprite(toyData.subTileId_m, toyData.subXmlId_m, gd.scaling_m,
					screenMaxX, context);
			subSprite.setCurrentAnimation("norm_right", false);
		}
		
		setSprites(mainSprite, subSprite,  xPositionStart, yPositionStart, 0, 0);//no offset
		
		screenMaxY_m = screenMaxY;
		// Uses integer division: a 480-high screen gives 1, a 960-high screen gives 3, and heights
		// under 320 give 0.
		normalizedSingleMovement_m = screenMaxY/320;

		lowestPoint_m = lowestPoint;
		
		// The main player is centred horizontally on the middle line of the screen, and its
		// absolute height adds backgroundYStart; other toys keep their given start x.
		if (mainPlayer == true) {
			mainSprite_m.xPos_m = (screenMaxX/2 - mainSprite_m.width_m/2);
			yPositionStart = (screenMaxY/2); 
			yPosAbsolute_m = 0.0f + (float)yPositionStart + backgroundYStart; 
		} else {
			mainSprite_m.xPos_m = xPositionStart;
		}
		
		// yPositionStart is the line the feet stand on, so the sprite's top sits one sprite height
		// above it.
		mainSprite_m.yPos_m = yPositionStart - mainSprite_m.height_m;
	
		if (subSprite_m != null) {
			subSpriteOffsetY_m = toyData.subOffsetY_m;
			subSprite_m.yPos_m = mainSprite_m.yPos_m + subSpriteOffsetY_m;
			subSpriteOffsetLeft_m =  toyData.subOffsetLeft_m;
			subSpriteOffsetRight_m = toyData.subOffsetRight_m;
			// The right-hand offset applies because both sprites start facing right.
			subSprite_m.xPos_m = mainSprite_m.xPos_m + toyData.subOffsetRight_m;
		}
		spriteFrameSpeed_m = toyData.spriteFrameSpeed_m;
		mainSprite_m.nextFrameDelay_m = -100;
		
		//half the sprite width
		yFallingRange_m = (int)(mainSprite_m.width_m/2f);
		
		setSpeedFromCursor(0);

		difficulty_m = difficulty;
		
		actionTimeOne_m = toyData.actionTimeOne_m;
		actionTimeTwo_m = toyData.actionTimeTwo_m;
		actionTimer_m = 0;
		speedFactor_m = toyData.speedFactor_m;
	}

	@Override
	void actionThree() {
		if (flipped_m == true) {
			mainSprite_m.setCurrentAnimation("jump_left", true);
		} else {
			mainSprite_m.setCurrentAnimation("jump_right", true);
		}
		
		setJumping();
		
		actionTimer_m = actionTimeOne_m;//duration of jump animation
	}
	
	@Override
	void actionFour() {
		if (flipped_m == true) {
			mainSprite_m.setCurrentAnimation("action_left", true);
		} else {
			mainSprite_m.setCurrentAnimation("action_right", true);
		}
		if (subSprite_m != null) {
			if (flipped_m == true) {
				subSprite_m.setCurrentAnimation("action_left", true);
			} else {
				subSprite_m.setCurrentAnimation("action_right", true);
			}
		}
		actionTimer_m = actionTimeTwo_m;
		soundMgr_m.playSound(mainSound_m);
		// Horizontal speed is zeroed, so the toy stands still while the action plays.
		speedX_m = 0;
	}
	
	@Override
	void stopAction() {
		if (flipped_m == true) {
			mainSprite_m.setCurrentAnimation("norm_left", true);
		} else {
			mainSprite_m.setCurrentAnimation("norm_right", true);
		}
		if (subSprite_m != null) {
			if (flipped_m == true) {
				subSprite_m.setCurrentAnimation("norm_left", true);
			} else {
				subSprite_m.setCurrentAnimation("norm_right", true);
			}
		}
		actionTimer_m = 0;
	}

}
