/*
 * Plays an on-screen instrument of one of four kinds (keys, drum, bells, guitar), drawn as a
 * bitmap near the bottom of the screen with sprites over or under it. The action methods pick a
 * sound offset from mainSound_m and arm per-sprite state in keyDirection_m and actionTimer_m.
 * Keys, drum and bells play at once, while the guitar stores the sound and a chord target.
 * updatePhysics then animates each kind from that shared state on every frame. Keys travel, hold
 * and return, drum sticks swing twice, and the guitar slides its chord sprite and then strums.
 */
package com.bralaVex;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.BackgroundMgr;

public class MusicToy extends Toy {

	static final int MUSIC_TYPE_KEY = 0;
	static final int MUSIC_TYPE_DRUM = 1;
	static final int MUSIC_TYPE_BELL = 2;
	static final int MUSIC_TYPE_GUITAR = 3;
	
	/**
	 * Guitar sprite indexes: sprite 0 strums up and down, and sprite 1 slides between the chord
	 * positions.
	 */
	static final int STRUM_SPRITE = 0;
	static final int CHORD_SPRITE = 1;
	
	/**
	 * Key travel speed; at 60 updates a second a key moves about 3.3 pixels per update.
	 */
	static final float SPRITE_MOVEMENT_INC = 200.0f;	// pixels per second
	/**
	 * Degrees per second; the drum sticks use twice this rate.
	 */
	static final float SPRITE_ROTATION_INC = 200.0f;	// in degrees
	static final float SPRITE_ROTATION_MAX = 50.0f;
	/**
	 * Fixed length that the drum swing windows are cut from; it does not depend on
	 * actionTimeOne_m.
	 */
	static final float SRITE_ACTION_TIME = 0.2f;	// 200 milliseconds for movement time
	static final float BOTTOM_OFFSET_FACTOR = 0.2f;
	static final float STRUM_OFFSET_X_FACTOR = 0.16f;
	static final float CHORD_OFFSET_Y_FACTOR = 0.40f;
	
	int musicType_m = MUSIC_TYPE_KEY;		// defaults to key

	Bitmap mainInstrumentBitmap_m;
	int bitmapX_m;
	int bitmapY_m;
	int numSprites_m;
	Sprite sprites_m[];
	int spriteX_m[];
	/**
	 * 1 means keys rest above the base line and press downward; any other value means they rest
	 * below it and press upward.
	 */
	int musicKeyDir_m;
	float actionTimer_m[];
	/**
	 * 1 draws the bitmap first so the sprites appear on it, and 0 draws it last over them; any
	 * other value draws no bitmap.
	 */
	int musicKeysOnTop_m;
	/**
	 * Travel bounds in screen y, where a larger value is lower on screen.
	 */
	int spriteMinY_m, spriteMaxY_m;
	/**
	 * Per-sprite motion state: 1 pressing, 3 held at the far end, -1 returning, 0 idle.
	 */
	int keyDirection_m[];
	
	/**
	 * Guitar chord target x. It starts at 0, which means no chord has been picked, and the strum
	 * logic stays off until one is.
	 */
	int destX_m;
	/**
	 * Guitar sound waiting for the chord sprite to arrive; 0 means nothing is pending.
	 */
	int soundNum_m;
	
