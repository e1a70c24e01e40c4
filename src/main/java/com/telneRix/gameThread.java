package com.telneRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.common.SoundMgr;
import com.garleRex.Joystick;
import com.garleRex.TiltSensor;
import com.garleRex.TouchButtonMgr;
import com.garleRex.TouchCursor;

import java.util.Random;

/**
 * Base game thread that holds the options, scoring, pause state and on-screen input controls
 * shared by the game. Several methods lock on surfaceHolder_m, so it must be set before
 * setSurfaceSize, unPause or clear is called.
 */
public class gameThread extends Thread
{
// Options
	public int lives_m;
	public int difficulty_m;
	public int defaultOrientation_m;		// User configured default orientation
	static final public int EASY = 0;
	static final public int MEDIUM = 1;
	static final public int HARD = 2;
	/**
	 * Indexed by EASY, MEDIUM or HARD, so difficulty_m must stay in 0..2. EASY gives 3 and HARD
	 * gives 1.
	 */
	static public final int difficultyFactor_m[] = {3,2,1};
	
	static public int useJoystick_m = 0;			// Should we use the joystick?
	static public int useTouchCursor_m = 0;		// Should we use the cursorKey?
	static public int useTiltSensor_m = 0;		// Should we use the tiltSensor?
	public Joystick joystick_m;					// Joystick (if configured)
	public TouchCursor touchCursor_m;			// Touch cursor (if configured)
	public TiltSensor tiltSensor_m;				// Tilt sensor (if configured)
	public boolean vibrateOn_m;					// Is vibrate on?
	public TouchButtonMgr touchButtonMgr_m;		// Pointer to button manager if the user use touch_cursor for input
	
	// Which input controls are active
	public boolean joystickActive_m = false;
	public boolean touchCursorActive_m = false;
	public boolean tiltSensorActive_m = true;
	public boolean keyboardActive_m = false;
	
// Screen offsets and configuration
	public int screenMaxX_m;
	public int screenMaxY_m;
	public float screenScale_m = 1.0f;						// Amount to scale image by
	
	public boolean liteVersion_m = false;
	
	// Game
	protected static final float CANT_WIN_TIME = 1.0f;
	protected float cantWinTimer_m = 0;

// Level configuration	
	public int levelScore_m;					// Current score for just this level
	protected double titleTimer_m;

	
	// Setup for the different success levels that we can have
	static public final int SUCCESS_LEVEL_FAIL = 0;
	static public final int SUCCESS_LEVEL_NOT_BAD = 1;
	static public final int SUCCESS_LEVEL_OK = 2;
	static public final int SUCCESS_LEVEL_GOOD = 3;
	static public final int SUCCESS_LEVEL_EXCELLENT = 4;
	public int successLevel_m;
		
