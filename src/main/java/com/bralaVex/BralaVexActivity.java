/*
 * Runs the game's full-screen landscape screen. onCreate hides the title bar, sets the fullscreen
 * and keep-screen-on flags and inflates the layout, then init links the game view and its thread,
 * gives the thread the activity's private preferences and records whether the app has launched
 * before. The lifecycle callbacks move the thread between its pause and running states, saving its
 * preferences on pause and restoring sound settings on resume. The back key pauses the thread and
 * opens a menu dialog whose buttons resume play, exit, open store pages, toggle music or sound
 * effects, show credits, or open a second dialog that resets all progress. init fills gameView_m
 * and gameThread_m, and every later callback reads them, so it must run before any of those
 * callbacks.
 */
package com.bralaVex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class BralaVexActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    static final String MY_BANNER_UNIT_ID = "YOUR_BANNER_UNIT_ID";

    // Whether the full version is unlocked
    public static boolean HAS_UNLOCKED = true;

    // Set once init() has run
    public boolean initStarted_m = false;
    /**
     * Taken from the view's getThread in init. promptReset reads its context, so the reset dialog
     * depends on init having run.
     */
    protected BralaVexView.BralaVexThread gameThread_m;
    protected Context context_m;
    public BralaVexView gameView_m;
    public boolean showNextPrompt_m;

    // Prompting restart of application variables
    ImageButton okButton_m, cancelButton_m ;
    /**
     * Both reset dialog buttons set this back to null after dismissing, so a later press cannot
     * dismiss the same dialog again.
     */
    Dialog dialogReset_m;

    // Call to see if first time opening app.
    public boolean startedOnceBefore_m;
    public Bundle testBundle_m;
    /**
     * Set by getDefaultOrientation to the device's natural orientation. The screen is still forced
     * to landscape in init and onResume whatever this holds.
     */
    public int defaultOrientation_m;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Determine the device's default orientation before the view is set
        getDefaultOrientation();

        // The finally only logs. If window setup throws, the exception still propagates and init
        // never runs.
        try {
            // Flags needed to hide title bar, make full screen and keep the screen on
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Must come after requestWindowFeature, because Android throws if a window feature is
            // requested once content has been set.
            setContentView(R.layout.main);
        } finally {
            Log.i("requestWindowFeature"," onCreate");
        }
        // init looks up R.id.game and the text views in the layout inflated above, so it cannot
        // move before setContentView.
        init();
    }

    public void init() {
        Log.i("activity: ","gameView, gameThread");
        gameView_m = (BralaVexView) findViewById(R.id.game);
        // Gives the view a back-reference to this activity.
        gameView_m.parent_m = this;
        gameThread_m = gameView_m.getThread();
        gameView_m.setTitleView((TextView) findViewById(R.id.title_text),
                (TextView) findViewById(R.id.title_shadow_text));

        // The activity keeps the view's context rather than itself, and promptReset later builds
        // its dialog on the thread's context.
        context_m = gameView_m.context_m;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The asset manager is passed along so the view can load its assets for these text views.
        gameView_m.setTextView((TextView) findViewById(R.id.game_text),
                (TextView) findViewById(R.id.shadow_game_text), getAssets());
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The thread keeps the same preferences object that onPause later writes through and
        // onResume replaces.
        gameThread_m.preferences_m = preferences;
        SharedPreferences.Editor editor = preferences.edit();

        // Hardware volume keys then adjust the music stream the game plays on, not the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The flag is read before true is written below. On the first launch this yields false,
        // and on every later launch it yields true.
        startedOnceBefore_m = preferences.getBoolean("startedOnceBefore_m", false);
        initStarted_m = true;
        editor.putBoolean("startedOnceBefore_m", true);

        // commit writes synchronously, so the flag is stored before init returns.
        editor.commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Only the back key is handled here and always reports itself handled. Every other key goes to
     * the superclass, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Alert for backing out
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Pauses the game before the menu appears, so play does not go on behind it.
            gameView_m.getThread().setPause(0);
            // A fresh dialog and fresh listeners are built on every back press. The final local
            // lets the anonymous listeners refer to this dialog.
            final Dialog dialogExit_m = new Dialog(this, 
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            dialogExit_m.setContentView(R.layout.exit);
            // With both touch-outside and back-key cancelling turned off, only the dialog's own
            // buttons can close it.
            dialogExit_m.setCanceledOnTouchOutside(false);
            dialogExit_m.setCancelable(false);

            // Set up drawers and buttons
            // the cancel
            ImageButton cancelButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.cancelButton);

            // the exit
            ImageButton exitButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.exitButton);

            // the TinyCopter app
            ImageButton tinyCopterButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.tinyCopterButton);

            // the no-ads version
            ImageButton noAds = 
                    (ImageButton) dialogExit_m.findViewById(R.id.buttonNoAds);
            // Because isFree returns false, the no-ads button is always given the no_image
            // background, and its listener below returns at once.
            if (! isFree()) noAds.setBackgroundResource(R.drawable.no_image);


            // the reset
            ImageButton resetButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.resetButton);

            // the credits
            ImageButton creditButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.creditButton);

            //the music
            ImageButton musicButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.musicButton);
            // Each toggle's background is chosen from the sound manager's current state when the
            // menu opens, so it shows off when that setting is off.
            if (gameView_m.getThread().soundMgr_m.musicOn_m == false)
                musicButton.setBackgroundResource(R.drawable.button_music_off);

            //the sound
            ImageButton soundButton = 
                    (ImageButton) dialogExit_m.findViewById(R.id.soundButton);

            if (gameView_m.getThread().soundMgr_m.soundEffectsOn_m == false)  
                soundButton.setBackgroundResource(R.drawable.button_sound_off);

            // Listeners
            // Cancel listener //
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //cancel button listener
                    //not closing the app
                    //also we paused the game, so unpause

                    gameView_m.getThread().unPause();
                    // Dismissal is checked and any exception ignored, so a tap on a dialog that is
                    // already closing cannot crash the activity.
                    if( dialogExit_m != null){
                        if( dialogExit_m.isShowing()){
                            try{
                                dialogExit_m.dismiss();
                            }catch (Exception e){
                                // Nothing to do;
                            }
                        }
                    }
                }
            });


            // Reset levels listener
            resetButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The reset prompt opens before this menu is dismissed. The thread stays
                    // paused until one of the reset dialog's buttons sets it running.
                    promptReset();
                    if( dialogExit_m != null){
                        if( dialogExit_m.isShowing()){
                            try{
                                dialogExit_m.dismiss();
                            }catch (Exception e){
                                // Nothing to do;
                            }
                        }
                    }
                }
            });

            // OK, so the exiting...
            // Listener for app exit
            exitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The exit order is: release sounds, turn off the close animation, pause, stop
                    // the thread's loop, dismiss, then finish the activity.
                    gameView_m.getThread().soundMgr_m.clear();
                    dialogExit_m.getWindow().getAttributes().windowAnimations = R.style.noAnimation;
                    gameView_m.getThread().state_m = BralaVexView.BralaVexThread.STATE_PAUSE;
                    gameView_m.getThread().setThreadRunning(false);
                    if( dialogExit_m != null){
                        if( dialogExit_m.isShowing()){
                            try{
                                dialogExit_m.dismiss();
                            }catch (Exception e){
                                // Nothing to do;
                            }
                        }
                    }
                    finish();
                }
            });

            // Listener to launch the TinyCopter app
            tinyCopterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gameView_m.getThread().soundMgr_m.clear();
                    gameView_m.getThread().state_m = BralaVexView.BralaVexThread.STATE_PAUSE;
                    gameView_m.getThread().setThreadRunning(false);
                    if( dialogExit_m != null){
                        if( dialogExit_m.isShowing()){
                            try{
                                dialogExit_m.dismiss();
                            }catch (Exception e){
                                // Nothing to do;
                            }
                        }
                    }
                    // Tries the store app's scheme first. If no activity handles it, the same page
                    // opens through the store's web address.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, 
                                Uri.parse("market://details?id=com.tinyCopter")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, 
                                Uri.parse("http://play.google.com/store/apps/details?id=com.tinyCopter")));
                    }

                    finish();
                }
            });

            // Listener to open this app's store page (free version only)
            noAds.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Since isFree returns false, this listener does nothing when tapped.
                    if (isFree() == false)  return;
                    gameView_m.getThread().soundMgr_m.clear();
                    gameView_m.getThread().state_m = BralaVexView.BralaVexThread.STATE_PAUSE;
                    gameView_m.getThread().setThreadRunning(false);
                    if( dialogExit_m != null){
                        if( dialogExit_m.isShowing()){
                            try{
                                dialogExit_m.dismiss();
                            }catch (Exception e){
                                // Nothing to do;
                            }
                        }
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, 
                                Uri.parse("market://details?id=com.bralaVex")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, 
                                Uri.parse("http://play.google.com/store/apps/details?id=com.bralaVex")));
                    }

                    finish();
                }
            });

            // Soundtrack listener
            musicButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Unlike the other buttons, music and sound dismiss without the isShowing
                    // check or exception guard, then flip the setting and unpause.
                    if(dialogExit_m != null)   dialogExit_m.dismiss();
                    gameView_m.getThread().soundMgr_m.setMusic(!gameView_m.getThread().soundMgr_m.musicOn_m );
                    gameView_m.getThread().unPause();
                }
            });

            // these are the sound effects listener
            soundButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if( dialogExit_m != null){
                        dialogExit_m.dismiss();
                    }
                    // Sound effects are toggled by flipping the manager's field directly, while
                    // music goes through setMusic.
                    gameView_m.getThread().soundMgr_m.soundEffectsOn_m =!gameView_m.getThread().soundMgr_m.soundEffectsOn_m;
                    gameView_m.getThread().unPause();
                }
            });

            // Shows the credits
            creditButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The credits show while the menu dialog stays open, and the game stays
                    // paused.
                    gameView_m.displayCredits();
                }
            });

            // The open animation is set just before show. Exit swaps in noAnimation before
            // dismissing, so closing on exit is not animated.
            dialogExit_m.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogExit_m.show();
        }else{
            handled = super.onKeyDown(keyCode, msg);
        }
        return handled;
    }

    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);

        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));

            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Compares rotation with the reported orientation. For example, a phone held upright gives
     * ROTATION_0 with portrait, which means natural portrait. A tablet gives ROTATION_0 with
     * landscape, or ROTATION_90 with portrait, both of which mean natural landscape.
     */
    @SuppressLint("NewApi")
    private void getDefaultOrientation(){
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration config = getResources().getConfiguration();
        int rotation = window.getDefaultDisplay().getRotation();

        if (((rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ||
                ((rotation == Surface.ROTATION_90 ||
                rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT))
        {
            defaultOrientation_m = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else {
            defaultOrientation_m = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {

    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Sets the paused state after the superclass call, then has the thread write its own settings
     * into a fresh editor and commits them at once. Whatever the thread saves is then stored even
     * if the process is killed in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        gameView_m.getThread().state_m = BralaVexView.BralaVexThread.STATE_PAUSE;
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        gameView_m.getThread().savePreferences(editor);
        editor.commit();
    }


    @Override
    protected void onResume() {
        // onResume also runs after onCreate, so the running state and sound preferences are
        // applied on first start too, not only after a pause.
        super.onResume();
        // important to keep it in landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        gameView_m.getThread().state_m = BralaVexView.BralaVexThread.STATE_RUNNING;
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // The preferences are handed to the thread again, replacing the object set in init.
        gameView_m.getThread().preferences_m = prefs;
        // The null check skips restoring when the thread has no sound manager. The raw resource
        // passed along is the music track the manager restores with.
        if( gameView_m.getThread().soundMgr_m != null)
            gameView_m.getThread().soundMgr_m.restorePreferences(prefs, R.raw.we_wish_you);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Each time the activity stops, it calls hideAds, whose body is empty.
        hideAds();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // init runs again before the superclass restores view state, rebinding the view and thread
        // fields. The second pass rewrites the first-launch flag, so startedOnceBefore_m reads
        // true after a restore.
        this.init();
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //Reset prompt
    public void promptReset(){
        // The dialog is built on the game thread's context, which gameThread_m gets in init.
        Context mContext = gameThread_m.context_m;
        dialogReset_m = new Dialog(mContext, 
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Window features are requested before setContentView on this dialog too, for the same
        // reason as in onCreate.
        dialogReset_m.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReset_m.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogReset_m.setCancelable(false);
        dialogReset_m.setContentView(R.layout.yes_no);
        // Fills the screen so the translucent theme covers the whole game behind it.
        dialogReset_m.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.FILL_PARENT);

        // Set a custom font
        Typeface font = Typeface.createFromAsset(getAssets(), 
                "PierceOblique.ttf");


        TextView text = (TextView) dialogReset_m.findViewById(R.id.resetTitle);
        text.setText(R.string.reset_all);
        text.setTypeface(font,Typeface.NORMAL);
        // confirm
        okButton_m = (ImageButton) dialogReset_m.findViewById(R.id.okButton);

        // cancel
        cancelButton_m = (ImageButton) dialogReset_m.findViewById(R.id.cancelButton);

        //listener for ok button
        okButton_m.setOnClickListener(new View.OnClickListener() {
            // Confirm dismisses the dialog, has the thread reset all progress, and sets the game
            // running again.
            public void onClick(View v) {
                if( dialogReset_m != null)
                    dialogReset_m.dismiss();
                dialogReset_m = null;

                // Reset
                gameView_m.getThread().resetAll();

                getPreferences(MODE_PRIVATE);
                gameView_m.getThread().setState(BralaVexView.BralaVexThread.STATE_RUNNING);
            }
        });


        //listener for cancel button
        cancelButton_m.setOnClickListener(new View.OnClickListener() {
            // Cancel does the same as confirm except resetAll, so either choice ends with the game
            // running.
            public void onClick(View v) {
                if (dialogReset_m != null)
                    dialogReset_m.dismiss();
                dialogReset_m = null;
                getPreferences(MODE_PRIVATE);
                gameView_m.getThread().setState(BralaVexView.BralaVexThread.STATE_RUNNING); 
            }
        });
        // The reset dialog uses its own open animation style, set before show.
        dialogReset_m.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTop;

        dialogReset_m.show();
    }

    // Ad hooks, stubbed out.
    public void showAds(){
    }

    public void hideAds(){
    }
    
    /**
     * Always false, so the no-ads button is blanked and its listener returns without acting.
     */
    public boolean isFree(){
        return false;
    }
}
