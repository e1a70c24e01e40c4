package com.bralaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.common.SoundMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Progress kept across starts, Home and back, pause on focus loss. */
public class LifecycleTest extends GameTest {

    @Test
    public void doorsScoresMusicAndSoundSurviveANewStart() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        int day = openFirstDoorOfPage(thread);

        // play that day until its time runs out: the game records the best score
        host_m.tapDoor(0);
        synchronized (thread.surfaceHolder_m) {
            thread.toyScore_m = 1234;
            thread.levelTimeSec_m = 0;
        }
        host_m.waitUntil("the game over", 10000, () -> BralaVexView.dialogGameOver_m != null);
        int best = thread.toyHighScore_m[day - 1];
        assertTrue(best > 0);
        BralaVexView.quitButton.performClick();

        // music and sound off from the exit dialog
        for (int button : new int[] {R.id.musicButton, R.id.soundButton}) {
            host_m.activity_m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }

        // Android ends the activity, the program is started again
        host_m.controller_m.pause();
        host_m.stop();
        host_m.controller_m.stop().destroy();
        host_m = GameHost.start(SplashScreenBralaVex.class);

        thread = host_m.thread();
        assertTrue(thread.calendar_m.doorOpened_m[day - 1]);
        assertEquals(best, thread.toyHighScore_m[day - 1]);
        int shown = 0;
        for (int digit : thread.totalDigitScore_m) {
            shown = shown * 10 + digit;
        }
        assertEquals(best, shown);
        SoundMgr sound = thread.soundMgr_m;
        assertFalse(sound.musicOn_m);
        assertFalse(sound.soundEffectsOn_m);
        assertNull(ReflectionHelpers.getField(sound, "mMediaPlayer"));
    }

    @Test
    public void afterHomeANewGameThreadCarriesOnWithTheOpenedDoor() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread before = host_m.thread();
        int day = openFirstDoorOfPage(before);

        // Home: the activity pauses and stops, the surface goes
        host_m.controller_m.pause();
        host_m.stop();
        host_m.controller_m.stop();
        assertFalse(before.isAlive());

        // back: the activity resumes and the surface comes again
        host_m.screen().eraseColor(0);
        host_m.controller_m.restart().resume();
        host_m.showSurface();

        BralaVexView.BralaVexThread after = host_m.thread();
        assertNotSame(before, after);
        assertTrue(after.isAlive());
        host_m.waitUntil("a drawn frame", 10000, () -> host_m.frame().getPixel(ShadowGameSurface.WIDTH / 2, 3) != 0);
        assertTrue(after.calendar_m.doorOpened_m[day - 1]);
    }

    @Test
    public void losingFocusPausesAndATouchResumes() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        assertEquals(BralaVexView.BralaVexThread.STATE_RUNNING, thread.state_m);

        // twice: the first touch of a thread also resumes through okStart_m, later ones only unpause
        for (int i = 0; i < 2; i++) {
            host_m.controller_m.windowFocusChanged(false);
            host_m.run(100);
            assertEquals(BralaVexView.BralaVexThread.STATE_PAUSE, thread.state_m);

            // a touch on the calendar away from the doors and buttons
            host_m.tap(ShadowGameSurface.WIDTH / 2, 8);
            assertEquals(BralaVexView.BralaVexThread.STATE_RUNNING, thread.state_m);
        }
    }

    /** Opens door 0 of the shown page, in a year where every door opens; returns its day. */
    private int openFirstDoorOfPage(BralaVexView.BralaVexThread thread) {
        thread.calendar_m.calendar_m.set(Calendar.YEAR, 2015);
        int day = thread.calendar_m.dayStartingDisplay_m;
        host_m.tapDoor(0);
        assertTrue(thread.calendar_m.doorOpened_m[day - 1]);
        return day;
    }

}