	public MusicToy(int musicType, Bitmap instrumentBitmap, int screenMaxX, int screenMaxY, 
			SoundMgr soundMgr, ToySounds toySounds, int numSprites, Sprite sprites[], ToyData toyData, BralaVexView.BralaVexThread bralaVexThread, GameData gd) {
		
		super(soundMgr, toySounds, toyData.mainSound_m, gd.scaling_m, null, bralaVexThread, gd);
		
		musicType_m = musicType;
		actionTimeOne_m = toyData.actionTimeOne_m;
		actionTimeTwo_m = toyData.actionTimeTwo_m;
		
		mainInstrumentBitmap_m = instrumentBitmap;
		if(instrumentBitmap != null) {
			// Centres the bitmap and lifts its bottom edge 20% of the screen height above the
			// screen bottom: a 300-pixel-high bitmap on a 1000-pixel screen gets y = 1000 - 200 -
			// 300 = 500.
			bitmapX_m = (screenMaxX/2) - (instrumentBitmap.getWidth()/2);
			bitmapY_m = (int)((screenMaxY) - ((screenMaxY)*BOTTOM_OFFSET_FACTOR) - instrumentBitmap.getHeight());
		}
		numSprites_m = numSprites;
		
		if(musicType == MUSIC_TYPE_GUITAR) {
			spriteX_m = new int[5];				// guitar has special sprite arrangement, treat as if it had 5 music on/off notes
		} else {
			spriteX_m = new int[numSprites];
		}		
		sprites_m = sprites;
		
		musicKeyDir_m = toyData.musicKeyDir_m;
		int startY;
		// Keys start at their resting end: the top of the range when they press downward, the
		// bottom when they press upward. The guitar strum starts at the top and strums downward.
		if(musicType == MUSIC_TYPE_GUITAR) {
			spriteMinY_m = bitmapY_m + toyData.subOffsetY_m;		// STRUM SPRITE
			spriteMaxY_m = (bitmapY_m + toyData.subOffsetY_m) + toyData.musicMaxKeyMove_m;
			startY = spriteMinY_m;
		} else {
			if(musicKeyDir_m == 1) {
				spriteMaxY_m = bitmapY_m + toyData.subOffsetY_m;
				spriteMinY_m = (bitmapY_m + toyData.subOffsetY_m) - toyData.musicMaxKeyMove_m;
				startY = spriteMinY_m;
			} else {
				spriteMaxY_m = (bitmapY_m + toyData.subOffsetY_m) + toyData.musicMaxKeyMove_m;
				spriteMinY_m = bitmapY_m + toyData.subOffsetY_m;
				startY = spriteMaxY_m;
			}
		}

		for(int i=0;i<numSprites;i++) {
			sprites[i].yPos_m = startY;
			if(musicType == MUSIC_TYPE_KEY || musicType == MUSIC_TYPE_DRUM || musicType == MUSIC_TYPE_GUITAR) {
				sprites[i].setCurrentAnimation("key_"+i,false);
			}
			if(musicType == MUSIC_TYPE_BELL) {
				sprites[i].setCurrentAnimation("norm",false);
			}
		}
		
		if(musicType == MUSIC_TYPE_GUITAR) {
			spriteX_m[0] = bitmapX_m + toyData.musicSpriteX1_m;
			spriteX_m[1] = bitmapX_m + toyData.musicSpriteX2_m;
			spriteX_m[2] = bitmapX_m + toyData.musicSpriteX3_m;
			spriteX_m[3] = bitmapX_m + toyData.musicSpriteX4_m;
			spriteX_m[4] = bitmapX_m + toyData.musicSpriteX5_m;
			
			// The strum sprite sits 16% into the bitmap width; the chord sprite starts on the
			// fifth chord position, 40% of the bitmap height down.
			sprites_m[STRUM_SPRITE].xPos_m = bitmapX_m + (STRUM_OFFSET_X_FACTOR * instrumentBitmap.getWidth());
			sprites_m[CHORD_SPRITE].xPos_m = bitmapX_m + toyData.musicSpriteX5_m;
			sprites_m[CHORD_SPRITE].yPos_m = bitmapY_m + instrumentBitmap.getHeight() * CHORD_OFFSET_Y_FACTOR;
			
		} else {
			// Only the first five sprites get x positions from the toy data; any further sprites
			// keep their own.
			if(numSprites_m > 0) 	sprites_m[0].xPos_m = bitmapX_m + toyData.musicSpriteX1_m;
			if(numSprites_m > 1) 	sprites_m[1].xPos_m = bitmapX_m + toyData.musicSpriteX2_m;
			if(numSprites_m > 2) 	sprites_m[2].xPos_m = bitmapX_m + toyData.musicSpriteX3_m;
			if(numSprites_m > 3) 	sprites_m[3].xPos_m = bitmapX_m + toyData.musicSpriteX4_m;
			if(numSprites_m > 4) 	sprites_m[4].xPos_m = bitmapX_m + toyData.musicSpriteX5_m;
		}
		
		actionTimer_m = new float[numSprites];
		keyDirection_m = new int[numSprites];
		musicKeysOnTop_m = toyData.musicKeysOnTop_m;
	}
	
	@Override
	void actionOne() {
		soundNum_m = mainSound_m;
		keyDirection_m[0] = 1;
		
		if(musicType_m == MUSIC_TYPE_BELL) {
			sprites_m[0].setCurrentAnimation("action",false);
		}
		
		// The guitar defers its sound: updatePhysics plays it once the chord sprite has slid to
		// destX_m.
		if(musicType_m == MUSIC_TYPE_GUITAR) {
			keyDirection_m[0] = 1;
			actionTimer_m[1] = actionTimeOne_m;
			actionTimer_m[0] = actionTimeTwo_m;	// total time strum is active
			destX_m = spriteX_m[0];
		} else {
			actionTimer_m[0] = actionTimeOne_m;
			soundMgr_m.playSound(soundNum_m);
		}
	}

