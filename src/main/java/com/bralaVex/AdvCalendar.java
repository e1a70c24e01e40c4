/*
 * Runs a 24-door advent calendar screen that shows six doors at a time, in two rows of three, with
 * the visible block chosen from the current December date. init must run once after construction:
 * it sizes every bitmap and sprite from the screen width, places the doors, and calls dateView,
 * which loads the toy picture and number sprite for each visible day; later calls to dateView move
 * between blocks. doorOpened_m, indexed by day minus one, is the state shared by drawing, opening
 * and closing. savePreferences and restorePreferences keep that state across sessions, while draw
 * and updatePhysics render and animate each frame.
 */
package com.bralaVex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.common.SoundMgr;
import com.common.Sprite;

import java.util.Calendar;

public class AdvCalendar {
	/**
	 * Starts with every door closed; restorePreferences may overwrite these flags before init
	 * builds the sprites from them.
	 */
	public AdvCalendar() {
		for (int i = 0; i < 24; i++) {
			doorOpened_m[i] = false;
		}
		
		setDayStartingDisplay();
	}
	
	/**
	 * Picks the first day of the visible block of six. In December, days 1 to 6 give 1, 7 to 12
	 * give 7, 13 to 18 give 13 and 19 onward give 19, so the 15th shows doors 13 to 18; any other
	 * month shows the first block.
	 */
	public void setDayStartingDisplay() {
		if (calendar_m.get(Calendar.MONTH) == Calendar.DECEMBER) {
			int day = calendar_m.get(Calendar.DAY_OF_MONTH);
			if (day < 7) {
				dayStartingDisplay_m = 1;
			} else if (day < 13) {
				dayStartingDisplay_m = 7;
			} else if (day < 19) {
				dayStartingDisplay_m = 13;
			} else {
				dayStartingDisplay_m = 19;
			}
		} else {
			dayStartingDisplay_m = 1;
		}		
	}
		
	public void init(Context context, BralaVexView.BralaVexThread thread_p, int screenWidth, int screenHeight,
			 ToyData toyDataArray[], Resources r, TouchCalendarMgr touchCalMgr, SoundMgr soundMgr) {
		thread_m = thread_p;
		soundMgr_m = soundMgr;
		doorToys_m = new Bitmap[DOORS_PER_SCREEN];
		screenWidth_m = screenWidth;
		screenHeight_m = screenHeight;
		context_m = context;
		res_m = r;
		
		// Door and toy sizes scale linearly with width against a 480-pixel baseline; a 720-wide
		// screen gives doorScaling_m = 1.5 * 0.70833, about 1.0625.
		doorScaling_m = (screenWidth/480.0f) * DOOR_SCALING_FACTOR;
		toyScaling_m = (screenWidth/480.0f) * TOY_SCALING_FACTOR;
		
		// Both sprite arrays must exist before initImagesAndSprites fills doors_m and dateView
		// fills numbers_m; only indices 0 to 5 of numbers_m are ever filled here.
		doors_m = new Sprite[DOORS_PER_SCREEN];
		numbers_m = new Sprite[24];
		// Must run after context_m, res_m, the screen size and the scaling factors are set,
		// because it and the dateView call inside it read them.
		initImagesAndSprites(context, screenWidth, screenHeight, toyDataArray, r, touchCalMgr);
		
		merryX_m = (int)(screenWidth * 0.23f);
		merryY_m = (int)(screenHeight * MARGIN_TITLE_FACTOR_MERRY);
		christmasX_m = (int)(screenWidth * 0.55f);
		christmasY_m = (int)(screenHeight * MARGIN_TITLE_FACTOR_XMAS);

		doorOffset_m = (int)(screenWidth_m * 0.005f);
		
		textPaint_m = new Paint();
		textPaint_m.setColor(0xFFA48A24);
		textPaint_m.setTextSize((screenWidth/32));
		
		textOffsetX_m = screenWidth_m/14;
		textOffsetY_m = screenHeight_m/120;
		
		// Recomputes the block from today's date and reloads its toys and numbers;
		// initImagesAndSprites already did this once with the same start.
		setDayStartingDisplay();
		dateView(dayStartingDisplay_m, touchCalMgr);		
	}

	
	/**
	 * Drops the large bitmaps and door sprites, but numbers_m and imageCannotOpen_m are kept.
	 * Afterwards draw paints only the background and updatePhysics does nothing, since both depend
	 * on merry_m.
	 */
	public void clear() {
		merry_m = null;
		christmas_m = null;
		scrollLeft_m = null;
		scrollRight_m = null;
		doorTileSheet_m = null;
		for (int i = 0; i < DOORS_PER_SCREEN; i++) {
			doors_m[i] = null;
		}
		for (int i = 0; i < DOORS_PER_SCREEN; i++) {
			doorToys_m[i] = null;
		}
		
	}
	