	// Scoring
	public static final int POINTS_DESTROY_ENEMY = 200;
	public static final int POINTS_DESTROY_BRICK = 50;
	public int totalScore_m; 			// Current score for this game
	public int highScore_m;
	public int pointsSpent_m;			
	/**
	 * Indexed by difficulty, like difficultyFactor_m. Any index outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final float pointsMultiplier_m[] = {1.0f, 1.5f, 2.0f};		// Array of point multipliers for each difficulty level
	public int pointsDestroyEnemy_m = POINTS_DESTROY_ENEMY;
	public int pointsDestroyBrick_m = POINTS_DESTROY_BRICK;

// Overall game state info
	public static final int STATE_PAUSE_DIALOG = 1;	// Pause state while "Game paused" message is displayed
	public static final int STATE_PAUSE = 2;			// Pause state while user is in pause menu
	public static final int STATE_RUNNING = 4;			// Running state.  Game is running properly	

	public int state_m;						// Game state	

	public static final int MSGTYPE_TEXT = 0;		// User defined text
	public static final int MSGTYPE_TITLE = 1;		// Title (pause)
	public static final int MSGTYPE_OPTIONS = 2;	// Options menu
	public static final int MSGTYPE_HELP = 3;		// Help screen
	public static final int MSGTYPE_PROMOTION = 4;  // Promotion
	public static final int MSGTYPE_UNLOCKED = 5;	// Level has been unlocked
	public static final int MSGTYPE_CONGRATS = 6;	// Congratulations message
	public static final int MSGTYPE_LOADLEVEL = 7;	// Load a level dialog
	public static final int MSGTYPE_LITE = 8;		// Lite version screen
	public static final int MSGTYPE_TIME_UP = 9;	// Time is up
	public static final int MSGTYPE_GAME_OVER = 10;// Game over screen
	public static final int MSGTYPE_LOCKED = 11;	// Tell player a level is locked
	public static final int MSGTYPE_COUNTDOWN = 12;// Countdown
	public static final int MSGTYPE_LOSE = 13;		// You lose dialog
	
	public static final int REASON_NONE = 0;
	public static final int REASON_WIN = 1;
	public static final int REASON_LOSE = 2;
	public static final int REASON_OPTIONS = 3;
	public static final int REASON_USER_PAUSE = 4;
	public static final int REASON_CONGRATS = 5;
	public static final int REASON_LITE_DONE = 6;
	public static final int REASON_GAME_OVER = 7;
	public static final int REASON_TIME_UP = 8;
	
	// Setup variables for drawing threads
	public SurfaceHolder surfaceHolder_m;
	public Context context_m;
	public Resources res_m;
	protected Handler handler_m;
	
	// Game screens drawing setup
	public Paint paint_m; 		// Used to draw with.
	
	// Game Positions
	protected Point point_m;			// Holding spot for positions.  Most things just need one point and this can be used for all
	public Point joystickPoint_m;		// The point generated by the joystick when it is moved 
		
	// Timer
	protected double lastTime_m;	
 	
	protected Random random_m;
	
	public SoundMgr soundMgr_m;
	public SharedPreferences preferences_m;		// Used to store preferences (volumes, etc)
		
	// For debugging performance
	protected boolean debug_m;
	
	// Used to stop the thread from running
	protected volatile boolean threadRunning_m = false; 
	
	protected boolean okStart_m = false; 

	protected boolean drawFrameRate_m = false;
	
	protected boolean invulnerable_m = false;		// Makes you invulnerable, for testing
		
	public int maxUnlockedLevel_m = 0;
	
	// Release the game to run
	public void setThreadRunning(boolean threadRunning)
	{
		// threadRunning_m is volatile, so the game thread sees this write without taking a lock.
		threadRunning_m = threadRunning;
	}	
		
	// Used to set the size if the screen changes after the thread is started
	// PARAMS:	width		New width of the screen
	//			height		New height of the screen
	public void setSurfaceSize(int width, int height) 
	{
		// Only a real size change reaches the lock and the control reinit. A repeated callback
		// with the same size does not rebuild the joystick or the touch buttons.
		if ( (screenMaxX_m != width) || (screenMaxY_m != height)) {
			// synchronized to make sure these all change atomically
			synchronized (surfaceHolder_m) 
			{
				screenMaxX_m = width;
				screenMaxY_m = height;
			}
			// Runs after both sizes are stored, so the controls are laid out from the new width
			// and height together.
			reinitOnScreenSizeChange();
		}
	}
		
	public void initNewGame()
	{
		totalScore_m = 0;
		levelScore_m = 0;
		pointsSpent_m = 0;
		titleTimer_m = 2;
		cantWinTimer_m = 0;
	}
	
	public void setLevel(int level)
	{
		levelScore_m = 0;
	}

	public void setDifficulty(int difficulty)
	{
		difficulty_m = difficulty;
	}

	public void incLevelScore(int increment)
	{
		levelScore_m += increment;
	}

	public void recordKill()
	{
	}
	
	/**
	 * Set game mode.
	 * 
	 * @see #unPause()
	 * @see #STATE_RUNNING
	 * @see #STATE_PAUSE
	 * @see #STATE_PAUSE_DIALOG
	 *
	 * @param mode one of the STATE_* constants
	 */
	public void setState(int mode) 
	{
		// All overloads end in the three-argument setState, here with REASON_NONE and a null
		// message.
		setState(mode, REASON_NONE);
	}

	public void setState(int mode, int reason) 
	{
		// Just pass it over
		setState(mode, reason, null);
	}
		
	public void setState(int mode, int reason, CharSequence message) 
	{
	}
				
	/**
	 * Pauses the game.
	 */	
	public void setPause(int reason) 
	{
			// Call the normal state routine
			if (state_m == STATE_RUNNING)
			{
				// Only a running game is paused. Calling this in STATE_PAUSE or STATE_PAUSE_DIALOG
				// does nothing, so an earlier pause reason is not replaced.
				setState(STATE_PAUSE, reason);				
			}	
	}
	
	// Unpause the game
	public void unPause() 
	{
		// pretend the time jumped. Otherwise there'll be a huge surge of
		// movement
		synchronized (surfaceHolder_m) {
			// The next frame measures time from 100 ms ahead of now, not from the last frame
			// before the pause. Otherwise a five second pause would count as about 5000 ms of
			// movement.
			lastTime_m = System.currentTimeMillis() + 100;
		}
		setState(STATE_RUNNING);
	}
	
	// Clean up anything we need to before exiting 
	public void clear() 
	{
		// Takes the same lock as the size and time updates, so sounds are not released while those
		// change.
		synchronized (surfaceHolder_m) 
		{
			// Release the sounds
			if(soundMgr_m != null)
				soundMgr_m.clear();
		}
	}
    
	// If your window size changes, it is imperative that this gets called, otherwise things may look funny, or bad things might happen
	public void reinitOnScreenSizeChange()
	{
		// Any extra controls that need to be re-inited
		if (joystick_m != null)
		{
			joystick_m.init(screenMaxX_m, screenMaxY_m);
		}
		if (touchButtonMgr_m != null)
		{
			touchButtonMgr_m.init(context_m, screenMaxX_m, screenMaxY_m);
		}
	}
}