	@Override
	void actionTwo() {
		soundNum_m = mainSound_m+1;
		
		// For keys the press only starts motion; the hold timer is set when the key reaches the
		// far end.
		if(musicType_m == MUSIC_TYPE_KEY) {
			keyDirection_m[1] = 1;
		} else {
			actionTimer_m[0] = actionTimeOne_m;
		}
		
		if(musicType_m == MUSIC_TYPE_BELL) {
			sprites_m[1].setCurrentAnimation("action",false);
		}
		
		if(musicType_m == MUSIC_TYPE_GUITAR) {
			keyDirection_m[0] = 1;
			actionTimer_m[1] = actionTimeOne_m;
			actionTimer_m[0] = actionTimeTwo_m;	// total time strum is active
			destX_m = spriteX_m[1];
		} else {
			soundMgr_m.playSound(soundNum_m);
		}
	}
	
	@Override
	void actionFive() {
		soundNum_m = mainSound_m+4;
		
		if(musicType_m == MUSIC_TYPE_KEY) {
			keyDirection_m[2] = 1;
		} else {
			actionTimer_m[1] = actionTimeOne_m;
		}
		
		if(musicType_m == MUSIC_TYPE_BELL) {
			sprites_m[2].setCurrentAnimation("action",false);
		}
		
		if(musicType_m == MUSIC_TYPE_GUITAR) {
			keyDirection_m[0] = 1;
			actionTimer_m[1] = actionTimeOne_m;
			actionTimer_m[0] = actionTimeTwo_m;	// total time strum is active
			destX_m = spriteX_m[2];	
		} else {
			soundMgr_m.playSound(soundNum_m);
		}
	}
	
	@Override
	void actionThree() {
		soundNum_m = mainSound_m+2;
		
		if(musicType_m == MUSIC_TYPE_KEY) {
			keyDirection_m[3] = 1;
		} else {
			actionTimer_m[1] = actionTimeOne_m;
		}
		
		if(musicType_m == MUSIC_TYPE_BELL) {
			sprites_m[3].setCurrentAnimation("action",false);
		}
		
		if(musicType_m == MUSIC_TYPE_GUITAR) {
			keyDirection_m[0] = 1;
			actionTimer_m[1] = actionTimeOne_m;
			actionTimer_m[0] = actionTimeTwo_m;	// total time strum is active
			destX_m = spriteX_m[3];
		} else {
			soundMgr_m.playSound(soundNum_m);
		}	
	}

	@Override
	void actionFour() {
		soundNum_m = mainSound_m+3;
		
		if(musicType_m == MUSIC_TYPE_KEY) {
			keyDirection_m[4] = 1;
		} else {
			actionTimer_m[1] = actionTimeOne_m;
		}
		
		if(musicType_m == MUSIC_TYPE_BELL) {
			sprites_m[4].setCurrentAnimation("action",false);
		}
		
		if(musicType_m == MUSIC_TYPE_GUITAR) {
			keyDirection_m[0] = 1;
			actionTimer_m[1] = actionTimeOne_m;
			actionTimer_m[0] = actionTimeTwo_m;	// total time strum is active
			destX_m = spriteX_m[4];	
		} else {
			soundMgr_m.playSound(soundNum_m);
		}
	}