	public void initImagesAndSprites(Context context_p, int screenWidth, int screenHeight,
			 ToyData toyDataArray[], Resources r, TouchCalendarMgr touchCalMgr) {
		String canvasPackageName = context_p.getPackageName();
		float scaling = (screenWidth/480.0f);

		//scrolldoor
		int doorTileId = context_p.getResources().getIdentifier("sprite_door", "drawable",
				canvasPackageName);
		int doorXmlId = context_p.getResources().getIdentifier("sprite_door", "xml",
				canvasPackageName);

		// With inScaled false, the decode keeps the file's pixel size, and outWidth/outHeight then
		// hold that size to be multiplied by the scaling. options_m is reused by every later
		// decode, so its size must be read straight after each one.
		options_m = new BitmapFactory.Options();
		options_m.inScaled = false;  // so it wont scale image in memory
		doorTileSheet_m=  BitmapFactory.decodeResource(context_p.getResources(), doorTileId,  options_m);

		int doorWidth = (int)(options_m.outWidth * doorScaling_m);
		int doorHeight = (int)(options_m.outHeight * doorScaling_m);
		doorTileSheet_m = Bitmap.createScaledBitmap(doorTileSheet_m, doorWidth, doorHeight, true);

		// Slot i shows day dayStartingDisplay_m + i, so its flag sits at index
		// dayStartingDisplay_m + i - 1.
		for (int i=0; i < DOORS_PER_SCREEN; i++) {
			doors_m[i] = new Sprite(doorTileSheet_m, doorXmlId, doorScaling_m, screenWidth, context_p);
			if (doorOpened_m[dayStartingDisplay_m + i - 1]  == true) {
				doors_m[i].setCurrentAnimation("open", false);
				if (numbers_m[i] != null) {
					numbers_m[i].setCurrentAnimation("open", false);
				}
			} else {
				doors_m[i].setCurrentAnimation("closed", false);
			}
		}

		// Lays out two rows of three: columns step by door width plus the gap, rows by door height
		// plus the gap. On a 480-wide screen the margin is (int)(480*0.082) = 39 and the gap 9, so
		// the columns sit at 39, 48 + w and 57 + 2w for door width w.
		int offsetX = doors_m[0].width_m;
		int offsetY = doors_m[0].height_m;
		int totalOffsetX = (int)(screenWidth * MARGIN_HORIZONTAL_FACTOR);
		int totalOffsetY = (int)(screenHeight * MARGIN_TOP_FACTOR);
		int totalBetweenY = (int)(screenHeight * SEPARATION_VERTICAL_FACTOR);
		int totalBetweenX = (int)(screenWidth * SEPARATION_HORIZONTAL_FACTOR);
		doors_m[0].xPos_m = totalOffsetX;
		doors_m[0].yPos_m = totalOffsetY;

		doors_m[1].xPos_m = totalOffsetX+totalBetweenX+offsetX;
		doors_m[1].yPos_m = totalOffsetY;

		doors_m[2].xPos_m = (totalOffsetX+totalBetweenX+offsetX+totalBetweenX+offsetX);
		doors_m[2].yPos_m = totalOffsetY;

		doors_m[3].xPos_m = totalOffsetX;
		doors_m[3].yPos_m = totalOffsetY+offsetY + totalBetweenY;

		doors_m[4].xPos_m = totalOffsetX+totalBetweenX+offsetX;
		doors_m[4].yPos_m = totalOffsetY+offsetY + totalBetweenY;

		doors_m[5].xPos_m = (totalOffsetX+totalBetweenX+offsetX+totalBetweenX+offsetX);
		doors_m[5].yPos_m = totalOffsetY+offsetY + totalBetweenY;

		//scroll
		scrollLeft_m = BitmapFactory.decodeResource(r, R.drawable.scroll_left, options_m);
		// Scroll arrows are stretched to 70% of the screen height whatever their file's aspect,
		// and are centred vertically.
		int scaledWidth = (int)(options_m.outWidth * scaling * SCROLL_SCALING_FACTOR);
		int scaledHeight= (int)(screenHeight_m * SCROLL_HEGIHT_FACTOR);
		scrollLeft_m = Bitmap.createScaledBitmap(scrollLeft_m, scaledWidth, scaledHeight, true);
		scrollLeftX_m = (int)(screenWidth * MARGIN_SCROLL_FACTOR);
		scrollLeftY_m = (screenHeight/2 - (int)(screenHeight_m * SCROLL_HEGIHT_FACTOR/2));

		scrollRight_m = BitmapFactory.decodeResource(r, R.drawable.scroll_right, options_m);
		scaledWidth = (int)(options_m.outWidth * scaling * SCROLL_SCALING_FACTOR);
		scaledHeight= (int)(screenHeight_m * SCROLL_HEGIHT_FACTOR);
		scrollRight_m = Bitmap.createScaledBitmap(scrollRight_m, scaledWidth, scaledHeight, true);
		// Mirrors the left arrow: the right edge of the arrow sits the same margin in from the
		// screen's right edge.
		scrollRightX_m = screenWidth - (int)(options_m.outWidth * scaling * SCROLL_SCALING_FACTOR) - (int)(screenWidth * MARGIN_SCROLL_FACTOR);
		scrollRightY_m = scrollLeftY_m;

		//titles
		merry_m =BitmapFactory.decodeResource(r, R.drawable.merry, options_m);
		scaledWidth = (int)(options_m.outWidth * scaling * MERRY_XMAS_SCALING_FACTOR);
		scaledHeight = (int)(options_m.outHeight * scaling * MERRY_XMAS_SCALING_FACTOR);
		merry_m = Bitmap.createScaledBitmap(merry_m,scaledWidth,scaledHeight, true);

		christmas_m =BitmapFactory.decodeResource(r, R.drawable.christmas, options_m);
		scaledWidth = (int)(options_m.outWidth * scaling * MERRY_XMAS_SCALING_FACTOR);
		scaledHeight = (int)(options_m.outHeight * scaling * MERRY_XMAS_SCALING_FACTOR);
		christmas_m = Bitmap.createScaledBitmap(christmas_m,scaledWidth,scaledHeight, true);

		// The image for a door that cannot open yet is scaled only to the screen, with no extra
		// factor.
		imageCannotOpen_m =BitmapFactory.decodeResource(r, R.drawable.bow, options_m);
		scaledWidth = (int)(options_m.outWidth * scaling);
		scaledHeight = (int)(options_m.outHeight * scaling);
		imageCannotOpen_m = Bitmap.createScaledBitmap(imageCannotOpen_m,scaledWidth,scaledHeight, true);

		dateView(dayStartingDisplay_m, touchCalMgr);
	}

