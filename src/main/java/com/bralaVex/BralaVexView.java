/*
 * Runs a door-calendar toy game on a SurfaceView. surfaceCreated starts a BralaVexThread whose run
 * calls doStart once and then loops over updatePhysics and doDraw under the surface-holder lock,
 * or redraws every 400 ms when the game is not running. Touches and keys go to the thread: a door
 * press calls startPlaying, which builds the toy, the touch layout and the game-type managers, and
 * startCalendar frees them again. The flags showCalendar_m, respondCalendar_m and respondPlaying_m
 * select what is drawn, updated and touched. A Handler on the UI thread turns the thread's numeric
 * codes into status text, dialogs and ad calls, while two AsyncTasks load images off the loop.
 */
package com.bralaVex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.SensorEvent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.Projectile;
import com.telneRix.ProjectileSounds;
import com.telneRix.gameThread;
import com.telneRix.gameView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Surface view hosting BralaVexThread. Its handler turns the thread's messages into status text,
 * dialogs and ad visibility.
 */
public class BralaVexView extends gameView  implements SurfaceHolder.Callback
{
    
    /**
     * Loads the level-0 background on an AsyncTask worker thread so the loop can keep drawing the
     * calendar meanwhile. startPlaying executes it only while its status is PENDING, so at most
     * one load happens per thread object.
     */
    private class BackgroundLoadTask extends AsyncTask
    {
        /**
         * Held weakly so a pending load does not keep a discarded game thread alive. If the
         * reference has been cleared, doInBackground does nothing.
         */
        private final WeakReference<BralaVexThread> gameThreadRef_m;
        
        public BackgroundLoadTask(BralaVexThread thread)
        {
            gameThreadRef_m = new WeakReference<BralaVexThread>(thread);
        }
        
        @Override
        protected Object doInBackground(Object... params) 
        {
            BralaVexThread gameThread_l = gameThreadRef_m.get();

            // load the background
            if(gameThread_l != null && gameThread_l.backgroundMgr_m != null)
            {
                // Loads level 0 sized to the screen and the game scaling. The near layer's width
                // then becomes bgWidth_m, and a non-zero bgWidth_m is what later startPlaying
                // calls test to skip this task and just reset the background.
                gameThread_l.backgroundMgr_m.loadLevel(0, gameThread_l.levelData_m, gameThread_l.screenMaxX_m, gameThread_l.screenMaxY_m, gameThread_l.gameData_m, gameThread_l.gameData_m.scaling_m, gameThread_l.paint_m, gameThread_l.context_m);        
                gameThread_l.bgWidth_m = gameThread_l.backgroundMgr_m.nearWidth_m;
                gameThread_l.backgroundMgr_m.reset();
                // Clearing showCalendar_m moves doDraw and updatePhysics from their calendar
                // branch to their play branch, so play is only drawn once the background exists.
                gameThread_l.showCalendar_m = false;
            }
            return params;
        }

        protected void onPostExecute(Object... obj) 
        {
          BralaVexThread thread = gameThreadRef_m.get();
       }

    }
  
    /**
     * Builds the calendar's images on a worker thread. init executes it right after doStart has
     * created backgroundMgr_m, which the guard below requires.
     */
    private class CalendarImageLoadTask extends AsyncTask<Void, Void, Void>
    {
        private final WeakReference<BralaVexThread> gameThreadRef_m;
        
        public CalendarImageLoadTask(BralaVexThread thread)
        {
            gameThreadRef_m = new WeakReference<BralaVexThread>(thread);
        }
        
        @Override
        protected Void doInBackground(Void... params) 
        {
            BralaVexThread gameThread_l = gameThreadRef_m.get();

            // load the calendar images
            if(gameThread_l != null && gameThread_l.backgroundMgr_m != null)
            {
                // Hands the calendar the screen size, every toy's data, the resources, the touch
                // calendar and the sound manager.
                gameThread_l.calendar_m.init(context_m, gameThread_l, gameThread_l.screenMaxX_m, gameThread_l.screenMaxY_m, GameData.toyData_m, gameThread_l.res_m, gameThread_l.touchCalendar_m, gameThread_l.soundMgr_m);        
            }
            return null;
        }

        protected void onPostExecute(Void... obj) 
        {
       }

    }    
    
    
    
	/**
	 * Game loop thread that owns the calendar, the current level's toys and managers, the score
	 * digits and the music-repeat state, and draws all of them on the shared surface. Its fields
	 * are read by the loop and also written from touch and key handlers; surfaceHolder_m is the
	 * lock used where one is taken.
	 */
	public class BralaVexThread extends gameThread
	{
	    public static final float FIRE_OFFSET_X_FACTOR = 0.7f;
	    public static final float FIRE_OFFSET_Y_FACTOR = 0.45f;
	    /**
	     * Title time is counted in updatePhysics units of ELAPSE_SCALING_FACTOR milliseconds.
	     * startPlaying sets the title timer to this value minus 1.0, which is 2.0 units or about
	     * 2700 ms of running time.
	     */
	    public static final double TITLE_DISPLAY_TIME = 3.0;
	    public Calendar dateCalendar_m;
	    /**
	     * Zero means the play background has not been loaded yet. init sets it to 0 and the
	     * BackgroundLoadTask sets the loaded width; doDraw passes it to the toy and enemy managers
	     * as the scroll width.
	     */
	    int bgWidth_m;
	    static final int JOYSTICK_Y_TO_X_FACTOR = 4;
	    
        ElevatorMgr elevatorMgr_m;
	    AdvCalendar calendar_m;
	    BackgroundBralaVexMgr backgroundMgr_m;
	    
	    /**
	     * Calendar level index of the level being played. restartPlaying replays it, and
	     * setGameOver and displayGameOver use it to index toyHighScore_m, so it must stay below
	     * MAX_TOY_TYPES.
	     */
	    int currentToyId_m;
	    PrizeBulletMgr toyBulletMgr_m;
	    PrizeBulletMgr toyBombMgr_m;
	    
	    ProjectileSounds projectileSounds_m;
	    Sprite explosionSprite_m;
        Bitmap explosionBitmap_m;

	    // alpha of the fade overlay
        public int fadeColor_m = 255;

        ToyMgr toyMgr_m;
        Toy[] toys_m;
        
	    GameData gameData_m;
	    LevelData levelData_m;
	    
	    /**
	     * respondCalendar_m routes touches to the calendar buttons, showCalendar_m selects the
	     * calendar branch of doDraw and updatePhysics, and respondPlaying_m lets the play branch
	     * scroll and update. On a door press respondCalendar_m goes false first, while
	     * showCalendar_m stays true until the background is ready.
	     */
	    boolean respondCalendar_m = true;
	    boolean showCalendar_m = true;
	    boolean doorIsOpen_m = false;
	    boolean respondPlaying_m = false;
    
	    /**
	     * Counts down by d / 7 per frame in updatePhysics, where d is elapsed milliseconds over
	     * 1350. A GAME_TIME of 6.0 therefore lasts 6 × 7 × 1350 = 56,700 ms of running time. Music
	     * levels reuse it as the delay between notes.
	     */
	    float levelTimeSec_m;               // how much longer you play level
	    boolean gameOver_m = false;
	    
	    /**
	     * Set once a blocks level has been started and passed to backgroundMgr_m.draw on every
	     * play frame; startPlaying only ever sets it to true.
	     */
	    boolean hasBlockToys_m = false;
	    
	    int maxOpenedToyId = 0;
	    /**
	     * Id of the toy actually built and controlled. It equals the level number except on blocks
	     * levels, where startPlaying picks a random floor, dancing, animal or jumping toy.
	     */
	    int toyId_m = 1;
	    Toy toyMain_m;
	    
        /**
         * Level number as chosen on the calendar. The game type, title, enemy count and prize data
         * come from this entry even when toyId_m differs.
         */
        int origToyId_m;
	    
	    // music
	    int musicIndex_m;
	    /**
	     * MUSIC_LISTEN while the toy plays the sequence, MUSIC_REPEAT while the player's presses
	     * are checked against it.
	     */
	    int musicMode_m = 0;
	    /**
	     * Note currently shown by the finger cursor: 0 for none, 1 to 5 for the note values stored
	     * in musicNotes_m.
	     */
	    int currentMusicNote_m = 0;
	    int currentUserMusicNote_m = 0;
	    /**
	     * Length of the sequence for the current round. It starts at 3 and grows by one after each
	     * correct repeat.
	     */
	    int maxMusicNote_m = 3;
	    /**
	     * Both indexes start at -1 so that the first increment reaches 0. musicNoteIndex_m walks
	     * the playback and musicUserNoteIndex_m walks the player's presses.
	     */
	    int musicNoteIndex_m = 0;
	    int musicUserNoteIndex_m = 0;
	    int[] musicNotes_m;
	    
	    boolean newHighScore_m = false;
	    
        /**
         * Bounds the random toy pick in startPlaying and the size of the high-score array, which
         * is saved under the keys toyHighScore_m0 to toyHighScore_m23.
         */
        public static final int MAX_TOY_TYPES = 24;
        /**
         * Number of toy slots. Slot 0 is the main toy and startPlaying fills slots 1 and up with
         * scrolling toys, so toys_m, built with length 1 in doStart, must grow with this value.
         */
        public static final int MAX_TOYS_ON_SCREEN = 1;
        int numToysOnScreen_m;
        
	    EnemyMgr enemyMgr_m;
	    PrizeMgr prizeMgr_m;

	    TouchCalendarMgr touchCalendar_m;
	    TouchToyMgr touchToyMgr_m;
	   
	    Bitmap touchArrowBitmap_m;
        Bitmap touchFloorBitmap_m;
        Bitmap touchMusicBitmap_m;
        Bitmap bitmapFinger_m;
        int toyScore_m;
        
        /**
         * Seven digits for the calendar total and six for the level score, most significant first,
         * filled by updateCalendarScore and incLevelScore.
         */
        int[] totalDigitScore_m;
        int[] toyDigitScore_m;
        int []toyHighScore_m;

        public static final double TIME_DELTA = 50.0;
        /**
         * Milliseconds per physics unit: updatePhysics divides elapsed milliseconds by this value,
         * so a 50 ms frame advances the timers by about 0.037.
         */
        public static final int ELAPSE_SCALING_FACTOR = 1350;
       
       final String[] monthStrings_m = {new String("Jan"), new String("Feb"),new String("Mar"),new String("Apr"), 
               new String("May"),new String("Jun"), new String("Jul"),new String("Aug"),
               new String("Sep"),new String("Oct"),new String("Nov"),new String("Dec")};        

	    
	    /**
	     * Sizes the game to the default display, reads the game data XML for that size, registers
	     * each sound id with its raw resource, and creates the one-shot loader tasks. The
	     * calendar, background and touch bitmaps are built later, in doStart and init.
	     */
	    public BralaVexThread(SurfaceHolder surfaceHolder, Context context,Handler handler)
		{
	        surfaceHolder_m = surfaceHolder;
			handler_m = handler;
			context_m = context;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
            screenMaxX_m = display.getWidth();
            screenMaxY_m = display.getHeight();

            calendar_m = new AdvCalendar();
            dateCalendar_m = Calendar.getInstance();
            gameData_m = new GameData();
	        // Game data is read for this screen size; reinitOnScreenSizeChange reads it again when
	        // the size changes.
	        gameData_m.readXml(R.xml.game_data, context_m, screenMaxX_m, screenMaxY_m);
	        soundMgr_m = new SoundMgr(context_m);
	        
            // Registers each sound under its view constant, so playSound calls with those ids,
            // such as SOUND_HIT and SOUND_GET in incLevelScore, find a loaded sound.
            soundMgr_m.insertSound(SOUND_BOMB, R.raw.bomb);
            soundMgr_m.insertSound(SOUND_SOLDIER, R.raw.tin_soldier);
            soundMgr_m.insertSound(SOUND_BALL, R.raw.bounce);
            soundMgr_m.insertSound(SOUND_BIRD, R.raw.bird);
            soundMgr_m.insertSound(SOUND_BUNNY, R.raw.bunny);
            soundMgr_m.insertSound(SOUND_CAR, R.raw.car);
            soundMgr_m.insertSound(SOUND_DOG_0, R.raw.bark_0);
            soundMgr_m.insertSound(SOUND_DOG_1, R.raw.bark_1);
            soundMgr_m.insertSound(SOUND_DOG_2, R.raw.bark_2);
            soundMgr_m.insertSound(SOUND_DOG_3, R.raw.bark_3);
            soundMgr_m.insertSound(SOUND_DOG_4, R.raw.bark_4);
            soundMgr_m.insertSound(SOUND_PONG, R.raw.pong);
            soundMgr_m.insertSound(SOUND_DRUM_0, R.raw.drum_0);
            soundMgr_m.insertSound(SOUND_DRUM_1, R.raw.drum_1);
            soundMgr_m.insertSound(SOUND_DRUM_2, R.raw.drum_2);
            soundMgr_m.insertSound(SOUND_DRUM_3, R.raw.drum_3);
            soundMgr_m.insertSound(SOUND_DRUM_4, R.raw.drum_4);
            soundMgr_m.insertSound(SOUND_ELF, R.raw.elf);
            soundMgr_m.insertSound(SOUND_FAIRY, R.raw.fairy);
            soundMgr_m.insertSound(SOUND_FIRE, R.raw.fire);
            soundMgr_m.insertSound(SOUND_FISH, R.raw.fish);
            soundMgr_m.insertSound(SOUND_GET, R.raw.get);
            soundMgr_m.insertSound(SOUND_HIT, R.raw.hit);
            soundMgr_m.insertSound(SOUND_HORN, R.raw.horn);
            soundMgr_m.insertSound(SOUND_FIRE_ENGINE, R.raw.fire_engine);
            soundMgr_m.insertSound(SOUND_PLANE, R.raw.plane);
            soundMgr_m.insertSound(SOUND_ROBOT, R.raw.robot);
            soundMgr_m.insertSound(SOUND_DING, R.raw.ding);
            soundMgr_m.insertSound(SOUND_SANTA, R.raw.santa);
            soundMgr_m.insertSound(SOUND_TOP, R.raw.top);
            // Guitar ids run opposite to the file numbers: SOUND_GUITAR_0 plays guitar_4 and
            // SOUND_GUITAR_4 plays guitar_0.
            soundMgr_m.insertSound(SOUND_GUITAR_0, R.raw.guitar_4);
            soundMgr_m.insertSound(SOUND_GUITAR_1, R.raw.guitar_3);
            soundMgr_m.insertSound(SOUND_GUITAR_2, R.raw.guitar_2);
            soundMgr_m.insertSound(SOUND_GUITAR_3, R.raw.guitar_1);
            soundMgr_m.insertSound(SOUND_GUITAR_4, R.raw.guitar_0);
            soundMgr_m.insertSound(SOUND_WOODEN_TOP, R.raw.wooden_top);
            soundMgr_m.insertSound(SOUND_BOUNCE, R.raw.bounce);
            soundMgr_m.insertSound(SOUND_CAT, R.raw.cat);
            soundMgr_m.insertSound(SOUND_SUB, R.raw.submarine);
            soundMgr_m.insertSound(SOUND_SCUBA, R.raw.scuba);
            soundMgr_m.insertSound(SOUND_BALL, R.raw.ball);
            soundMgr_m.insertSound(SOUND_TEETH, R.raw.teeth);
            soundMgr_m.insertSound(SOUND_SHEEP, R.raw.sheep);
            soundMgr_m.insertSound(SOUND_NUTCRACKER, R.raw.carol_1);
            soundMgr_m.insertSound(SOUND_DOOR_OPEN, R.raw.door_open);
            soundMgr_m.insertSound(SOUND_DOOR_LOCKED, R.raw.no_open);
            
            // The five bell sounds, ids 40 to 44, follow the same 0 to 4 order as their files.
            soundMgr_m.insertSound(SOUND_BELL_0, R.raw.music_bell_0);
            soundMgr_m.insertSound(SOUND_BELL_1, R.raw.music_bell_1);
            soundMgr_m.insertSound(SOUND_BELL_2, R.raw.music_bell_2);
            soundMgr_m.insertSound(SOUND_BELL_3, R.raw.music_bell_3);
            soundMgr_m.insertSound(SOUND_BELL_4, R.raw.music_bell_4);
            
            // Projectile sound table: the second slot is SOUND_BOMB and every other slot is
            // SOUND_FIRE. The same table goes to each PrizeBulletMgr built in startPlaying.
            projectileSounds_m = new ProjectileSounds(SOUND_FIRE, SOUND_BOMB, SOUND_FIRE, SOUND_FIRE, SOUND_FIRE, 
                    SOUND_FIRE, SOUND_FIRE, SOUND_FIRE, SOUND_FIRE);
            
            // Stored on the outer view because buildToy passes toySounds_m to every toy it builds;
            // SOUND_DOOR_LOCKED is its only argument.
            BralaVexView.this.toySounds_m = new ToySounds(SOUND_DOOR_LOCKED);

	        context_m = context;
	        res_m = context_m.getResources();

             // set busy cursor as default
            touchCursorActive_m = true;
           
	        {
	            touchCalendar_m = new TouchCalendarMgr();
	        }
	        
	        random_m = new Random();
	        paint_m = new Paint();
	        point_m = new Point();
	        // These lengths must match the digit loops: 7 in updateCalendarScore and 6 in
	        // incLevelScore.
	        totalDigitScore_m = new int[7];
	        toyDigitScore_m = new int[6];
	        toyHighScore_m = new int[MAX_TOY_TYPES];
	        // An AsyncTask instance can execute only once, so these tasks are built per thread.
	        // surfaceCreated builds a new thread, and with it new tasks, whenever the old thread
	        // has already run.
	        backgroundLoadTask_m = new BackgroundLoadTask(this);
	        calendarImageLoadTask_m = new CalendarImageLoadTask(this);
		}
	    