	@Override
    public void draw(Canvas canvas, int screenMaxX, int backgroundMax, float scrollX, float scrollY) {
		
		// If drawing the bitmap first throws, the sprites are skipped for this frame as well.
		if(musicKeysOnTop_m == 1) {
			if(mainInstrumentBitmap_m != null) {
				try {
					canvas.drawBitmap(mainInstrumentBitmap_m, bitmapX_m, bitmapY_m, null);
				} catch(NullPointerException e) {
					e.printStackTrace();
					return;
				}
			}			
		}
		
		for(int i=0;i<numSprites_m;i++) {
			sprites_m[i].draw(canvas);
		}
		
		if(musicKeysOnTop_m == 0) {
			if(mainInstrumentBitmap_m != null) {
				try {
					canvas.drawBitmap(mainInstrumentBitmap_m, bitmapX_m, bitmapY_m, null);
				} catch(NullPointerException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	
	@Override
	public void updatePhysics(double elapsedTime, BackgroundMgr backgroundMgr, LevelData levelData, ElevatorMgr elevatorMgr) {
		
		switch(musicType_m) {
		
		case MUSIC_TYPE_KEY:		// when up direction == 1, key is on top and moves down
									// direction is destination direction
		
			// for each key, if key is active (either 1 or -1), animate it:
			for(int i=0;i<numSprites_m;i++) {
				
				// The end checks run before the move, so a pressed key passes its far bound by up
				// to one step before it is held. A returning key is snapped back onto its resting
				// bound.
				if(keyDirection_m[i] != 0) {
					
					if(musicKeyDir_m == 1) {
						if((sprites_m[i].yPos_m > spriteMaxY_m && keyDirection_m[i] == 1)) {
							actionTimer_m[i] = actionTimeOne_m;
							keyDirection_m[i] = 3;
						}
						if(sprites_m[i].yPos_m < spriteMinY_m && keyDirection_m[i] == -1) {
							sprites_m[i].yPos_m = spriteMinY_m;
							keyDirection_m[i] = 0;
						}
						
						if(keyDirection_m[i] != 3) {
							// At 0.016 s the step is 200 * 0.016 = 3.2 pixels: down while pressing
							// and up while returning.
							sprites_m[i].yPos_m += (SPRITE_MOVEMENT_INC * elapsedTime * keyDirection_m[i]);
						}

						
					} else {	// key travels upward from the bottom
						
						if(sprites_m[i].yPos_m < spriteMinY_m && keyDirection_m[i] == 1) {
							actionTimer_m[i] = actionTimeOne_m;
							keyDirection_m[i] = 3;
						}
						if(sprites_m[i].yPos_m > spriteMaxY_m && keyDirection_m[i] == -1) {
							sprites_m[i].yPos_m = spriteMaxY_m;
							keyDirection_m[i] = 0;
						}
						
						if(keyDirection_m[i] != 3) {
							sprites_m[i].yPos_m -= (SPRITE_MOVEMENT_INC * elapsedTime * keyDirection_m[i]);
						}
						
					}
					
					// The timer also runs down during travel, but it is reset to actionTimeOne_m
					// on reaching the end, so only the hold period decides when the key returns.
					actionTimer_m[i] -= elapsedTime;
					if(actionTimer_m[i] <= 0 && keyDirection_m[i] == 3) {
						actionTimer_m[i] = 0;
						keyDirection_m[i] = -1;
					}

					
				}
				
				sprites_m[i].update(elapsedTime);						
				
			}
			
			break;
			
		case MUSIC_TYPE_GUITAR:
			
			// Phase one: the chord sprite slides while timer 1 runs. Each step covers distance *
			// elapsed / actionTimeOne_m of the remaining gap, so the motion eases in. A 100-pixel
			// gap, 0.02 s and 0.2 s give a 10-pixel step.
			if(actionTimer_m[1] > 0) {
				
				float distanceX = sprites_m[CHORD_SPRITE].xPos_m - destX_m;
				
				float moveX = (float)(distanceX * elapsedTime / actionTimeOne_m);
				sprites_m[CHORD_SPRITE].xPos_m -= moveX;
		
				actionTimer_m[1] -= elapsedTime;
				if(actionTimer_m[1] <= 0) {
					// Restarting the strum timer here makes the strum's hold count from the end of
					// the slide.
					actionTimer_m[0] = actionTimeTwo_m;
				}	
				
			} else {
				
				if(destX_m != 0) {
				
					// Snapping closes the gap that the easing slide leaves.
					sprites_m[CHORD_SPRITE].xPos_m = destX_m;
					
					// Plays the stored sound once; zeroing it keeps later frames in this branch
					// silent.
					if(soundNum_m != 0) {
						soundMgr_m.playSound(soundNum_m);
						soundNum_m = 0;
					}
					
					if((sprites_m[STRUM_SPRITE].yPos_m > spriteMaxY_m && keyDirection_m[0] == 1)) {
						actionTimer_m[0] = actionTimeTwo_m;
						keyDirection_m[0] = 3;
					}
					if(sprites_m[STRUM_SPRITE].yPos_m < spriteMinY_m && keyDirection_m[0] == -1) {
						sprites_m[STRUM_SPRITE].yPos_m = spriteMinY_m;
						keyDirection_m[0] = 0;
						// At rest, the strum sprite's rotation is reset.
						sprites_m[STRUM_SPRITE].rotate(0, 0);
					}
					
					if(keyDirection_m[0] != 3) {
						
						// The vertical step is a share of the distance measured from sprite 1's y,
						// divided by actionTimeTwo_m. While pressing, the strum rotation is set,
						// not added, to 200 * elapsed degrees; while returning, it drops by that
						// much each update.
						float distanceY = 0;
						if(keyDirection_m[0] == -1) {
							distanceY = spriteMaxY_m - sprites_m[1].yPos_m;
							sprites_m[STRUM_SPRITE].rotate(1, (int) (sprites_m[STRUM_SPRITE].rotation_m - (SPRITE_ROTATION_INC * elapsedTime)));
						} else if(keyDirection_m[0] == 1) {
							distanceY = sprites_m[1].yPos_m - spriteMinY_m;
							sprites_m[STRUM_SPRITE].rotate(1, (int) (SPRITE_ROTATION_INC * elapsedTime));
						}
						
						float moveY = (float)(distanceY * elapsedTime / actionTimeTwo_m);
						
						sprites_m[STRUM_SPRITE].yPos_m += (moveY * keyDirection_m[0]);
					}
				}
			}
			
			// This hold-to-return switch runs on every update, whatever the phase.
			actionTimer_m[0] -= elapsedTime;
			if(actionTimer_m[0] <= 0 && keyDirection_m[0] == 3) {
				actionTimer_m[0] = 0;
				keyDirection_m[0] = -1;
			}
			
			break;
			
			
		case MUSIC_TYPE_DRUM:
			
			// The stick swings in fixed windows of the 0.2 s length as the timer counts down. It
			// rises above 0.15 and between 0.05 and 0.1, and drops otherwise, which gives two
			// beats. For example, 0.18 raises, 0.12 lowers, 0.07 raises and 0.03 lowers. Rising
			// adds 400 degrees per second up to 50; dropping sets a small negative angle at once.
			if(actionTimer_m[0] > 0) {
			
				if((actionTimer_m[0] > SRITE_ACTION_TIME/4 && actionTimer_m[0] < SRITE_ACTION_TIME/2) || 
						actionTimer_m[0] > (SRITE_ACTION_TIME/4)*3) {
					if(sprites_m[0].rotation_m < SPRITE_ROTATION_MAX) {
						sprites_m[0].rotate(1, (int) (sprites_m[0].rotation_m + (SPRITE_ROTATION_INC * elapsedTime * 2)));
					}
				} else {
					if(sprites_m[0].rotation_m > 0) {
						sprites_m[0].rotate(1, (int) (0 - (SPRITE_ROTATION_INC * elapsedTime * 2)));
					}
				}
		
				actionTimer_m[0] -= elapsedTime;
				
			} else {
				// Once the timer has run out, the stick is held level.
				sprites_m[0].rotate(0, 0);
			}
			
			
			// The second stick mirrors the first, with negative angles down to -50 and pivot 0.
			if(actionTimer_m[1] > 0) {
				
				if((actionTimer_m[1] > SRITE_ACTION_TIME/4 && actionTimer_m[1] < SRITE_ACTION_TIME/2) || 
						actionTimer_m[1] > (SRITE_ACTION_TIME/4)*3) {
					if(sprites_m[1].rotation_m > 0-SPRITE_ROTATION_MAX) {
						sprites_m[1].rotate(0, (int) (sprites_m[1].rotation_m - (SPRITE_ROTATION_INC * elapsedTime * 2)));
					}
				} else {
					if(sprites_m[1].rotation_m < 0) {
						sprites_m[1].rotate(0, (int) (0 + (SPRITE_ROTATION_INC * elapsedTime * 2)));
					}
				}
				
				
				actionTimer_m[1] -= elapsedTime;
		
			} else {
				sprites_m[1].rotate(0, 0);
			}
	
			sprites_m[0].update(elapsedTime);
			sprites_m[1].update(elapsedTime);
			
			break;
			
		// Bells only animate here; their action animations are set by the action methods.
		case MUSIC_TYPE_BELL:
			for(int i=0;i<numSprites_m;i++) {
				sprites_m[i].update(elapsedTime);
			}
			
			break;
		
		}
		
	}

	@Override
	public void clear() {
		// Drops the bitmap reference after the parent's clear.
		super.clear();
		mainInstrumentBitmap_m = null;
	}
	
}