	/**
	 * Shows the six days starting at dateStart, which must lie in 1 to 19 so that dateStart + 5
	 * stays within the 24 door flags. Scrolling up is disabled when dateStart is 6 or less, and
	 * scrolling down when it is 19 or more. Each slot looks up drawables named door_toy_<day> and
	 * num_<day> by name, so every day needs both resources.
	 */
	public void dateView(int dateStart, TouchCalendarMgr touchCalMgr) {
		dayStartingDisplay_m = dateStart;
		int originalDateStart = dayStartingDisplay_m;
		touchCalMgr.scrollDownEnabled_m = true;
		touchCalMgr.scrollUpEnabled_m = true;
		if (dateStart <= 6) {
			touchCalMgr.scrollUpEnabled_m = false;
		}
		if (dateStart >= 19) {
			touchCalMgr.scrollDownEnabled_m = false;
		}
		String packageName = context_m.getPackageName();
		int numXmlId = context_m.getResources().getIdentifier("sprite_num", "xml",
				packageName);

		for (int i=0; i < DOORS_PER_SCREEN; i++) {
			int doorToyTileId = context_m.getResources().getIdentifier("door_toy_"+ originalDateStart, "drawable",
					packageName);

			// Both the decode and the rescale of the slot's bitmap happen under the instance lock.
			synchronized(this) {
				doorToys_m[i] = BitmapFactory.decodeResource(res_m, doorToyTileId,  options_m);
				doorToys_m[i] = Bitmap.createScaledBitmap(doorToys_m[i], (int)(options_m.outWidth * doorScaling_m),
					(int)(options_m.outHeight * doorScaling_m),
					true);

			}
			int numTileId = context_m.getResources().getIdentifier("num_" + originalDateStart, "drawable",
					packageName);
			int doorOffsetXNum = (int)(screenWidth_m * 0.025f);//xOffset

			// Number sprites are created and placed relative to their door once; later calls only
			// swap the tile and keep the first position.
			if (numbers_m[i] == null) {
				numbers_m[i] = new Sprite(numTileId, numXmlId, doorScaling_m * 1.5f, screenWidth_m, context_m);
				numbers_m[i].setCurrentAnimation("closed", false);
				numbers_m[i].xPos_m = doors_m[i].xPos_m + doorOffsetXNum;
				// The vertical offset uses the same doorScaling_m * 1.5 as the number sprite.
				numbers_m[i].yPos_m = doors_m[i].yPos_m + (int)(NUMBER_DOOR_OFFSET_Y * doorScaling_m * 1.5f);
			} else {
				numbers_m[i].setNewTile(numTileId, doorScaling_m * 1.5f, context_m);
			}

			//restore opened doors
			if (doorOpened_m[originalDateStart - 1] == true && doors_m[i] != null) {
				doors_m[i].setCurrentAnimation("open", false);
				numbers_m[i].setCurrentAnimation("open", false);
			} else {
				doors_m[i].setCurrentAnimation("closed", false);
				numbers_m[i].setCurrentAnimation("closed", false);
			}
			originalDateStart++;
			}
	}
	