	    /**
	     * Replays the calendar level rather than toyId_m, so a blocks level picks a new random toy
	     * on every replay.
	     */
	    public void restartPlaying()
	    {
	        startPlaying(currentToyId_m);
	     }

	    CalendarImageLoadTask calendarImageLoadTask_m;
	    BackgroundLoadTask backgroundLoadTask_m;

	    /**
	     * Zeroes the level score, every per-toy high score and the calendar total, refreshes both
	     * digit arrays, and closes the calendar doors.
	     */
	    public void resetAll()
	    {
	        
	        // reset levels
	        totalScore_m = 0;
            toyScore_m = 0;
            for(int i = 0; i < MAX_TOY_TYPES; i++)
            {
                toyHighScore_m[i] = 0;
            }
            // Zero points play no sound and only rebuild toyDigitScore_m from the cleared score.
            incLevelScore(0);
            updateCalendarScore();
	        
	        if(respondCalendar_m)
	        {
	            if(calendar_m != null)
	            {
	                calendar_m.closeViewableDoors();
	            }
	        }
            calendar_m.closeAllDoors();
	    }
	    
	    /**
	     * Builds one level from calendar index levelNumber. It picks the toy, creates it in slot
	     * 0, sets the touch layout and level time, creates the managers for the level's game type,
	     * shows the title, and starts or reuses the background. It needs doStart and init to have
	     * run first, since it uses toys_m, levelData_m, backgroundMgr_m, touchToyMgr_m and
	     * musicNotes_m.
	     */
	    public void startPlaying(int levelNumber)
	    {
            // start running
            state_m = STATE_RUNNING;

            // The running state is set directly rather than through setState, so no status-text
            // message is sent; this message only asks the handler to show ads.
            sendMessage(MSG_ADS_ON, 0);

	        currentToyId_m = levelNumber;
	        gameOver_m = false;
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inScaled = false;
 	        respondPlaying_m = true;

            // set toy for this level
            origToyId_m = levelNumber;
            // Blocks levels do not build a toy of their own type. The loop draws random ids below
            // MAX_TOY_TYPES until it finds a floor, dancing, animal or jumping toy, so GameData
            // must hold at least one such toy in that range or the loop never ends.
            if(GameData.toyData_m[levelNumber].toyType_m == TOY_TYPE_BLOCKS)
            {
                hasBlockToys_m = true;
                // set toy to play here
                toyId_m = random_m.nextInt(MAX_TOY_TYPES);
                while(!((GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_FLOOR)
                        |(GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_DANCING)
                        |(GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_ANIMAL)
                        |(GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_JUMPING)))
                {
                    toyId_m = random_m.nextInt(MAX_TOY_TYPES);
                }
            }
            else
            {
                toyId_m = levelNumber;
            }
                        
            // create main toy
            buildToy(0, toyId_m);
            
            // highest toy opened so far
            int maxOpededToyId = 0;
            // The highest door opened so far bounds the random pick of scrolling toys below.
            maxOpededToyId = calendar_m.maxOpenedToy_m;
            // set main toy
            toyMain_m = toys_m[0];            

    	    // Level time in updatePhysics units. GAME_TIME gives about 56,700 ms of play, and
    	    // music levels overwrite it below.
    	    levelTimeSec_m = GAME_TIME;

            // set up touch controls
            switch(GameData.toyData_m[toyId_m].toyType_m)
            {
                // Floor, animal, dancing, jumping and eating toys get the floor touch layout.
                // Flying, Santa and moving-arm toys get the arrow layout, and music toys get the
                // music layout. Blocks and unknown types leave the layout unchanged.
                case TOY_TYPE_FLOOR:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_FLOOR, screenMaxX_m, screenMaxY_m, touchFloorBitmap_m, bitmapFinger_m);
                    break;
                case TOY_TYPE_ANIMAL:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_FLOOR, screenMaxX_m, screenMaxY_m, touchFloorBitmap_m, bitmapFinger_m);
                  break;
                case TOY_TYPE_DANCING:
                  touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_FLOOR, screenMaxX_m, screenMaxY_m, touchFloorBitmap_m, bitmapFinger_m);
                  break;
                case TOY_TYPE_JUMPING:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_FLOOR, screenMaxX_m, screenMaxY_m, touchFloorBitmap_m, bitmapFinger_m);
                    break;
                case TOY_TYPE_FLYING:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_ARROW, screenMaxX_m, screenMaxY_m, touchArrowBitmap_m, bitmapFinger_m);
                    break;
                case TOY_TYPE_SANTA:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_ARROW, screenMaxX_m, screenMaxY_m, touchArrowBitmap_m, bitmapFinger_m);
                    break;
                case TOY_TYPE_EATING:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_FLOOR, screenMaxX_m, screenMaxY_m, touchFloorBitmap_m, bitmapFinger_m);
                   break;
                case TOY_TYPE_MOVING_ARM:
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_ARROW, screenMaxX_m, screenMaxY_m, touchArrowBitmap_m, bitmapFinger_m);
                    break;
                case TOY_TYPE_MUSIC:
                    // create music notes to play
                    {
                        // Fills all MAX_MUSIC_NOTES entries up front with values 1 to 5, so later
                        // rounds only change how many of them are played.
                        for(int i = 0; i < MAX_MUSIC_NOTES; i++)
                        {
                            musicNotes_m[i] = random_m.nextInt(5)+1;
                            // make sure not repeat
                            if(i != 0)
                            {
                                // Redraws until the note differs from the one before it, so a
                                // sequence like 3, 1, 3 can occur but 3, 3 cannot.
                                while(musicNotes_m[i] == musicNotes_m[i-1])
                                {
                                    musicNotes_m[i] = random_m.nextInt(5)+1;
                                }
                            }
                            // These resets run on every pass of the loop and leave a three-note
                            // first round, with both indexes at -1, ready for the first increment.
                            maxMusicNote_m = 3;
                            musicUserNoteIndex_m = -1;
                            musicNoteIndex_m = -1;
                            musicMode_m = MUSIC_LISTEN;
                        }
                    }
                    touchToyMgr_m.setType(TouchToyMgr.TouchType.TYPE_MUSIC, screenMaxX_m, screenMaxY_m, touchMusicBitmap_m, bitmapFinger_m);
                    // The first note plays after 2 × 0.08 = 0.16 units, which at d / 7 per frame
                    // is 0.16 × 7 × 1350 ≈ 1512 ms.
                    levelTimeSec_m = 2.0f * BralaVexView.MUSIC_DELAY_TIME;
                    break;
                case TOY_TYPE_BLOCKS:
                   break;
                default:
                  break;
            }
            
    	    
    	    // create scrolling toys
    	    for(int i = 1; i < MAX_TOYS_ON_SCREEN; i++)
    	    {
    	        // Starts at slot 1 because slot 0 holds the main toy; with MAX_TOYS_ON_SCREEN at 1
    	        // the body does not run. Candidates are redrawn among the opened toys until one is
    	        // a floor, dancing, animal, jumping or flying toy.
    	        int toyId = random_m.nextInt(maxOpededToyId+1);

    	        while((GameData.toyData_m[toyId].toyType_m != TOY_TYPE_FLOOR)
    	                && (GameData.toyData_m[toyId].toyType_m != TOY_TYPE_DANCING)
    	                && (GameData.toyData_m[toyId].toyType_m != TOY_TYPE_ANIMAL)
    	                && ((GameData.toyData_m[toyId].toyType_m != TOY_TYPE_JUMPING)
    	                & (GameData.toyData_m[toyId].toyType_m != TOY_TYPE_FLYING)))
                {
                    toyId = random_m.nextInt(maxOpededToyId+1);
                }
                buildToy(i, toyId);
    	    
    	    }
            // Clears the managers from the previous level so only those this game type creates are
            // drawn and updated; doDraw and updatePhysics skip the null ones.
            enemyMgr_m = null;
    	    prizeMgr_m = null;
            toyBulletMgr_m = null;
            toyBombMgr_m = null;
            
            toyScore_m = 0;
            newHighScore_m = false;
            // create any managers needed
            switch(GameData.toyData_m[origToyId_m].gameType_m)
            {
                // Managers are chosen by the calendar level's game type, not by toyId_m. Prize
                // data and enemy counts always come from origToyId_m.
                case GAME_TYPE_CATCH_FALL:
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    break;
                case GAME_TYPE_SHOOT_FALL:
                {
                    // Toy 3 gets the blue bullet image. The two ints near the end cap the bullet
                    // range at 95% of the screen width, for example 1216 px on a 1280 px display.
                    if(toyId_m == 3)
                    {
                        toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, R.drawable.bullet_blue, R.drawable.bullet_blue, explosionSprite_m, false, 
                                gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    }
                    else
                    {
                        toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, R.drawable.bullet, R.drawable.bullet_blue, explosionSprite_m, false,
                                gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    }
                    
                    // The main toy gets the same manager that updatePhysics and doDraw drive, so
                    // all three see the same bullets.
                    toyMain_m.bulletMgr_m = toyBulletMgr_m;
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();

                    break;
                }
                case GAME_TYPE_AVOID_FALL:
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    // Avoid games start the level score at 1000 instead of 0; incLevelScore then
                    // clamps it at 0 from below.
                    toyScore_m = 1000;
                    break;
                case GAME_TYPE_AVOID_CHASE:
                    // Avoid-chase and catch-fall-fly take their enemy data from the level's entry.
                    // The other enemy games take it from toyId_m, which differs only on blocks
                    // levels.
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[origToyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    toyScore_m = 1000;
                    break;
                case GAME_TYPE_CATCH_FLY:
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                case GAME_TYPE_AVOID_FALL_CATCH_FLY:
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    break;
                case GAME_TYPE_SHOOT_FLY:
                    toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, R.drawable.bullet, R.drawable.bullet, explosionSprite_m, false, 
                            gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    toyMain_m.bulletMgr_m = toyBulletMgr_m;
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                case GAME_TYPE_CATCH_FALL_AVOID_FLY:
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                case GAME_TYPE_SHOOT_FALL_CATCH_FLY:
                    // set bullets for toy
                    if(toyId_m == 22)
                    {
                        // Toy 22 uses blue bullets for both images; other toys use the plain
                        // bullet.
                        toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, R.drawable.bullet_blue, R.drawable.bullet_blue, explosionSprite_m, false, 
                                gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    }
                    else
                    {
                        toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, R.drawable.bullet, R.drawable.bullet, explosionSprite_m, false, 
                                gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    }

                    toyMain_m.bulletMgr_m = toyBulletMgr_m;
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                case GAME_TYPE_CATCH_FALL_FLY:
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[origToyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    break;
                case GAME_TYPE_BOMB_FLY:
                    // Bomb-fly keeps its bombs in toyBulletMgr_m but hands them to the toy as
                    // bombMgr_m, so updatePhysics and doDraw handle them in the bullet step.
                    toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BOMB, MAX_TOY_SCREEN_BOMBS, -1, R.drawable.bomb, R.drawable.bomb, explosionSprite_m, false, 
                            gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    toyMain_m.bombMgr_m = toyBulletMgr_m;
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                case GAME_TYPE_MUSIC_REPEAT:
                    break;
                case GAME_TYPE_AVOID_FALL_BOMB_FLY:
                    // Here the bombs use toyBombMgr_m, which is drawn and updated in its own step
                    // after the bullets.
                    toyBombMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BOMB, MAX_TOY_SCREEN_BOMBS, -1, R.drawable.bomb, R.drawable.bomb, explosionSprite_m, false, 
                            gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    toyMain_m.bombMgr_m = toyBombMgr_m;
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                // Shoot-bomb is the only type that gives the main toy both a bomb manager and a
                // bullet manager.
                case GAME_TYPE_SHOOT_BOMB:
                    toyBombMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BOMB, MAX_TOY_SCREEN_BOMBS, -1, R.drawable.bomb, R.drawable.bomb, explosionSprite_m, false, 
                            gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    toyMain_m.bombMgr_m = toyBombMgr_m;                    
                    toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, R.drawable.bullet, R.drawable.bullet, explosionSprite_m, false, 
                            gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    toyMain_m.bulletMgr_m = toyBulletMgr_m;
                    
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                case GAME_TYPE_PONG:
                    // Pong uses the bullet manager, with the pong ball image for both images.
                    toyBulletMgr_m = new PrizeBulletMgr(Projectile.ProjectileType.TYPE_BULLET, MAX_TOY_SCREEN_BULLETS, -1, 
                            R.drawable.bullet_pong, R.drawable.bullet_pong, explosionSprite_m, 
                            false, gameData_m.scalingX_m, gameData_m.scalingY_m, soundMgr_m, projectileSounds_m, 
                            (int) (screenMaxX_m * 0.95f), screenMaxY_m, context_m, res_m);
                    toyMain_m.bulletMgr_m = toyBulletMgr_m;
                    prizeMgr_m = new PrizeMgr(GameData.toyData_m[origToyId_m], explosionBitmap_m, random_m, soundMgr_m, res_m, screenMaxX_m, screenMaxY_m, gameData_m.scaling_m, context_m);
                    prizeMgr_m.init();
                    enemyMgr_m = new EnemyMgr(GameData.toyData_m[origToyId_m].enemyTypeCount_m, GameData.toyData_m[toyId_m].enemyData_m, soundMgr_m, difficulty_m, null, toyMain_m, screenMaxX_m, screenMaxY_m, context_m, gameData_m.scaling_m);
                    break;
                default:
                    break;
            }

            // Rebuilds toyDigitScore_m from the starting score (0, or 1000 for avoid games)
            // without playing a sound.
            incLevelScore(0);
    	    
    	    // ToyMgr takes the same toys_m array, so slot 0 is both toyMain_m and the first toy it
    	    // updates and draws.
    	    toyMgr_m = new ToyMgr(MAX_TOYS_ON_SCREEN, toys_m);
    	    
    	    // set title of level
    	    if(GameData.toyData_m[origToyId_m].gameType_m == GAME_TYPE_MUSIC_REPEAT)
    	    {
                // The last argument becomes the handler's text size factor. Size 2 draws the title
                // at screenMaxY_m × 2 / 12, for example 120 px on a 720 px tall screen, against 60
                // px for size 1.
                showText(true, context_m.getString(GameData.toyData_m[origToyId_m].gameTitle_m), 2);
    	    }
    	    else
    	    {
                showText(true, context_m.getString(GameData.toyData_m[origToyId_m].gameTitle_m), 1);
    	    }
    	    
    	    // 2.0 units, about 2700 ms, before updatePhysics hides the title.
    	    titleTimer_m = TITLE_DISPLAY_TIME - 1.0;

    	    // load the background in the background on first use
            if(bgWidth_m == 0)
            {
                // A load still running from an earlier door finishes for this level.
                if(backgroundLoadTask_m.getStatus() == AsyncTask.Status.PENDING)
                {
                    // Because the task runs only once, later calls that still find bgWidth_m at 0
                    // skip this execute. Until the load finishes, showCalendar_m stays true and
                    // the calendar branch of doDraw draws the main toy.
                    backgroundLoadTask_m.execute();
                }
            }
            else
            {
                // With the background already loaded, resetting it and clearing showCalendar_m
                // switches to play at once.
                backgroundMgr_m.reset();
                showCalendar_m = false;
            }
	                        

	    }
	    
	    /**
	     * Creates toy slot toyNum from the toy data at toyId; slot 0 becomes the main toy. Each
	     * toy type maps to its own class, except that animal toys are built as MovingArmToy;
	     * blocks and unknown types leave the slot unchanged. It requires levelData_m,
	     * backgroundMgr_m and toys_m from doStart.
	     */
	    public void buildToy(int toyNum, int toyId)
	    {
	        BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;

            // create object for main toy
            boolean mainToy = false;
            if(toyNum == 0)
            {
                mainToy = true;
            }
            
            // The speed is 0 or 1 plus the toy's speedFactor_m, then negated half the time. A
            // speed factor of 2 gives one of -3, -2, 2 or 3.
            int toySpeed = random_m.nextInt(2);
            
            // add a fixed speed depending on toy
            toySpeed += GameData.toyData_m[toyId].speedFactor_m;
            
            if(random_m.nextInt(2) == 1)
            {
                toySpeed = -toySpeed;
            }

            switch(GameData.toyData_m[toyId].toyType_m)
            {
                case TOY_TYPE_FLYING:
                    // Flying toys take the random speed through setSpeedFromCursor, as do all
                    // other types except jumping and music.
                    toys_m[toyNum] = new FlyingToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m
                            , toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                    break;
                    
                case TOY_TYPE_FLOOR:
                    toys_m[toyNum] = new FloorToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m
                            , toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                    
                    break;
                case TOY_TYPE_DANCING:
                    toys_m[toyNum] = new Dancer(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m
                            , toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                    
                  break;
                case TOY_TYPE_ANIMAL:
                    toys_m[toyNum] = new MovingArmToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m, toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                    break;
                case TOY_TYPE_JUMPING:
                    toys_m[toyNum] = new JumpingToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m, toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    // Jumping toys always start still and ignore the random speed.
                    toys_m[toyNum].setSpeedFromCursor(0);
                    break;
                case TOY_TYPE_SANTA:
                    // Santa takes a shorter argument list, without the difficulty, the bullet
                    // manager or the boolean flag passed to the others.
                    toys_m[toyNum] = new SantaToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m, toySounds_m, this, gameData_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, res_m);
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                    break;
                case TOY_TYPE_EATING:
                    toys_m[toyNum] = new EatingToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m
                            , toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                   break;
                case TOY_TYPE_MOVING_ARM:
                    toys_m[toyNum] = new MovingArmToy(context_m, mainToy, GameData.toyData_m[toyId]
                            , levelData_m.xPosStart_m, levelData_m.yPosStart_m, levelData_m.lowestPoint_m, soundMgr_m
                            , toySounds_m
                            , true, gameData_m, difficulty_m, screenMaxX_m, screenMaxY_m, backgroundMgr_m.backgroundNearY_m, random_m, gameData_m.scaling_m, toyBulletMgr_m, this);
                    toys_m[toyNum].setSpeedFromCursor(toySpeed);
                    break;

                case TOY_TYPE_MUSIC:
                {
                    // load instrument
                    Bitmap musicBitmap = BitmapFactory.decodeResource(res_m, GameData.toyData_m[toyId].musicInstrumentImageId_m, options);
                    // Because inScaled is false, options hold raw pixel sizes. A decoded width of
                    // 1 or less counts as no instrument image and leaves the bitmap null.
                    if(options.outWidth <= 1) musicBitmap = null;
                    if(musicBitmap != null) 
                    {
                        // The instrument and the keys are drawn at twice the game scaling; at
                        // scaling 1.5, a 100 px wide image becomes 300 px.
                        musicBitmap = Bitmap.createScaledBitmap(musicBitmap, (int)(options.outWidth * gameData_m.scaling_m*2), 
                                (int)(musicBitmap.getHeight() * gameData_m.scaling_m*2), true);
                    }
                    
                    // create music tiles
                    int numSprites = GameData.toyData_m[toyId].numMusicSprites_m;
                    Sprite []musicSprites = new Sprite[numSprites];
                    
                    // scale tiles by two
                    Bitmap keyBitmap_l = BitmapFactory.decodeResource(res_m, GameData.toyData_m[toyId].mainTileId_m, options);
                    keyBitmap_l = Bitmap.createScaledBitmap(keyBitmap_l, (int)(options.outWidth * gameData_m.scaling_m*2)
                            , (int)(options.outHeight * gameData_m.scaling_m*2), true);

                    for(int i = 0; i < numSprites; i++)
                    {
                        // All key sprites share one scaled bitmap and the same sprite XML; the
                        // MusicToy gets numMusicSprites_m of them.
                        musicSprites[i] = new Sprite(keyBitmap_l, GameData.toyData_m[toyId].mainXmlId_m, gameData_m.scaling_m*2, screenMaxX_m, context_m);
                    }
                    // create the music toy
                    toys_m[toyNum] = new MusicToy(GameData.toyData_m[toyId].musicType_m, musicBitmap, screenMaxX_m, screenMaxY_m, soundMgr_m, toySounds_m, numSprites,
                            musicSprites, GameData.toyData_m[toyId], this, gameData_m);
                }
                    break;
                case TOY_TYPE_BLOCKS:
                  break;
                default:
                  break;
            }
            
	    }

	    // build the touch calendar using this screen size
        @Override
        public void reinitOnScreenSizeChange()
        {
            // rescale parts that are used to draw stuff
            super.reinitOnScreenSizeChange();
            // After the base rescale, the touch calendar and the game data are rebuilt for the new
            // screenMaxX_m and screenMaxY_m.
            touchCalendar_m.init(context_m, res_m, screenMaxX_m, screenMaxY_m);
            gameData_m.readXml(R.xml.game_data, context_m, screenMaxX_m, screenMaxY_m);
        }

        /**
         * Draws one frame: either the calendar with its touch overlay, or the play scene in fixed
         * layers from the background up to the status bar. elapsed is 0 when the loop is not
         * running.
         */
        protected void doDraw(Canvas canvas, double elapsed)
	    {
	        
            // draw calendar
            if(showCalendar_m)
            {
                if(calendar_m != null)
                {
                    // The calendar receives the high scores for its doors, and the touch overlay
                    // below receives the seven total-score digits.
                    calendar_m.draw(canvas, respondCalendar_m, toyHighScore_m, elapsed);
                    if(respondCalendar_m)
                    {
                        touchCalendar_m.draw(canvas, paint_m, soundMgr_m.musicOn_m, soundMgr_m.soundEffectsOn_m
                            ,totalDigitScore_m);
                        
                        // clear fade out
                        fadeColor_m = 255;
                    }
                    else
                    {
                        // Reached when a door has been pressed but the background is still
                        // loading: respondCalendar_m is false while showCalendar_m is true, so the
                        // main toy is drawn over the calendar.
                        if(toyMain_m != null)
                        {
                            toyMain_m.draw(canvas, 0, 0, 0, 0);
                        }
                    }
                }
            }
            else
            {
                float xIncrement = 0;
                float yIncrement = 0;
                
                // Scroll steps come from the main toy only while a level is being played and the
                // loop is running; otherwise the steps stay 0 and the scene stays still.
                if(respondPlaying_m && state_m == STATE_RUNNING)
                {
                    xIncrement = toyMain_m.speedX_m;
                    yIncrement = toyMain_m.yIncrement_m;
                }
                
                // draw background and  entire toyMgr
                if(backgroundMgr_m != null)
                {
                    // Layer order matters: background, toys, enemies, touch controls, the fade
                    // overlay, prizes, bullets, bombs, and then the status bar on top. Each
                    // manager receives the steps with its own signs.
                    backgroundMgr_m.draw(canvas, screenMaxX_m, screenMaxY_m, paint_m, xIncrement, -yIncrement, toyMain_m, hasBlockToys_m, this, elapsed);
                }
                
                if(toyMgr_m != null)
                {
                    toyMgr_m.draw(canvas, screenMaxX_m, bgWidth_m, xIncrement, -yIncrement);
                }

                if(enemyMgr_m != null)
                {
                    enemyMgr_m.draw(canvas, (int) -xIncrement, bgWidth_m, screenMaxX_m, paint_m);
                }
                
                // draw touch cursor
                if(touchCursorActive_m)
                {
                    // draw any stationary cursor over
                    touchToyMgr_m.draw(canvas, paint_m, soundMgr_m.musicOn_m);
                    // Music toys also draw the finger on the note being played,
                    // currentMusicNote_m.
                    if(GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_MUSIC)
                    {
                        touchToyMgr_m.drawFinger(currentMusicNote_m, canvas, paint_m);
                    }
                }

                // start of game
                if(!respondPlaying_m)
                {
                    // pushed fades
                    if(fadeColor_m <= 255) fadeColor_m++;
                    
                    // pause mode
                    int color = (fadeColor_m << 24);
                    // The shift puts fadeColor_m into the alpha byte over black RGB, so 255 gives
                    // opaque black (0xFF000000) and 128 gives half-transparent black.
                    paint_m.setColor(color);
                    
                    canvas.drawRect(0, 0, screenMaxX_m-1, screenMaxY_m-1, paint_m);
                    
                }
                else
                {
                    // While a level is being played, the overlay value is held at 0.
                    fadeColor_m = 0;
                }
                
                // draw any projectiles
                if(prizeMgr_m != null)
                {
                    prizeMgr_m.draw(canvas, -xIncrement, -yIncrement);
                }
                if(toyBulletMgr_m != null)
                {
                    toyBulletMgr_m.draw(canvas, xIncrement, -yIncrement);
                }

                if(toyBombMgr_m != null)
                {
                    toyBombMgr_m.draw(canvas, xIncrement, -yIncrement);
                }
                
                // Music levels hide the time readout, since their timer only spaces the notes.
                boolean drawTime = false;
                if(GameData.toyData_m[toyId_m].toyType_m != TOY_TYPE_MUSIC)
                {
                    drawTime = true;
                }
                
                // draw status bar last
                backgroundMgr_m.drawStatus(screenMaxX_m, screenMaxY_m, toyDigitScore_m, levelTimeSec_m, drawTime, canvas);
                
            }
	        
	    }
	
	    /**
	     * Key releases are not used; onKeyUp returns this false for every key except the volume
	     * keys.
	     */
	    boolean doKeyUp(int keyCode, KeyEvent msg) 
	    {
	        return false;
	    }

	    /**
	     * Handles a key press under the same surface lock the loop draws with. The first press
	     * while the game is neither started nor running only starts it; later presses map left,
	     * right, up, down and space to the main toy's actions one to five.
	     */
	    boolean doKeyDown(int keyCode, KeyEvent msg) 
	    {

			synchronized (surfaceHolder_m) 
			{
			    if(!okStart_m && state_m != STATE_RUNNING)
                {
                    okStart_m = true;
                    setState(STATE_RUNNING);
                }
                else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) 
                {
                    if(toyMain_m != null)
                    {
                        toyMain_m.actionOne();
                    }
                } 
                else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) 
                {
                    if(toyMain_m != null)
                    {
                        toyMain_m.actionTwo();
                    }
                } 
                else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) 
                {
                    if(toyMain_m != null)
                    {
                        toyMain_m.actionThree();
                    }
                } 
                else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) 
                {
                    if(toyMain_m != null)
                    {
                        toyMain_m.actionFour();
                    }
                }   
                else if (keyCode == KeyEvent.KEYCODE_SPACE) 
                {
                    if(toyMain_m != null)
                    {
                        toyMain_m.actionFive();
                    }
                }   

			}
			// Back and volume keys are left to the activity and the system.
			return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
			        && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN;
             
	    }
        
        /**
         * Reads the tilt into point_m only while tiltSensorActive_m is set.
         */
        public void doSensorEvent(SensorEvent event)
        {
            // record tilt
            if(tiltSensorActive_m)
            {
                tiltSensor_m.getPos(event, point_m);
                if(toyMain_m != null)
                {
                    synchronized(toyMain_m)
                    {
                    }                
                }
            }
            
        }
        
        /**
         * Handles only finger down and up; anything else returns false. In play mode a press
         * becomes a TouchToyMgr code, and in calendar mode it becomes a door, scroll or music
         * button; the calendar path always returns false.
         */
        public boolean doTouchEvent(MotionEvent event) 
        {
            boolean handled = true;
            // Masking with ACTION_MASK drops the pointer index bits, so a second finger's
            // pointer-down does not equal ACTION_DOWN and is ignored.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            
            if((action != MotionEvent.ACTION_DOWN) && (action != MotionEvent.ACTION_UP))
            {
                handled = false;
            }
            else
            {
               float x = event.getX();
               float y = event.getY();

               // if pausing then touching anywhere will resume
               if(state_m == STATE_PAUSE && (!gameOver_m || respondCalendar_m) && action == MotionEvent.ACTION_DOWN)
               {
                   // A press resumes a pause unless the level ended in game over, where the dialog
                   // buttons resume instead; on the calendar any press resumes.
                   unPause();
               }
               
               // first touch starts the game
               if(!okStart_m && state_m != STATE_RUNNING && action == MotionEvent.ACTION_DOWN)
               {
                   // The first press starts the loop, and the same press still goes on to the
                   // handling below.
                   okStart_m = true;
                   setState(STATE_RUNNING);
               }
               
               if(!respondCalendar_m)
               {
                   // playing mode
                   int pressCode = TouchToyMgr.TOUCH_NONE;
                   if(touchToyMgr_m != null)
                   {
                       // A null touch manager leaves TOUCH_NONE, which reaches the default case of
                       // the switch below and returns false.
                       pressCode = touchToyMgr_m.getKey(event);
                   }
                       
                   // if music toy then check for notes
                   if(GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_MUSIC && pressCode != TouchToyMgr.TOUCH_NONE && pressCode != TouchToyMgr.TOUCH_MUSIC)
                   {
                       // Note presses count only in repeat mode. musicGetKey stores the code as
                       // the note and advances the player index, and updateMusic compares it with
                       // musicNotes_m on the next frame. The press then also reaches the action
                       // switch below, so the toy acts out the note.
                       if(musicMode_m == MUSIC_REPEAT)
                       {
                           musicGetKey(pressCode);
                       }
                       else
                       {
                           // only exit is allowed while listening
                           if(pressCode != TouchToyMgr.TOUCH_BACK)
                           {
                               // While the toy is playing the sequence, every button except back
                               // is refused.
                               return false;
                           }
                           startCalendar();
                       }
                   }

                   // control action
                   switch(pressCode)
                   {
                   // Up, down, left, right and action call the main toy's actions three, four,
                   // one, two and five. This is the same mapping the keys use and that updateMusic
                   // uses for notes.
                   case TouchToyMgr.TOUCH_UP:
                       if(toyMain_m != null)
                       {
                           toyMain_m.actionThree();
                       }
                       return true;
                   case TouchToyMgr.TOUCH_DOWN:
                       if(toyMain_m != null)
                       {
                           toyMain_m.actionFour();
                       }
                       return true;
                   case TouchToyMgr.TOUCH_LEFT:
                       if(toyMain_m != null)
                       {
                           toyMain_m.actionOne();
                       }
                       return true;
                   case TouchToyMgr.TOUCH_RIGHT:
                       if(toyMain_m != null)
                       {
                           toyMain_m.actionTwo();
                       }
                       return true;
                   case TouchToyMgr.TOUCH_ACTION:
                       if(toyMain_m != null)
                       {
                           toyMain_m.actionFive();
                       }
                       return true;
                   case TouchToyMgr.TOUCH_BACK:
                       startCalendar();
                       return true;
                   case TouchToyMgr.TOUCH_UP_RELEASE:
                      // Release codes are acted on only from API level 9 (Gingerbread) up.
                      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
                      {
                          if(toyMain_m != null)
                          {
                              toyMain_m.actionThreeRelease();
                          }
                          return true;
                      }
                   case TouchToyMgr.TOUCH_DOWN_RELEASE:
                       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
                       {
                           if(toyMain_m != null)
                           {
                               toyMain_m.actionFourRelease();
                           }
                           return true;
                       }
                       break;
                   // The music button breaks out of the switch to reach the music toggle after it;
                   // every other play code returns before the toggle.
                   case TouchToyMgr.TOUCH_MUSIC:
                       break;
                   default:
                       return false;
                   }
                   
                   // toggle music
                   soundMgr_m.setMusic(!soundMgr_m.musicOn_m);
               }
               else
               {
                   if(respondCalendar_m)
                   {
                       // -1 means no button was hit, and it falls to the default case.
                       int calPressCode = -1;
                       if(touchCalendar_m != null)
                       {
                           calPressCode = touchCalendar_m.checkButton(x, y);
                       }
                       
                       switch(calPressCode)
                       {
                           // Buttons 0 to 5 are the door slots on the page being shown.
                           case 0:
                           case 1:
                           case 2:
                           case 3:
                           case 4:
                           case 5:
                                // Play starts only when open returns false. Calendar touches then
                                // stop, and the level index is the page's first day plus the slot
                                // minus one: a page starting at 7 with slot 2 starts level 8.
                                if(!calendar_m.open(calPressCode))
                                {
                                    respondCalendar_m = false;
                                    startPlaying(calendar_m.dayStartingDisplay_m+calPressCode-1);
                                }
                           
                               break;
                           case TouchCalendarMgr.TOUCH_SCROLL_DOWN:
                           {
                               // next page of days
                               if(calendar_m.dayStartingDisplay_m <= 24-AdvCalendar.DOORS_PER_SCREEN)
                               {
                                   // Moves forward one page only while the current start day is at
                                   // most 24 minus a page, so the new start day never exceeds 24.
                                   calendar_m.dateView(calendar_m.dayStartingDisplay_m+AdvCalendar.DOORS_PER_SCREEN, touchCalendar_m);
                               }
                           }
                           break;
                           case TouchCalendarMgr.TOUCH_SCROLL_UP:
                           {
                               // previous page of days
                               if(calendar_m.dayStartingDisplay_m >= 1+AdvCalendar.DOORS_PER_SCREEN)
                               {
                                   // Moves back one page only while the start day is at least one
                                   // page above 1, so the start day never drops below 1.
                                   calendar_m.dateView(calendar_m.dayStartingDisplay_m-AdvCalendar.DOORS_PER_SCREEN, touchCalendar_m);
                               }
                           }
                           break;
                           case TouchCalendarMgr.TOUCH_MUSIC:
                           {
                               soundMgr_m.setMusic(!soundMgr_m.musicOn_m);
                           }
                           break;
                           default:
                               break;
                       }
                   }
                   // Calendar touches are reported as not handled, even when a button acted.
                   handled = false;
               }
            }
            
            return handled;
        }
	    
	    /**
	     * Sums all per-toy high scores into totalScore_m and splits the total into seven decimal
	     * digits for the calendar overlay.
	     */
	    public void updateCalendarScore()
	    {
            totalScore_m = 0;
            for(int i = 0; i < MAX_TOY_TYPES; i++)
            {
                totalScore_m += toyHighScore_m[i];
            }
            
            // put total score into array
            int val1 = 0;
            int val2 = 0;
            int power = 0;
            for(int i = 0; i < 7; i++)
            {
                // Each pass divides by a falling power of ten and removes the previous prefix
                // times ten, so 4052 gives 0, 0, 0, 4, 0, 5, 2. A total of 10,000,000 or more
                // leaves the whole leading part, such as 12, in the first entry.
                power = (int) Math.pow(10, 6-i);
                val1 = totalScore_m/power;
                totalDigitScore_m[i] = val1 - val2*10;
                val2 = val1;
            }
       }
	    
	    
	    /**
	     * Leaves play for the calendar. It refreshes the total, hides ads, stops play input, frees
	     * the level's toys and the main toy, and turns calendar drawing and input back on. The
	     * managers stay until the next startPlaying replaces them.
	     */
	    public void startCalendar()
        {
            // clear toys to give max memory to draw calendar
            updateCalendarScore();
            
            sendMessage(MSG_ADS_OFF, 0);
            
            // Cleared before the lock so that any frame drawn between the unlock below and
            // showCalendar_m turning true skips the play update and never reads the nulled main
            // toy.
            respondPlaying_m = false;
            
            // Clearing under the same lock as the loop's update and draw means no frame sees
            // toyMgr_m half cleared; the lock is the holder of the view's current thread.
            synchronized (BralaVexView.this.thread_m.surfaceHolder_m) {

                if(toyMgr_m != null)
                {
                    toyMgr_m.clear();
                }
                toyMgr_m = null;
                toyMain_m = null;
            }

            // showCalendar_m is set last, after the toys are gone.
            showCalendar_m = true;
            respondCalendar_m = true;
            currentMusicNote_m = 0;
        }

		/**
		 * Runs once at the top of run, under the surface lock. It clears sounds, reads the
		 * difficulty, loads the level data and the background manager, calls init, builds the
		 * explosion assets, restores saved state, starts one of six music tracks, and shows the
		 * date message and the score.
		 */
		public void doStart() 
		{

			synchronized (surfaceHolder_m)
			{
			    // clear sound effects from other levels
		        soundMgr_m.clear();

		        // Only level 0 is loaded; every door plays on this level's data.
		        int level = 0;
		        
			    // get preferences from calendar activity
			    if(preferences_m != null)
			    {
			        // The difficulty comes from the key difficulty_m, with 0 as the default.
			        difficulty_m = preferences_m.getInt("difficulty_m", 0);
			    }
			    
			    levelData_m = gameData_m.getLevelData(level);
             
			    
				// Must exist before init, whose calendar image task skips its work when
				// backgroundMgr_m is null, and before any buildToy call.
				backgroundMgr_m = new BackgroundBralaVexMgr(1, res_m, random_m);
				
				// background is loaded in an async thread
				init();

	            // One slot, matching MAX_TOYS_ON_SCREEN.
	            toys_m = new Toy[1];
                // create the single explosion animation
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded to read its size, then rescaled by the game scaling; a 64 px wide image
                // at scaling 1.5 becomes 96 px.
                explosionBitmap_m = BitmapFactory.decodeResource(context_m.getResources(), R.drawable.sprite_explosion_0, options);
                int h = options.outHeight;
                int w = options.outWidth;
                
                explosionBitmap_m = Bitmap.createScaledBitmap(explosionBitmap_m, 
                        (int)(w*gameData_m.scaling_m), (int)(h*gameData_m.scaling_m), true);
    	        // The sprite loads its own frames from the same drawable and the sprite_explosion
    	        // XML.
    	        explosionSprite_m = new Sprite(R.drawable.sprite_explosion_0, R.xml.sprite_explosion, gameData_m.scaling_m, screenMaxX_m, context_m);
	            
	            // restorePreferences returns at once when preferences_m is null, so it has to run
	            // before the reference is dropped.
	            if(preferences_m != null)
	            {
	                // restore doors, levels, volume
	                restorePreferences(preferences_m);
	                
	                // no need to keep ref
	                preferences_m = null;
	            }

	            // pick a piece of music
                musicIndex_m = random_m.nextInt(6);

	            // nextInt(6) yields 0 to 5, so one of the six cases always plays.
	            switch(musicIndex_m)
	            {
                case 0:
                    soundMgr_m.playLevelMp3("deck_the_halls");
                    break;
                case 1:
                    soundMgr_m.playLevelMp3("oh_xmas");
                    break;
                case 2:
                    soundMgr_m.playLevelMp3("jingle_bells");
                    break;
                case 3:
                    soundMgr_m.playLevelMp3("up_on_a_housetop");
                    break;
                case 4:
                    soundMgr_m.playLevelMp3("we_wish_you");
                break;
                case 5:
                    soundMgr_m.playLevelMp3("dance_sugar_plum");
                    break;
                default:
                    break;
	            }

	            // 3.0 units, about 4050 ms, before updatePhysics hides the title text.
	            titleTimer_m = 3.0;
	            
                // The date message is sent only in November, or in December before the 25th.
                showDate(true);
	            
	            updateCalendarScore();
	            
			}
		}

		// point value of items picked up
		@Override
		public void incLevelScore(int points)
		{
		    // Negative points play the hit sound and positive ones the pickup sound. Zero is
		    // silent, which callers use to refresh the digits alone.
		    if(points < 0)
		    {
                soundMgr_m.playSound(SOUND_HIT);    
		    }
		    
		    if(points > 0)
		    {
		        soundMgr_m.playSound(SOUND_GET);		        
		    }
		   int val1 = 0;
		   int val2 = 0;
		   int power = 0;
		   
		   toyScore_m += points;
		   // Clamped at 0, so a loss larger than the score leaves 0 rather than a negative count.
		   if(toyScore_m < 0) toyScore_m = 0;
		   
		   for(int i = 0; i < 6; i++)
		   {
		       // The same digit split as updateCalendarScore, with six places: a score of 1025
		       // becomes 0, 0, 1, 0, 2, 5, and scores over 999,999 put the whole leading part in
		       // the first entry.
		       power = (int) Math.pow(10, 5-i);
		       val1 = toyScore_m/power;
		       toyDigitScore_m[i] = val1 - val2*10;
		       val2 = val1;
		   }
		}
		
		// reset the initial view
		public void init()
		{
	            // Decoding with inScaled false gives raw pixel sizes in options, which the scaling
	            // below multiplies.
	            BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;

                // Marks the background as not loaded, so the first startPlaying starts the
                // BackgroundLoadTask.
                bgWidth_m = 0;
                // load the calendar images in the background
                calendarImageLoadTask_m.execute();

	            // The calendar image task started just above can execute only once, so init may
	            // run only once per thread object. The touch calendar is then sized to the screen.
	            touchCalendar_m.init(context_m, res_m, screenMaxX_m, screenMaxY_m);
	            // Touch controls are drawn at 0.75 of their image size, at the game scaling on
	            // extra-large screens, and at 0.55 on small ones. A 200 px image becomes 150 px
	            // normally, or 110 px on a small screen.
	            float touchScaling = 0.75f;
	            
	            boolean xLargeScreen      = ((context_m.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
	                    Configuration.SCREENLAYOUT_SIZE_XLARGE);
	            boolean largeScreen      = ((context_m.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
	                    Configuration.SCREENLAYOUT_SIZE_LARGE);
	            
	            if(xLargeScreen)
	            {
	                touchScaling = gameData_m.scaling_m;
	            }
                boolean smallScreen      = ((context_m.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_SMALL);

                if(smallScreen)
                {
                    touchScaling = 0.55f;
                }
	            
                
	            // Each bitmap is decoded into options and then scaled from the outWidth and
	            // outHeight of that same decode, so the sizes must be used before the next decode
	            // reuses options.
	            touchArrowBitmap_m = BitmapFactory.decodeResource(res_m, R.drawable.touch_fly, options);
                touchArrowBitmap_m = Bitmap.createScaledBitmap(touchArrowBitmap_m, (int)(options.outWidth * touchScaling)
                        , (int)(options.outHeight * touchScaling), true);

                touchFloorBitmap_m = BitmapFactory.decodeResource(res_m, R.drawable.touch_floor, options);
                touchFloorBitmap_m = Bitmap.createScaledBitmap(touchFloorBitmap_m, (int)(options.outWidth * touchScaling)
                        , (int)(options.outHeight * touchScaling), true);
                
                touchMusicBitmap_m = BitmapFactory.decodeResource(res_m, R.drawable.touch_music, options);
                touchMusicBitmap_m = Bitmap.createScaledBitmap(touchMusicBitmap_m, (int)(options.outWidth * touchScaling)
                        , (int)(options.outHeight * touchScaling), true);
                
                Bitmap touchBackBitmap_l = BitmapFactory.decodeResource(res_m, R.drawable.touch_back, options);
                touchBackBitmap_l = Bitmap.createScaledBitmap(touchBackBitmap_l, (int)(options.outWidth * touchScaling)
                        , (int)(options.outHeight * touchScaling), true);
                
                bitmapFinger_m = BitmapFactory.decodeResource(res_m, R.drawable.cursor_finger, options);
                bitmapFinger_m = Bitmap.createScaledBitmap(bitmapFinger_m, (int)(options.outWidth * touchScaling)
                        , (int)(options.outHeight * touchScaling), true);
                

                // scale music buttons to game scale
                Bitmap musicOnBitmap = BitmapFactory.decodeResource(res_m, R.drawable.music_on, options);
                // The music on and off buttons follow the game scaling rather than the touch
                // scaling.
                musicOnBitmap = Bitmap.createScaledBitmap(musicOnBitmap, (int)(options.outWidth * gameData_m.scaling_m)
                        , (int)(options.outHeight * gameData_m.scaling_m), true);
                
                Bitmap musicOffBitmap = BitmapFactory.decodeResource(res_m, R.drawable.music_off, options);
                musicOffBitmap = Bitmap.createScaledBitmap(musicOffBitmap, (int)(options.outWidth * gameData_m.scaling_m)
                        , (int)(options.outHeight * gameData_m.scaling_m), true);
                
	            // The back button bitmap is only passed in here and is not kept as a field.
	            touchToyMgr_m = new TouchToyMgr(screenMaxX_m, screenMaxY_m, touchBackBitmap_l, musicOnBitmap, musicOffBitmap);
 
	            // set up music note array
	            musicNotes_m = new int[MAX_MUSIC_NOTES];
        
		}
		
		// restore doors, sound and high scores
		public void restorePreferences(SharedPreferences preferences)
		{
		    // Returns unless both the argument and preferences_m are set; doStart calls this while
		    // preferences_m still holds the saved preferences.
		    if( (preferences == null) | (preferences_m == null))
	        {
	            return;
	        }
		    
		    // Key doorIsOpen_m, default false; savePreferences writes nothing while this flag is
		    // false.
		    doorIsOpen_m = preferences.getBoolean("doorIsOpen_m", false);
		    
            // Restored state always opens on the calendar.
            showCalendar_m = true;
            respondCalendar_m = true;
		    if(preferences != null)
		    {
		        // restore the calendar
		        calendar_m.restorePreferences(preferences);
		        
		        // restore sound
		        soundMgr_m.restorePreferences(preferences, R.raw.we_wish_you);
		        
		        // restore high scores
		        for(int i = 0; i < MAX_TOY_TYPES; i++)
		        {
                    // High scores are read from toyHighScore_m0 to toyHighScore_m23, default 0,
                    // which are the keys savePreferences writes.
                    toyHighScore_m[i] = preferences.getInt("toyHighScore_m"+i, 0);
		        }
		        
		    }

		}
		
		// save doors, high scores and sound
        public void savePreferences(SharedPreferences.Editor editor)
        {

            // set to be in pause state
            setState(STATE_PAUSE);
            
            // The game is paused first. After that, data is written only when doorIsOpen_m is
            // true: the door flag, the calendar state, all 24 high scores and the sound settings.
            if(!doorIsOpen_m)
            {
                return;
            }
            editor.putBoolean("doorIsOpen_m", doorIsOpen_m);
            
            // put calendar info
            if(calendar_m != null)
            {
                calendar_m.savePreferences(editor);
            }
            

            for(int i = 0; i < MAX_TOY_TYPES; i++)
            {
                // Keys are toyHighScore_m plus the index, matching restorePreferences.
                editor.putInt("toyHighScore_m"+i, toyHighScore_m[i]);
            }
            
            if(soundMgr_m != null)
            {
                soundMgr_m.savePreferences(editor);
            }
        }
        
        
        /**
         * Main gameView loop - runs at top priority. Will spend most of time here.
         */
		@Override
		public void run() 
		{
			// read timer to get starting value
            lastTime_m = System.currentTimeMillis();
            // Start of the current frame-rate window for the optional overlay.
            double startTime = lastTime_m;

            int count = 0;
            Canvas canvas;

            // doStart runs on this thread before the first frame, so the calendar, touch and sound
            // setup happen off the UI thread.
            doStart();

            // Loops until surfaceDestroyed calls setThreadRunning(false).
            while (threadRunning_m) 
            {
                double now = System.currentTimeMillis();
                // Elapsed wall time in milliseconds since the previous pass, including any time
                // spent paused.
                double elapsed = (now - lastTime_m);
                lastTime_m = now;

         		// Running frames update and draw as fast as the surface allows; other states
         		// redraw still frames every 400 ms.
         		if(state_m == STATE_RUNNING)
                {

         		    canvas = null;
         		    try 
     	        	{
     		            // The canvas is locked before the holder lock is taken. The holder lock is
     		            // the same one that the touch, key and startCalendar code take.
     		            canvas = surfaceHolder_m.lockCanvas(null);
     		            synchronized (surfaceHolder_m) 
     		            {
    	         		
    	         		// don't jump too much
        	        	if(elapsed > 500)
                        {
                            // The cap keeps one long gap, such as a stall, from advancing the
                            // timers by more than 500 / 1350 ≈ 0.37 units.
                            elapsed = 500;
                        }
               	        // Physics runs before drawing, so each frame shows the state it has just
               	        // computed.
               	        updatePhysics(elapsed);
               	        doDraw(canvas, elapsed);
                     
    	         		// if want to draw frame rate
    	         		if(drawFrameRate_m)
    	         		{
    	         			
    		             	count++;
    		             	// The window restarts every 100 frames, so the rate is the frames
    		             	// counted since the last restart divided by the milliseconds since
    		             	// then.
    		             	if((count % 100) == 0)
    		             	{
    		             		count = 0;
    		             		startTime = System.currentTimeMillis();
    		             	}
    		             	double frameRate = count / (lastTime_m - startTime) * 1000.0;
    		             	int frameCountLine = (int)(9.6 * frameRate);
    		             	
    		             	paint_m.setStyle(Paint.Style.FILL);
    		    			paint_m.setStrokeWidth(3.0f);
    		    			paint_m.setColor(0xff00ff00); //green line
    		    			canvas.drawLine(0, 10, frameCountLine, 10, paint_m);
    		             	
    		             	paint_m.setTextSize(18);
    		    			paint_m.setColor(0xff000000); //black text
    		             	Double fr = new Double(frameRate);
    		             	canvas.drawText(fr.toString(), 2, 15, paint_m);
    	         		}
                    }
    	         } 
    	         finally 
    	         {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (canvas != null) 
                    {
                        // Unlocking in finally posts the frame even if the update or the draw
                        // throws.
                        surfaceHolder_m.unlockCanvasAndPost(canvas);
                    }
                }
            }
		    else
		    {
		        // Game is not running
		        
	 		    canvas = null;
	 		    try 
	 		    {
	 		    	// update any static elements on the screen
       	            canvas = surfaceHolder_m.lockCanvas(null);
       	            synchronized (surfaceHolder_m) 
       	            {
       	            	// Paused, stopped or waiting states draw with elapsed 0, so the calendar
       	            	// and the scene are redrawn without advancing.
       	            	doDraw(canvas, 0);
       	            }
       	            
       	            // The canvas stays locked through this sleep, so the still frame is posted
       	            // about 400 ms after it is drawn, roughly two to three frames per second.
       	            sleep( 400);
	            } 
	            catch (InterruptedException e) 
	            {
		            // An interrupt during the sleep is printed, and the loop then checks
		            // threadRunning_m again.
		            e.printStackTrace();
	            }
	            finally 
	         	{
	         		// do this in a finally so that if an exception is thrown
	         		// during the above, we don't leave the Surface in an
	         		// inconsistent state
	         		if (canvas != null) 
	         		{
	         			surfaceHolder_m.unlockCanvasAndPost(canvas);
               	    }
	         	}
		    }
            }
    }
  	    
		/**
		 * Is used to send message from gameView thread to the handler (for main thread).
		 * 
		 * @param flag message type
		 * 
		 * @param text text to show
		 */
		public void sendMessage(int flag, CharSequence text)
		{
		    // arg1 is the message code that the UI handler switches on.
		    Message msg = handler_m.obtainMessage();
		    msg.arg1 = flag;
		    // Only code 0 carries a bundle, with the text made visible, so text must be non-null
		    // for that code; other codes are sent without data.
		    if(flag == 0)
		    {
		        Bundle b = new Bundle();
		        b.putString("text", text.toString());
		        b.putInt("viz", TextView.VISIBLE);
		        msg.setData(b);
		    }
		    handler_m.sendMessage(msg);
		}
    	  
	    /**
	     * Ends the level: pauses with the reason, marks game over, resets the timer, plays the
	     * ding and records a new high score for the calendar level. setState maps reason 7 to the
	     * wrong-note dialog and reason 8 to the time-up dialog.
	     */
	    public void setGameOver(int reason)
	    {
	        setPause(reason);
	        gameOver_m = true;

	        // The status bar then shows a full time until the next level sets its own.
	        levelTimeSec_m = GAME_TIME;
	        soundMgr_m.playSound(SOUND_DING);
	        
            // record high score
            if(toyScore_m > toyHighScore_m[currentToyId_m])
            {
                // Only a strictly higher score replaces the stored one; newHighScore_m makes
                // displayGameOver keep its new-high-score text.
                newHighScore_m = true;
                toyHighScore_m[currentToyId_m] = toyScore_m;
            }
            
	    }


	    /**
	     * Posts a code with an int under the key data, under the surface lock. startPlaying and
	     * startCalendar use it for the ad codes, with 0 as the data.
	     */
	    public void sendMessage(int flag, int state) {

		    synchronized (surfaceHolder_m) {
		       Message msg = handler_m.obtainMessage();
		       msg.arg1 = flag;
		       Bundle b = new Bundle();
		       b.putInt("data", state);
		       msg.setData(b);
		       handler_m.sendMessage(msg);	    
		    }
		}
	    
	    /**
	     * Sends code 0 with empty, invisible status text.
	     */
	    public void clearText() {
		      Message msg = handler_m.obtainMessage();
		      msg.arg1 = 0;
		      Bundle b = new Bundle();
		      b.putString("text", "");
		      b.putInt("viz", TextView.INVISIBLE);
		      msg.setData(b);
		      handler_m.sendMessage(msg);
		}
	    
	    /**
	     * Computes the days left until the 25th from dateCalendar_m, which the constructor fixes
	     * when the thread is created, and asks the UI thread to show the days-until dialog.
	     */
	    public void showDate(boolean on)
	    {
	        {
                Calendar cal = dateCalendar_m;
                // Calendar.MONTH is zero-based, so 10 is November and 11 is December.
                int dayNo_l = cal.get(Calendar.DAY_OF_MONTH);
                // In December the count is 25 minus the day. November adds 30 days, so 20 November
                // gives 5 + 30 = 35.
                Integer daysTo = new Integer(25-dayNo_l);
                int monthNo = cal.get(Calendar.MONTH);
                // November: add the days of November
                if(monthNo == 10) daysTo += 30;

                // Sent only in November or before the 25th of December; from the 25th on, nothing
                // is shown.
                if((monthNo == 10) | (monthNo == 11 & dayNo_l < 25))
                {
                    Message msg = handler_m.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("days", daysTo.intValue());
                    msg.setData(b);
                    // days until Christmas dialog
                    msg.arg1 = 12;
                    // Code 12 reaches displayDaysTil, with the count under the key days.
                    handler_m.sendMessage(msg);
                }
	        }
	    }

	    


	    /**
	     * Sets state_m under the surface lock and tells the UI thread what to show. Running clears
	     * the status text. Any other mode turns the reason in what into a message code: 1 and 2
	     * give status text, 3 the ad code, 5 code 6, 6 code 8, 7 code 10 for a wrong note, 8 code
	     * 9 for time up, and 4 or any other value an empty status text.
	     */
	    @Override
	    public void setState(int mode, int what, CharSequence str)
	    {
	        
	        synchronized (surfaceHolder_m) {
		        int display = 0;
		        state_m = mode;

		        // clear any old text
		        if(state_m == STATE_RUNNING)
		        {
                   // Running clears the status text with an empty, invisible code-0 message.
                   Message msg = handler_m.obtainMessage();
                   Bundle b = new Bundle();
                   b.putString("text", "");
                   b.putInt("viz", TextView.INVISIBLE);
                   msg.setData(b);
                   handler_m.sendMessage(msg);
		           
		        }
		        else
		        {
		            
		            // set new text
		            context_m.getResources();
		            CharSequence str1 = "";
		            if(what == 4)
		            {
		                str1 = "";
		            }
		            else if(what == 2)
		            {
		                str1 = "mission failed";
		            }
		            else if(what == 1)
		            {
		                str1 = "mission passed";
		            }
		            else if(what == 3)
                    {
		                // Reason 3 sends MSG_ADS_ON, so the handler shows ads and no status text
		                // is shown.
		                display = MSG_ADS_ON;
                    }
		            else if(what == 5)
		            {
		                // Reasons 5 and 6 map to codes 6 and 8, which the handler's switch drops
		                // in its default case.
		                display = 6;
		            }
		            else if(what == 7)
		            {
		                // wrong note
		                display = 10;                        
                    }
		            else if(what == 8)
		            {
		                // time up
		                 display = 9;                        
		            }
		            else if(what == 6)
		            {
		                display = 8;
		            }
		            
		            // add any additional text
		            if (str != null) {
		                // Extra text goes on its own line above the reason text; sendMessage shows
		                // it only when display is 0.
		                str1 = str +"\n" +str1;
		            }
                    sendMessage(display, str1);                    
                    
		        }
	        }
	    }

	    /**
	     * Shows or hides the status text. what goes under the key size, and the handler sets the
	     * text to screenMaxY_m × size / 12 pixels. Hiding sends an empty string, but str must be
	     * non-null whenever on is true.
	     */
	    public void showText(boolean on, CharSequence str, int what)
	    {
	        {
                Message msg = handler_m.obtainMessage();
                Bundle b = new Bundle();
                b.putString("text", "");
                if(on)
                {
                    b.putInt("viz", TextView.VISIBLE);
                    b.putString("text", str.toString());
                }
                else
                {
                    b.putInt("viz", TextView.INVISIBLE);
                }

                b.putInt("size", what);
                msg.setData(b);
                msg.arg1 = 0;
                handler_m.sendMessage(msg);
	        }
	    }

        /**
         * Advances all timers and managers by d = elapsed / 1350 units. The title timer always
         * runs, the calendar advances while it is shown, and the play scene advances only while
         * the calendar is hidden and respondPlaying_m is set.
         */
        protected void updatePhysics(double elapsed)
        {
            double d = elapsed / ELAPSE_SCALING_FACTOR;

            // hide the title when its time runs out
            if(titleTimer_m >= 0.0)
            {
                // The title timer counts down only while it is non-negative, so the hide message
                // goes out once, on the frame where it drops below 0.
                titleTimer_m -= d;
                if(titleTimer_m < 0.0)
                {
                    showText(false, "", 0);
                }
            }

            if(calendar_m != null && showCalendar_m)
            {
                calendar_m.updatePhysics(d);
            }

            if(!showCalendar_m && respondPlaying_m)
            {
                // The background position is read before its update, so the enemies get the offset
                // from the start of this step.
                int xOffset = (int) backgroundMgr_m.backgroundNearX_m;
                backgroundMgr_m.updatePhysics(d);
                // Toys move against the background and the level data.
                toyMgr_m.updatePhysics(d, backgroundMgr_m, levelData_m, elevatorMgr_m);

                if(enemyMgr_m != null)
                {
                    // Enemies get the near background image and its position, the background
                    // width, the level's highest point passed twice, and the main toy.
                    enemyMgr_m.updatePhysics(d, backgroundMgr_m.backgroundImageNear_m, (int) backgroundMgr_m.nearY_m,
                            bgWidth_m, levelData_m.highestPoint_m, levelData_m.highestPoint_m, xOffset, toyMain_m,
                            screenMaxX_m, screenMaxY_m);
                }

                if(prizeMgr_m != null)
                {
                    // Prizes are given the level's lowest point, this thread and the main toy.
                    prizeMgr_m.updatePhysics(d, levelData_m.lowestPoint_m, this, toyMain_m);
                }

                if(toyBulletMgr_m != null)
                {
                    // Bullets and bombs get the main toy's horizontal speed together with the
                    // prize, enemy and background managers.
                    toyBulletMgr_m.updatePhysicsMulti(d, toyMain_m.speedX_m, prizeMgr_m, enemyMgr_m, backgroundMgr_m, this);
                }

                if(toyBombMgr_m != null)
                {
                    toyBombMgr_m.updatePhysicsMulti(d, toyMain_m.speedX_m, prizeMgr_m, enemyMgr_m, backgroundMgr_m, this);
                }

                // At a 50 ms frame, d is 0.037 and the timer drops by about 0.0053 per frame.
                levelTimeSec_m -= (float) (d / 7.0);

                // Music levels use the timer to space notes in updateMusic. Every other level ends
                // with reason 8, time up, when the timer reaches 0.
                if(GameData.toyData_m[toyId_m].toyType_m == TOY_TYPE_MUSIC)
                {
                    updateMusic();
                }
                else if(levelTimeSec_m <= 0.0f)
                {
                    // time up
                    setGameOver(8);
                }
            }
        }

        /**
         * Drives the music game on each frame. In listen mode it plays the next note when the
         * timer runs out and switches to repeat after maxMusicNote_m notes. In repeat mode it
         * checks the player's latest note, ends with reason 7 on a mistake, and on a full correct
         * repeat starts a round one note longer.
         */
        public void updateMusic()
        {
            if(musicMode_m == MUSIC_LISTEN)
            {
                // play the next note of the sequence
                if(levelTimeSec_m < 0.0f)
                {
                    showText(false, "", 0);
                    // With maxMusicNote_m at 3, the index goes 0, 1, 2 and plays three notes; the
                    // fourth expiry reaches 3 and hands over to the player.
                    musicNoteIndex_m++;
                    if(musicNoteIndex_m >= maxMusicNote_m)
                    {
                        // sequence played, let the user repeat it
                        musicMode_m = MUSIC_REPEAT;
                        musicNoteIndex_m = -1;
                        currentMusicNote_m = 0;
                    }
                    else
                    {
                        currentMusicNote_m = musicNotes_m[musicNoteIndex_m];
                    }

                    // Note values pick actions: 1 is three, 2 is four, 3 is one, 4 is two and 5 is
                    // five. 0, used when switching to repeat, plays nothing.
                    switch(currentMusicNote_m)
                    {
                        case 1:
                            toyMain_m.actionThree();
                            break;
                        case 2:
                            toyMain_m.actionFour();
                            break;
                        case 3:
                            toyMain_m.actionOne();
                            break;
                        case 4:
                            toyMain_m.actionTwo();
                            break;
                        case 5:
                            toyMain_m.actionFive();
                            break;
                        default:
                            break;
                    }
                    // 0.08 units between notes, which is 0.08 × 7 × 1350 ≈ 756 ms at full frame
                    // rate.
                    levelTimeSec_m = BralaVexView.MUSIC_DELAY_TIME;
                }
            }
            else if(musicUserNoteIndex_m != -1)
            {
                // Checked on every frame once the player has pressed at least once. A correct note
                // that is not the last leaves everything unchanged until the next press.
                if(currentUserMusicNote_m != musicNotes_m[musicUserNoteIndex_m])
                {
                    // wrong note
                    musicMode_m = MUSIC_LISTEN;
                    setGameOver(7);
                }
                else if(musicUserNoteIndex_m == maxMusicNote_m - 1)
                {
                    // whole sequence repeated, play a longer one
                    levelTimeSec_m = BralaVexView.MUSIC_DELAY_TIME;
                    // A full correct repeat returns to listening with fresh indexes and one note
                    // more.
                    musicMode_m = MUSIC_LISTEN;
                    musicNoteIndex_m = -1;
                    currentMusicNote_m = 0;
                    musicUserNoteIndex_m = -1;
                    maxMusicNote_m++;
                    if(maxMusicNote_m >= MAX_MUSIC_NOTES)
                    {
                        // Reaching MAX_MUSIC_NOTES, 100, ends the level with reason 8 and the
                        // time-up dialog.
                        maxMusicNote_m = 0;
                        setGameOver(8);
                    }
                    // Overrides the delay set above, so the next round starts after 0.1 units,
                    // about 945 ms.
                    levelTimeSec_m = 0.1f;
                    showText(true, context_m.getString(R.string.good_job), 2);
                    // Points grow with the round: going from 3 to 4 notes gives (4 + 1) × 25 = 125
                    // points.
                    incLevelScore((maxMusicNote_m + 1) * 25);
                }
            }
        }

        /**
         * The press code is stored as the note value itself, so the note buttons must produce
         * codes 1 to 5 to match musicNotes_m.
         */
        public void musicGetKey(int key)
        {
            currentUserMusicNote_m = key;
            musicUserNoteIndex_m++;
        }
        
        /**
         * Frees the thread's managers and bitmaps; surfaceDestroyed calls it after the thread has
         * been joined.
         */
        @Override
        public void clear()
        {
            super.clear();
            
            // clear threaded objects to free memory
            synchronized (BralaVexView.this.thread_m.surfaceHolder_m) {
                if(toyMgr_m != null)
                {
                    toyMgr_m.clear();
                }
                
                if(calendar_m != null)
                {
                    calendar_m.clear();
                }
                
                if(backgroundMgr_m != null)
                {
                    backgroundMgr_m.clear();
                }
                
                if(elevatorMgr_m != null)
                {
                    elevatorMgr_m.clear();
                }
                
                if(touchCalendar_m != null)
                {
                    touchCalendar_m.clear();
                }
                
                if(touchToyMgr_m != null)
                {
                    touchToyMgr_m.clear();
                }
                
                if(enemyMgr_m != null)
                {
                    enemyMgr_m.clear();
                }
                
                if(prizeMgr_m != null)
                {
                    prizeMgr_m.clear();
                }
                
                // References are nulled so the bitmaps they hold can be collected while the view
                // lives on.
                projectileSounds_m = null;
                enemyMgr_m = null;
                prizeMgr_m = null;
                toyMgr_m = null;
                calendar_m = null;
                backgroundMgr_m = null;
                touchCalendar_m = null;
                touchToyMgr_m = null;
                toyMain_m = null;
                
                touchArrowBitmap_m = null;
                touchFloorBitmap_m = null;
                touchMusicBitmap_m = null;
                bitmapFinger_m = null;
                musicNotes_m = null;

                toyBulletMgr_m = null;
                toyBombMgr_m = null;

            }
        }
        
	}  

    /**
     * Reason codes for displayGameOver; only GAME_OVER_WRONG_NOTE changes its text.
     */
    static final int GAME_OVER_TIME_UP = 1;
    static final int GAME_OVER_WRONG_NOTE = 0;

    // constants for levels
    public static final float GAME_TIME = 6.0f;
    public static final int MAX_ENEMIES = 2;
    static final int MAX_LEVELS = 20;

    /**
     * Game types read from GameData select the managers in startPlaying.
     */
    static final int GAME_TYPE_CATCH_FALL = 0;
    static final int GAME_TYPE_SHOOT_FALL = 1;
    static final int GAME_TYPE_AVOID_FALL = 2;
    static final int GAME_TYPE_AVOID_CHASE = 3;
    static final int GAME_TYPE_CATCH_FLY = 4;
    static final int GAME_TYPE_AVOID_FALL_CATCH_FLY = 5;
    static final int GAME_TYPE_SHOOT_FLY = 6;
    static final int GAME_TYPE_CATCH_FALL_AVOID_FLY = 7;
    static final int GAME_TYPE_MUSIC_REPEAT = 8;
    static final int GAME_TYPE_CATCH_FALL_FLY = 9;
    static final int GAME_TYPE_BOMB_FLY = 10;
    static final int GAME_TYPE_SHOOT_FALL_CATCH_FLY = 11;
    static final int GAME_TYPE_AVOID_FALL_BOMB_FLY = 12;
    static final int GAME_TYPE_PONG = 13;
    static final int GAME_TYPE_SHOOT_BOMB = 14;

    /**
     * Toy types read from GameData select the toy class in buildToy and the touch layout in
     * startPlaying.
     */
    static final int TOY_TYPE_FLOOR = 0;
    static final int TOY_TYPE_FLYING = 1;
    static final int TOY_TYPE_DANCING = 2;
    static final int TOY_TYPE_MUSIC = 3;
    static final int TOY_TYPE_BLOCKS = 4;
    static final int TOY_TYPE_ANIMAL = 5;
    static final int TOY_TYPE_JUMPING = 6;
    static final int TOY_TYPE_SANTA = 7;
    static final int TOY_TYPE_EATING = 8;
    static final int TOY_TYPE_MOVING_ARM = 9;

    /**
     * Caps passed to each PrizeBulletMgr, for bullets and for bombs.
     */
    static final int MAX_TOY_SCREEN_BULLETS = 10;
    static final int MAX_TOY_SCREEN_BOMBS = 5;

    // music
    public static final int MAX_MUSIC_NOTES = 100;
    /**
     * Values of musicMode_m.
     */
    public static final int MUSIC_LISTEN = 0;
    public static final int MUSIC_REPEAT = 1;
    /**
     * Delay between played notes in updatePhysics units, about 756 ms; the first note waits twice
     * this long.
     */
    public static float MUSIC_DELAY_TIME = 0.08f;

    /**
     * Message codes that the handler maps to showAds and hideAds on parent_m.
     */
    public static final int MSG_ADS_ON = 2;
    public static final int MSG_ADS_OFF = 3;

    // sound ids
    public static final int SOUND_ELF = 1;
    /**
     * Only ids registered in the BralaVexThread constructor are loaded into soundMgr_m.
     */
    public static final int SOUND_FISH = 2;
    public static final int SOUND_FROG = 3;
    public static final int SOUND_DRUM = 4;
    public static final int SOUND_BALLERINA = 5;
    public static final int SOUND_ROBOT = 6;
    public static final int SOUND_PLANE = 7;
    public static final int SOUND_CAR = 8;
    public static final int SOUND_BUNNY = 9;
    public static final int SOUND_BIRD = 10;
    public static final int SOUND_PONG = 11;
    public static final int SOUND_SOLDIER = 12;
    public static final int SOUND_BICYCLE = 13;
    public static final int SOUND_TRUMPET = 14;
    public static final int SOUND_FAIRY = 15;
    public static final int SOUND_WOODEN_TOP = 16;
    public static final int SOUND_HORN = 17;
    public static final int SOUND_BOMB = 18;
    public static final int SOUND_FIRE_ENGINE = 19;
    public static final int SOUND_BOUNCE = 20;
    public static final int SOUND_TRAIN = 21;
    public static final int SOUND_TOP = 22;
    public static final int SOUND_DING = 23;
    public static final int SOUND_SANTA = 24;
    public static final int SOUND_DRUM_0 = 25;
    public static final int SOUND_DRUM_1 = 26;
    public static final int SOUND_DRUM_2 = 27;
    public static final int SOUND_DRUM_3 = 28;
    public static final int SOUND_DRUM_4 = 29;
    public static final int SOUND_GUITAR_0 = 30;
    public static final int SOUND_GUITAR_1 = 31;
    public static final int SOUND_GUITAR_2 = 32;
    public static final int SOUND_GUITAR_3 = 33;
    public static final int SOUND_GUITAR_4 = 34;
    public static final int SOUND_DOG_0 = 35;
    public static final int SOUND_DOG_1 = 36;
    public static final int SOUND_DOG_2 = 37;
    public static final int SOUND_DOG_3 = 38;
    public static final int SOUND_DOG_4 = 39;
    public static final int SOUND_BELL_0 = 40;
    public static final int SOUND_BELL_1 = 41;
    public static final int SOUND_BELL_2 = 42;
    public static final int SOUND_BELL_3 = 43;
    public static final int SOUND_BELL_4 = 44;
    public static final int SOUND_DOOR_OPEN = 45;
    public static final int SOUND_DOOR_LOCKED = 46;
    public static final int SOUND_HIT = 47;
    public static final int SOUND_GET = 48;
    public static final int SOUND_FIRE = 49;
    public static final int SOUND_CAT = 50;
    public static final int SOUND_SUB = 51;
    public static final int SOUND_SCUBA = 52;
    public static final int SOUND_BALL = 53;
    public static final int SOUND_NUTCRACKER = 54;
    public static final int SOUND_TEETH = 55;
    public static final int SOUND_SHEEP = 56;
	
	/**
	 * Shared by every toy built in buildToy and set by the thread constructor.
	 */
	public ToySounds toySounds_m;

	// pointer to the main activity
	public BralaVexActivity parent_m;

	/**
	 * Static, so these buttons are shared by all instances of this view.
	 */
	static ImageButton replayButton;
	static ImageButton quitButton;
	static ImageButton elfButton;
	static ImageButton okButton;
    static ImageButton outsideButton;
    

	// dialog for credits
	static Dialog dialogCredits_m;
    /**
     * These static dialogs double as "already showing" flags: displayCredits and displayGameOver
     * do nothing while theirs is non-null, and their buttons set them back to null.
     */
    static Dialog dialogGameOver_m;


	/**
	 * Rebuilt on each display call.
	 */
	Dialog dialogDaysTil_m = null;
	Dialog dialogWaitDoor_m = null;

    public TextView shadowTitleText_m;
    public TextView shadowStatusText_m;

    
    /**
     * Dismisses the game-over, wait-door and days-until dialogs; surfaceDestroyed calls it so that
     * none stays over a dead surface. The fields are not reset here.
     */
    protected void dismissAllDialogs()
	{
    
        if(dialogGameOver_m != null)
        {
            dialogGameOver_m.dismiss();
        }
        
        if(dialogWaitDoor_m != null)
        {
            dialogWaitDoor_m.dismiss();
        }

        if(dialogDaysTil_m != null)
        {
            dialogDaysTil_m.dismiss();
        }
        
	}
    public BralaVexView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

    /**
     * Casts the base thread field, which buildThread always fills with a BralaVexThread.
     */
    public BralaVexThread getThread() 
	{
		return (BralaVexThread)thread_m;
	}
   
	/**
	 * Every touch goes straight to the thread, including while paused.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
        return ((BralaVexThread)thread_m).doTouchEvent(event);
    }

	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
	    
	    // Volume keys go to the base handling so the system can change the volume.
	    if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)|(keyCode == KeyEvent.KEYCODE_VOLUME_UP))
	    {
	        return super.onKeyUp(keyCode, msg);
	    }
	    
        // doKeyUp returns false, so all other key releases are reported as unhandled.
        if(((BralaVexThread)thread_m).doKeyUp(keyCode, msg))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

	/**
	 * Presses go to the thread, which takes the surface lock; its return value leaves the back and
	 * volume keys to the system.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
        return ((BralaVexThread)thread_m).doKeyDown(keyCode, msg);
	}
	
    /**
     * Shows the full-screen credits in the game fonts. The dialog is built only when
     * dialogCredits_m is null, so a second call while it is open does nothing, and OK dismisses
     * and clears it.
     */
    public void displayCredits()
    {

    	if(dialogCredits_m == null)
	    {
            int theme_l = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            
            Context context = thread_m.context_m;
    	    dialogCredits_m  = new Dialog(context, theme_l);
    
            // no title
            dialogCredits_m.requestWindowFeature(Window.FEATURE_NO_TITLE);
    
            // The full-screen flag and the FILL_PARENT layout make the translucent dialog cover
            // the game surface.
            dialogCredits_m.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
            dialogCredits_m.setContentView(R.layout.credits);
    
            // fill the parent screen
            dialogCredits_m.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    
            // make it not cancel-able
            dialogCredits_m.setCancelable(false);
            
            // over title
            TextView titleText = (TextView) dialogCredits_m.findViewById(R.id.credits);
            // font_m must have been set by setTextView before this runs.
            titleText.setTypeface(font_m, Typeface.NORMAL);
  
            TextView designText = (TextView) dialogCredits_m.findViewById(R.id.design);
            designText.setTypeface(font_m, Typeface.NORMAL);
  
            
            TextView design1Text = (TextView) dialogCredits_m.findViewById(R.id.design1);
            design1Text.setTypeface(font_m, Typeface.NORMAL);
             
            TextView musicText = (TextView) dialogCredits_m.findViewById(R.id.music);
            musicText.setTypeface(font_m, Typeface.NORMAL);
             
            TextView title1Text = (TextView) dialogCredits_m.findViewById(R.id.title1);
            title1Text.setTypeface(font_m, Typeface.NORMAL);

            TextView title2Text = (TextView) dialogCredits_m.findViewById(R.id.title2);
            title2Text.setTypeface(font_m, Typeface.NORMAL);

            TextView title3Text = (TextView) dialogCredits_m.findViewById(R.id.title3);
            title3Text.setTypeface(font_m, Typeface.NORMAL);

            TextView title4Text = (TextView) dialogCredits_m.findViewById(R.id.title4);
            title4Text.setTypeface(font_m, Typeface.NORMAL);

            TextView title5Text = (TextView) dialogCredits_m.findViewById(R.id.title5);
            title5Text.setTypeface(font_m, Typeface.NORMAL);

            okButton = (ImageButton) dialogCredits_m.findViewById(R.id.okButton);
    
            okButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v) 
                {
                    if(dialogCredits_m != null)
                    {
                        dialogCredits_m.dismiss();
                    }
                    dialogCredits_m = null;
                }
            });

            // The slide-in animation is set on the window attributes before show.
            dialogCredits_m.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTop;
            dialogCredits_m.show();
	    }
    
    }
    
    
    /**
     * Builds and shows the days-until dialog. It chooses singular or plural text, sizes the text
     * and images from the screen, and closes on the elf button or after two seconds.
     */
    public void displayDaysTil(int daysLeft)
    {
        int theme_l = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

        Context context = thread_m.context_m;
        
        dialogDaysTil_m  = new Dialog(context, theme_l);

             // no title
            dialogDaysTil_m.requestWindowFeature(Window.FEATURE_NO_TITLE);
   
            
            dialogDaysTil_m.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialogDaysTil_m.setContentView(R.layout.days_til);
            
            dialogDaysTil_m.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


            // make it not cancelable
            dialogDaysTil_m.setCancelable(false);

        
            String stringBefore = "";
            String stringAfter = "";
            
            // Exactly one day uses the singular strings; 0 and every other count use the plural
            // ones.
            if(daysLeft == 1)
            {
                stringBefore = getResources().getString(R.string.days_until_before_single);
                stringAfter = getResources().getString(R.string.days_until_after_single);
            }
            else
            {
                stringBefore = getResources().getString(R.string.days_until_before_multi);
                stringAfter = getResources().getString(R.string.days_until_after_multi);                
            }
            
            // set correct text for Days Until text
            TextView tv = (TextView) dialogDaysTil_m.findViewById(R.id.daysTilShadow);
            // The text is the before string, the count, a space and the after string.
            String timeString = stringBefore +daysLeft+" " +stringAfter;
            
            // over title
            tv.setText(timeString);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            // Unit 0 is pixels, so the text is one fourteenth of the screen height, for example 51
            // px on a 720 px screen after integer division.
            tv.setTextSize(0, thread_m.screenMaxY_m/14);
            
            tv = (TextView) dialogDaysTil_m.findViewById(R.id.daysTil);
            tv.setText(timeString);
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, thread_m.screenMaxY_m/14);
            
             ImageButton ib = (ImageButton) dialogDaysTil_m.findViewById(R.id.elf_days);
             
             ViewGroup.LayoutParams layout = ib.getLayoutParams();
             // The elf button is screen width / 2.5 wide and the frame takes two thirds of each
             // dimension: on 1280 × 720, that is 512 px and 853 × 480 px.
             layout.width = (int) (thread_m.screenMaxX_m/2.5f);

             
             ib.setLayoutParams(layout);
             
             ImageView iv = (ImageView) dialogDaysTil_m.findViewById(R.id.days_frame);

             
             layout = iv.getLayoutParams();
             layout.width = (int) (thread_m.screenMaxX_m/1.5f);
             layout.height = (int) (thread_m.screenMaxY_m/1.5f);
             
             iv.setLayoutParams(layout);
            
            dialogDaysTil_m.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideBottom;

            
            dialogDaysTil_m.show();
            
	        // The listener is attached after show; the button clears dialogDaysTil_m after
	        // dismissing it.
	        ib.setOnClickListener(new OnClickListener() 
	        {
	            
	            @Override
	            public void onClick(View v) {
	                if(dialogDaysTil_m != null)
	                {
	                    dialogDaysTil_m.dismiss();
	                }
	                dialogDaysTil_m = null;
	            }
	        });


            // dismiss automatically after two seconds
            Timer timer = new Timer();
            // Runs on the Timer's own background thread 2000 ms after show.
            timer.schedule(new TimerTask() 
            {
                
                @Override
                public void run() {
                    if(dialogDaysTil_m != null)
                    {
                        dialogDaysTil_m.dismiss();
                    }
                // Cancelling from inside the task ends the timer's thread after this single run.
                timer.cancel();
                }
            
            }, 2000);
    }
    
    
    
    /**
     * Shows the locked-door dialog for two seconds; handler code 11 calls it.
     */
    public void displayWaitDoor()
    {
            int theme_l = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
  
            Context context = thread_m.context_m;
            
            dialogWaitDoor_m  = new Dialog(context, theme_l);

             // no title
            dialogWaitDoor_m.requestWindowFeature(Window.FEATURE_NO_TITLE);
   
            
            dialogWaitDoor_m.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialogWaitDoor_m.setContentView(R.layout.locked);
            
            dialogWaitDoor_m.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


            // make it not cancelable
            dialogWaitDoor_m.setCancelable(false);

        
            
            // set fonts for the wait text
            TextView tv = (TextView) dialogWaitDoor_m.findViewById(R.id.doorWaitShadow);
            
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            // The text is one twelfth of the screen width in pixels, for example 106 px on a 1280
            // px screen.
            tv.setTextSize(0, thread_m.screenMaxX_m/12);
            
            tv = (TextView) dialogWaitDoor_m.findViewById(R.id.doorWait);
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, thread_m.screenMaxX_m/12);
            
             
            ImageView iv = (ImageView) dialogWaitDoor_m.findViewById(R.id.elf);
             
             ViewGroup.LayoutParams layout = iv.getLayoutParams();
             // The elf image is screen width / 3.5 wide, about 365 px on a 1280 px screen.
             layout.width = (int) (thread_m.screenMaxX_m/3.5f);

             
             iv.setLayoutParams(layout);


            dialogWaitDoor_m.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideRight;            
            
                
            dialogWaitDoor_m.show();
            
            // dismiss automatically after two seconds
            Timer timer = new Timer();
            // After 2000 ms the timer thread dismisses the dialog, clears the field and cancels
            // itself.
            timer.schedule(new TimerTask() 
            {
                
                @Override
                public void run() {
                    if(dialogWaitDoor_m != null)
                    {
                        dialogWaitDoor_m.dismiss();
                    }
                    dialogWaitDoor_m = null;
                    timer.cancel();
                }
            }, 2000);
    }

    /**
     * Builds the end-of-level dialog once while none is showing: wrong-note text for
     * GAME_OVER_WRONG_NOTE, the level score and the high score for currentToyId_m, and
     * new-high-score text only when newHighScore_m is set. Replay restarts the level; quit and
     * outside return to the calendar.
     */
    public void displayGameOver(int reason)
    {
        if(dialogGameOver_m == null)
        {
            int theme_l = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
      
            Context context = thread_m.context_m;
            
            dialogGameOver_m  = new Dialog(context, theme_l);
    
            // no title
            dialogGameOver_m.requestWindowFeature(Window.FEATURE_NO_TITLE);
   
            
            dialogGameOver_m.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialogGameOver_m.setContentView(R.layout.game_over);
            
            dialogGameOver_m.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


            // make it not cancelable
            dialogGameOver_m.setCancelable(false);

        
            
            String timeString = "";          
            // Pixel sizes come from the screen height: on a 720 px screen, 60 px for most text and
            // 72 px for the heading.
            int fontSize = thread_m.screenMaxY_m/12;           
            int fontSizeLarge = thread_m.screenMaxY_m/10;
            TextView tv = (TextView) dialogGameOver_m.findViewById(R.id.gameOver);
            if(reason == BralaVexView.GAME_OVER_WRONG_NOTE)
            {
                tv.setText(R.string.wrong_note);
            }
            // ARGB with alpha 0xaa, about two thirds opaque, over a dark red.
            tv.setBackgroundColor(0xaa880000);
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSizeLarge);

            tv = (TextView) dialogGameOver_m.findViewById(R.id.gameOverShadow);
            if(reason == BralaVexView.GAME_OVER_WRONG_NOTE)
            {
                tv.setText(R.string.wrong_note);
            }
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSizeLarge);

            
            tv =(TextView) dialogGameOver_m.findViewById(R.id.scoreWords);
            
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            tv = (TextView) dialogGameOver_m.findViewById(R.id.scoreWordsShadow);
            tv.setTextSize(0, fontSize);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            
            tv =(TextView) dialogGameOver_m.findViewById(R.id.scoreColon);
            
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            tv = (TextView) dialogGameOver_m.findViewById(R.id.scoreColonShadow);
            tv.setTextSize(0, fontSize);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);

            
            tv = (TextView) dialogGameOver_m.findViewById(R.id.score);
            // The score values are read from the thread when the dialog is built.
            timeString = ((BralaVexThread)thread_m).toyScore_m +"";
            
            tv.setText(timeString);
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            
            tv = (TextView) dialogGameOver_m.findViewById(R.id.scoreShadow);
            timeString = ((BralaVexThread)thread_m).toyScore_m +"";
            tv.setText(timeString);
            tv.setTextSize(0, fontSize);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            
            tv =(TextView) dialogGameOver_m.findViewById(R.id.highScoreWords);
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            tv = (TextView) dialogGameOver_m.findViewById(R.id.highScoreWordsShadow);
            tv.setTextSize(0, fontSize);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            
            tv = (TextView) dialogGameOver_m.findViewById(R.id.highScore);
            timeString = ((BralaVexThread)thread_m).toyHighScore_m[((BralaVexThread)thread_m).currentToyId_m] +"";
            tv.setText(timeString);
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            
            tv = (TextView) dialogGameOver_m.findViewById(R.id.highScoreShadow);
            timeString = ((BralaVexThread)thread_m).toyHighScore_m[((BralaVexThread)thread_m).currentToyId_m] +"";
            tv.setText(timeString);
            tv.setTextSize(0, fontSize);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);

            tv =(TextView) dialogGameOver_m.findViewById(R.id.newHighScore);
            
            // Without a new high score, the text is blanked in both the main and the shadow view.
            if(!((BralaVexThread)thread_m).newHighScore_m)
            {
                tv.setText("");
            }
           
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);
            

            tv = (TextView) dialogGameOver_m.findViewById(R.id.newHighScoreShadow);
            if(!((BralaVexThread)thread_m).newHighScore_m)
            {
                tv.setText("");
            }            
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);
            
            tv =(TextView) dialogGameOver_m.findViewById(R.id.scoreColon);
            
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);
            
            tv = (TextView) dialogGameOver_m.findViewById(R.id.scoreColonShadow);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            tv =(TextView) dialogGameOver_m.findViewById(R.id.highColon);
            
            tv.setTypeface(font_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

            tv = (TextView) dialogGameOver_m.findViewById(R.id.highColonShadow);
            tv.setTypeface(shadowFont_m, Typeface.NORMAL);
            tv.setTextSize(0, fontSize);

             // back to the calendar
             quitButton = (ImageButton) dialogGameOver_m.findViewById(R.id.quitButton);

             outsideButton  = (ImageButton) dialogGameOver_m.findViewById(R.id.outsideButton);

             // play the same toy again
             replayButton = (ImageButton) dialogGameOver_m.findViewById(R.id.replayButton);
             
             dialogGameOver_m.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTop;
             
                 
             // The dialog is shown before the listeners are set; the buttons get them in the lines
             // below.
             dialogGameOver_m.show();
             
	        // Replay clears the static dialog so the next game over can build a new one.
	        replayButton.setOnClickListener(new OnClickListener() 
	        {
	            
	            @Override
	            public void onClick(View v) 
	            {
	                if(dialogGameOver_m != null)
	                {
	                    dialogGameOver_m.dismiss();
	                }
	                dialogGameOver_m = null;
	                // Resumes the loop and restarts the same calendar entry under the lock the loop
	                // draws with, so no frame runs on a half-built level.
	                synchronized (thread_m.surfaceHolder_m) {
	                    // unPause is called before restartPlaying.
	                    thread_m.unPause();
	                    ((BralaVexThread)thread_m).restartPlaying();
	                }
	            }
	        });
	
	        // Quit returns to the calendar; startCalendar takes the surface lock itself.
	        quitButton.setOnClickListener(new OnClickListener() 
	        {
	            
	            @Override
	            public void onClick(View v) 
	            {
	                if(dialogGameOver_m != null)
	                {
	                    dialogGameOver_m.dismiss();
	                }
	                dialogGameOver_m = null;
	                ((BralaVexThread)thread_m).startCalendar();
	            }
	        });
            
            // The outside button acts like quit.
            outsideButton.setOnClickListener(new OnClickListener() 
            {
               
               @Override
               public void onClick(View v) 
               {
                   if(dialogGameOver_m != null)
                   {
                       dialogGameOver_m.dismiss();
                   }
                   dialogGameOver_m = null;
                   ((BralaVexThread)thread_m).startCalendar();
               }
           });

        }
    	
    }
    
    /**
     * Losing focus pauses only a running game; other states are left alone.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		// pause the running game when the window loses focus
		if(!hasWindowFocus && thread_m.state_m == BralaVexThread.STATE_RUNNING) 
    	{
    		// setState maps reason 4 to an empty status text.
    		thread_m.setPause(4);
    	}
	}

	
	// fonts
	Typeface font_m;
    Typeface shadowFont_m;
    
	
    /**
     * Stores the status views and loads both game fonts from assets. The dialogs use these fonts,
     * so this must run before any of them is shown.
     */
    public void setTextView(TextView tv, TextView tvShadow, AssetManager manager)
    {
        this.statusText_m = tv;
        this.shadowStatusText_m = tvShadow;
        font_m = Typeface.createFromAsset(manager, "PierceOblique.ttf");
        shadowFont_m = Typeface.createFromAsset(manager, "PierceObliqueShadow.ttf");
     }
	
    /**
     * Stores the title text view and its shadow in the view's fields.
     */
    public void setTitleView(TextView tv, TextView tvShadow)
    {
        this.titleText_m = tv;
        this.shadowTitleText_m = tvShadow;
     }

	// overriding the abstract method in the parent
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
        // Forwards the new surface size to the thread.
        thread_m.setSurfaceSize(width, height);
    }

    public void displayOptions()
    {
    }

	// this builds the thread - overriding the method provides the thread with a handler
    @Override
    public BralaVexThread buildThread(Context context) 
    {
        // The no-argument Handler binds to the Looper of the thread calling buildThread, so
        // handleMessage runs there. surfaceCreated calls it on the UI thread, which is where the
        // dialogs and text views are changed.
        return new BralaVexThread(getHolder(), context, new Handler() 
        {
            @Override
            public void handleMessage(Message m) 
            {
                // arg1 is the code sent by the thread; codes without a case, such as 6 and 8, are
                // dropped.
                switch(m.arg1) 
                {
                // Code 0: the status text and its shadow get the same text and visibility, then a
                // size of screenMaxY_m × size / 12 pixels.
                case 0:
                {
                    // status text
                    statusText_m.setVisibility(m.getData().getInt("viz"));
                    statusText_m.setText(m.getData().getString("text"));
                    shadowStatusText_m.setVisibility(m.getData().getInt("viz"));
                    shadowStatusText_m.setText(m.getData().getString("text"));
                    // Both fonts are created from assets again on every status message.
                    Typeface type = Typeface.createFromAsset(parent_m.getAssets(),"PierceOblique.ttf");
                    statusText_m.setTypeface(type);
                    
                    type = Typeface.createFromAsset(parent_m.getAssets(),"PierceObliqueShadow.ttf");
                    shadowStatusText_m.setTypeface(type);

                    int size = m.getData().getInt("size");
                    statusText_m.setTextSize(0, thread_m.screenMaxY_m * size / 12);
                    shadowStatusText_m.setTextSize(0, thread_m.screenMaxY_m * size / 12);
                }
                break;
                case MSG_ADS_ON:
                    parent_m.showAds();
                    break;
                case MSG_ADS_OFF:
                    parent_m.hideAds();
                    break;
                // Code 9 comes from reason 8, time up; code 10 comes from reason 7, wrong note.
                case 9:
                    // time up
                    displayGameOver(GAME_OVER_TIME_UP);
                    break;
                case 10:
                    displayGameOver(GAME_OVER_WRONG_NOTE);
                    break;
                // Code 11 shows the locked-door dialog.
                case 11:
                    displayWaitDoor();
                    break;
                // Code 12 carries the day count from showDate.
                case 12:
                {
                    int days = m.getData().getInt("days");
                    displayDaysTil(days);
                }
                break;
                default:
                    break;
                }//switch (m.arg1)
            }//handleMessage
        });
    }


    /**
     * A Java thread can start only once, so a thread that has already run is replaced with a fresh
     * one from buildThread. The new thread is given the saved preferences to restore in doStart
     * and is set paused with the status text visible.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
        // restart thread: a thread that has run can not be started again
        if(thread_m.getState() != Thread.State.NEW)
        {
            // kill entire surface should be new
            thread_m = buildThread(thread_m.context_m);    
            
            // reset thread in this class
            thread_m.preferences_m = parent_m.getPreferences(Context.MODE_PRIVATE);

            statusText_m.setVisibility(View.VISIBLE);
            thread_m.setState(BralaVexThread.STATE_PAUSE);
        }

        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
        thread_m.setThreadRunning(true);
        // setThreadRunning(true) comes first, so the loop condition in run holds from the start.
        thread_m.start();
    }

    /**
     * Stops the loop, silences sound, closes the dialogs and waits for the thread to end before
     * freeing its resources with clear.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {

            // tell the thread to shut down and wait for it to finish
            // this is a clean shutdown
            BralaVexThread gameThread_l = ((BralaVexThread) thread_m);
            
            // The flag ends the loop in run at its next check; a sleeping thread may take up to
            // 400 ms to get there.
            gameThread_l.setThreadRunning(false);
            gameThread_l.soundMgr_m.clear();
            
            
            // get rid of any dialog showing
            dismissAllDialogs();
            
            statusText_m.setVisibility(View.INVISIBLE);
            // Set directly rather than through setState, so no message is posted to the handler.
            thread_m.state_m = BralaVexThread.STATE_PAUSE;
            
            // try not to hang if fails
            long start = System.currentTimeMillis();
            // Waits in one-second joins; an InterruptedException is logged and the wait goes on.
            while (gameThread_l.isAlive())
            {
                try {
                    gameThread_l.join(1000);
                } catch (InterruptedException e) {
                    // we will try it again and again...
                    Log.e("Interrupted Thread", "Join(1000)");
                }
                // After two seconds the thread is interrupted, which breaks its 400 ms sleep, and
                // the join then waits with no limit.
                if((System.currentTimeMillis() - start) > 2000)
                {
                    if(gameThread_l.isAlive())
                    {
                        gameThread_l.interrupt();
                        // try one more time - then give up
                        try {
                            gameThread_l.join();
                        } catch (InterruptedException e) {
                            Log.e("Interrupted Thread", "Join");
                        }
                    }
                }
            }
            // Runs only after the thread is dead, so the loop no longer uses anything that clear
            // releases.
            gameThread_l.clear();
     
    }

}