	/**
	 * When doorIsOpen is false, only a fading fill is drawn. Otherwise the background, titles,
	 * arrows and each visible door are drawn, and scores is indexed by day minus one, like
	 * doorOpened_m.
	 */
	public void draw(Canvas canvas, boolean doorIsOpen, int[] scores, double elapsedMilliseconds) {
		if (doorIsOpen == false) {
			// fadeColor_m lands in the red byte. After a reset to 0, the next frame gives 1 << 16
			// (red 1), and red rises by one per frame. At 0x100 the bits move above the red byte
			// and are masked by the alpha OR, so the first frame from the initial 0xFF is black.
			fadeColor_m++;
			int fadeColor = fadeColor_m << 16;

			fadeColor = 0xFF000000 | fadeColor; //need alpha 0xFF000000

			backgroundPaint_m.setColor(fadeColor);
			backgroundPaint_m.setStyle(Paint.Style.FILL);

			try {
				canvas.drawRect(0, 0, screenWidth_m -1, screenHeight_m -1, backgroundPaint_m);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else {
			fadeColor_m = 0;

			backgroundPaint_m.setStyle(Paint.Style.FILL);
			int color = GREEN_XMAS_MEDIUM;
			// Blocks starting at days 1 and 13 use the lighter green, and 7 and 19 the medium one,
			// so neighbouring blocks alternate.
			if (dayStartingDisplay_m == 1 || dayStartingDisplay_m == 13) {
				color = GREEN_XMAS_LIGHT;
			}
			backgroundPaint_m.setStyle(Paint.Style.FILL);
			backgroundPaint_m.setColor(color);

			try {
				canvas.drawRect(0, 0, screenWidth_m , screenHeight_m, backgroundPaint_m);
			} catch (NullPointerException e) {
				e.printStackTrace();
				// A drawing failure ends the frame early, leaving the later items undrawn.
				return;
			}

			// Everything past the background needs merry_m, which is null before init and after
			// clear.
			if (merry_m != null) {
				try {
					canvas.drawBitmap(merry_m, merryX_m, merryY_m, null);
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				}
				if (christmas_m != null) {
					try {
						canvas.drawBitmap(christmas_m, christmasX_m, christmasY_m, null);
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}
				}


				if (scrollLeft_m != null) {
					try {
						canvas.drawBitmap(scrollLeft_m, scrollLeftX_m, scrollLeftY_m, null);
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}
				}

				if (scrollRight_m != null) {
					try {
						canvas.drawBitmap(scrollRight_m, scrollRightX_m, scrollRightY_m, null);
					} catch (NullPointerException e) {
						e.printStackTrace();
						return;
					}
				}


				for (int i=0; i < DOORS_PER_SCREEN; i++) {
					if (doorToys_m[i] != null) {
						if (doors_m[i] != null) {
							// The toy shows only for opened days, and is drawn before the door and
							// number sprites so they paint over it.
							if (doorOpened_m[dayStartingDisplay_m + i - 1] == true) {
								try {
									canvas.drawBitmap(doorToys_m[i], doors_m[i].xPos_m + doorOffset_m, doors_m[i].yPos_m, null);
								} catch (NullPointerException e) {
									e.printStackTrace();
									return;
								}
							}

							if (doors_m[i] != null) {
								doors_m[i].draw(canvas);
							}
							if (numbers_m[i] != null) {
								numbers_m[i].draw(canvas);
							}
							//draw cannot open image
							if (timerCannotOpen_m > 0.0f && doorCannotOpenId_m == i) {								
								try {
									canvas.drawBitmap(imageCannotOpen_m, doors_m[i].xPos_m + doorOffset_m * 5, doors_m[i].yPos_m + (doors_m[i].height_m/3), null);
								} catch (NullPointerException e) {
									e.printStackTrace();
									return;
								}
								// The 1500 ms timer drops by each frame's elapsed time, so at 60
								// frames per second (about 16.7 ms each) the image lasts about 90
								// frames.
								timerCannotOpen_m -= elapsedMilliseconds;
							}
							
							// scores needs an entry for every visible day; a score of zero draws
							// no text.
							int score = scores[dayStartingDisplay_m + i - 1];
							if (score != 0 && doors_m[i] != null) {
								try {
									canvas.drawText("" + score, doors_m[i].xPos_m + textOffsetX_m, doors_m[i].yPos_m + doors_m[i].height_m + textOffsetY_m, textPaint_m);
								} catch (NullPointerException e) {
									e.printStackTrace();
									return;
								}
							}
						} //if doors_m
					} //if doorToys_m
				} //for
			} //merry_m
		 } //fadecolor_m
	}

	
	/**
	 * Advances door and number animations only once merry_m is loaded.
	 */
	public void updatePhysics(double elapsedMilliseconds) {
		if (merry_m != null) {
			for (int i=0; i < DOORS_PER_SCREEN; i++) {
				if (doors_m[i] != null) {
					doors_m[i].update(elapsedMilliseconds);

				}
				if (numbers_m[i] != null) {
					numbers_m[i].update(elapsedMilliseconds);
				}
			}
		}
	}

	//set all doors as closed
	public void closeAllDoors() {	
		// Only the flags change; the sprites keep their animation until dateView or close resets
		// them.
		for (int i = 0; i < 24; i++) {
			doorOpened_m[i] = false;
		}
	}
	
	//close the doors on screen
	public void closeViewableDoors() {	
		for (int i = 0; i < DOORS_PER_SCREEN; i++) {
			close(i);
		}
	}
	
  /**
   * doorNum is a screen slot from 0 to 5 and maps to day dayStartingDisplay_m + doorNum. Returns
   * true whenever the door was closed on entry, whether it opened or was refused, and false for a
   * door already open. On 10 December with the block starting at 7, slot 3 (day 10) opens and slot
   * 4 (day 11) is refused.
   */
  public boolean open(int doorNum) {
  	boolean opened = false;
  	if (doorOpened_m[dayStartingDisplay_m + doorNum -1] == false) {
			int day = calendar_m.get(Calendar.DAY_OF_MONTH);

			//a door opens from its December day on; outside 2014 every door opens
			if ((calendar_m.get(Calendar.MONTH) == Calendar.DECEMBER &&  day >= dayStartingDisplay_m + doorNum) ||
					(calendar_m.get(Calendar.YEAR) != 2014)) {
				//send message to design open animation for door
				thread_m.doorIsOpen_m = true;
				doors_m[doorNum].setCurrentAnimation("opening", false);
				numbers_m[doorNum].setCurrentAnimation("opening", false);
				doorOpened_m[dayStartingDisplay_m + doorNum -1] = true;
				// Zero-based, so opening day 10 stores 9; each opening overwrites it.
				maxOpenedToy_m = dayStartingDisplay_m + doorNum -1;
				
				soundMgr_m.playSound(BralaVexView.SOUND_DOOR_OPEN);
				opened = true;
			} else {
				// draw then shows the bow image over this slot for TIME_CANNOT_OPEN milliseconds.
				doorCannotOpenId_m = doorNum;
				timerCannotOpen_m = TIME_CANNOT_OPEN;
				soundMgr_m.playSound(BralaVexView.SOUND_DOOR_LOCKED);
				thread_m.sendMessage(11, "");
				opened = true;
			}
  	}
		return opened;
	}
	
	/**
	 * Resets both sprites of the slot and clears the flag of the day it shows.
	 */
	public void close(int doorNum) {
		doors_m[doorNum].setCurrentAnimation("closed", false);
		numbers_m[doorNum].setCurrentAnimation("closed", false);
		doorOpened_m[dayStartingDisplay_m+doorNum -1] = false;
	}
		
    /**
     * Keys must match savePreferences exactly, spelling included; a missing key reads as 0 and
     * leaves that door closed.
     */
    public void restorePreferences(SharedPreferences prefs) {
    	for (int i = 0; i < 24; i++) {
    		int doorOpened = prefs.getInt("AdvCalaendar.doorOpened_m" + i, 0);
			if (doorOpened == 1) {
				doorOpened_m[i] = true;
			} else {
				doorOpened_m[i] = false;
			}
    	}
    }

    /**
     * Each of the 24 flags is stored as 1 or 0 under a key ending in its day index.
     */
    public void savePreferences(SharedPreferences.Editor editor) {
    	for (int i = 0; i < 24; i++) {
			int doorOpenedInt = 0;
			if (doorOpened_m[i] == true) {
				doorOpenedInt = 1; 
			}
			editor.putInt("AdvCalaendar.doorOpened_m" + i, doorOpenedInt);
    	}
    }

	Paint backgroundPaint_m = new Paint();
	Paint textPaint_m;//text showing presents found
	/**
	 * Red level of the fade: it starts at 0xFF so the first faded frame is black, and is reset to
	 * 0 while a door is open.
	 */
	public int fadeColor_m = 0xFF;
	/**
	 * One open flag per door, stored at index day minus one.
	 */
	boolean[] doorOpened_m = new boolean[24];
	public boolean debugOn_m = true;
	public Bitmap doorTileSheet_m;//sheetStrip_m animation
	public Bitmap[] doorToys_m;
	/**
	 * setDayStartingDisplay sets this to 1, 7, 13 or 19; dateView sets it to its argument.
	 */
	public int dayStartingDisplay_m; //i.e. day 8...16
	int doorOffset_m; //offset x for toy image inside of door
	Bitmap merry_m;
	Bitmap christmas_m;
	public Bitmap imageCannotOpen_m;
	public Bitmap scrollLeft_m;//scroll left to see previous doors
	public Bitmap scrollRight_m;//scroll right to see next doors
	public Sprite doors_m[];//door opening animation
	public Sprite numbers_m[];//numbers for each door
	float doorScaling_m;//scaling for doorTileSheet_m and doorToys
	float toyScaling_m;//scaling for door toy images
	public int scrollLeftX_m; //location of scrollLeft_m
	public int scrollLeftY_m;
	public int scrollRightX_m;//location of scrollRight_m
	public int scrollRightY_m;
	public int merryX_m; //location of merry_m
	public int merryY_m;
	public int christmasX_m; //location of christmas_m
	public int christmasY_m;
	int screenWidth_m;//size of screen
	int screenHeight_m;
	public Calendar calendar_m = Calendar.getInstance();
	Context context_m;
	Resources res_m;
	int textOffsetX_m;//relative to door, where to put text of presents found
	int textOffsetY_m;
	public int maxOpenedToy_m = 0;//index of the last opened toy
	/**
	 * Shared by every decode, so its out fields always describe the latest bitmap decoded.
	 */
	BitmapFactory.Options options_m;
	SoundMgr soundMgr_m;
	BralaVexView.BralaVexThread thread_m;
	public Boolean soundOn_m = true;
	public Boolean musicOn_m = true;
	//door cannot open image
	int doorCannotOpenId_m;
	/**
	 * Milliseconds left to show imageCannotOpen_m; the image is drawn while this is above zero.
	 */
	float timerCannotOpen_m;

	/**
	 * The layout in initImagesAndSprites places exactly six doors, so changing this also needs new
	 * positions there.
	 */
	static final int DOORS_PER_SCREEN = 6;
	static final float MARGIN_HORIZONTAL_FACTOR = 0.082f;
	static final float MARGIN_TOP_FACTOR = 0.17f;
	static final float SEPARATION_VERTICAL_FACTOR = 0.015f;
	static final float SEPARATION_HORIZONTAL_FACTOR = 0.019f;
	static final float MARGIN_SCROLL_FACTOR = 0.020f;
	static final float MARGIN_TITLE_FACTOR_MERRY = 0.020f;
	static final float MARGIN_TITLE_FACTOR_XMAS = 0.017f;
	static final float SCROLL_SCALING_FACTOR = 0.70f;
	static final float SCROLL_HEGIHT_FACTOR = 0.70f;//% of total height
	static final float MERRY_XMAS_SCALING_FACTOR = 0.30f;
	static final float DOOR_SCALING_FACTOR = 0.70833f;
	static final float TOY_SCALING_FACTOR = 0.4675f;
	static final int GREEN_XMAS_LIGHT = 0xFF003000;
	static final int GREEN_XMAS_MEDIUM = 0xFF002000;
	static final int GREEN_XMAS_DARK = 0xFF001800;
	static final float TIME_CANNOT_OPEN = 1500.0f;
	/**
	 * Multiplied by doorScaling_m * 1.5 before use, matching the number sprite's scale.
	 */
	static final int NUMBER_DOOR_OFFSET_Y = 20;//down from top of sheet_m
}
