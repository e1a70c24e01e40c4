package com.bralaVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.SoundMgr;
import com.common.Sprite;
import com.ixmeTix.SplashScreenIxmeTix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The exit menu, the days until Christmas, the game-over dialog and the way back. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final List<GameHost> hosts_m = new ArrayList<>();

    @After
    public void tearDown() {
        for (GameHost host : hosts_m) {
            host.stop();
        }
    }

    private GameHost start(Class<? extends Activity> splash) throws Exception {
        GameHost host = GameHost.start(splash);
        hosts_m.add(host);
        return host;
    }

    private static Dialog back(GameHost host) {
        host.activity_m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(100);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(GameHost host, Dialog dialog, int button) {
        assertTrue(dialog.findViewById(button).performClick());
        host.run(200);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shows(Dialog dialog, int button, int picture) {
        View view = dialog.findViewById(button);
        Bitmap art = ((BitmapDrawable) view.getContext().getDrawable(picture)).getBitmap();
        return ((BitmapDrawable) view.getBackground()).getBitmap().sameAs(art);
    }

    @Test
    public void backPausesIntoTheExitMenuWhoseButtonsResumeAndToggleMusicAndSound() throws Exception {
        GameHost host = start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host.thread();
        SoundMgr sound = thread.soundMgr_m;
        assertEquals(4, thread.state_m);
        Dialog exit = back(host);
        assertTrue(exit.isShowing());
        assertEquals(2, thread.state_m);
        click(host, exit, R.id.cancelButton);
        assertFalse(exit.isShowing());
        assertEquals(4, thread.state_m);

        // each click turns its setting off, then on again; the menu shows the off pictures while off
        for (boolean on : new boolean[] {false, true}) {
            click(host, exit = back(host), R.id.musicButton);
            assertFalse(exit.isShowing());
            assertEquals(4, thread.state_m);
            click(host, exit = back(host), R.id.soundButton);
            assertFalse(exit.isShowing());
            assertEquals(4, thread.state_m);
            assertEquals(on, sound.musicOn_m);
            assertEquals(on, sound.soundEffectsOn_m);
            exit = back(host);
            assertTrue(shows(exit, R.id.musicButton, on ? R.drawable.button_music_on : R.drawable.button_music_off));
            assertTrue(shows(exit, R.id.soundButton, on ? R.drawable.button_sound_on : R.drawable.button_sound_off));
            click(host, exit, R.id.cancelButton);
        }
    }

    @Test
    public void exitMenuShowsCreditsAndResetClearsDoorsAndBestScoresWhenConfirmed() throws Exception {
        GameHost host = start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host.thread();
        AdvCalendar calendar = thread.calendar_m;
        calendar.calendar_m.set(2020, Calendar.DECEMBER, 24); // a date on which every door opens
        host.tapDoor(0);
        host.tapDoor(5);
        int day = calendar.dayStartingDisplay_m - 1;
        thread.toyHighScore_m[day] = 500;
        thread.toyHighScore_m[day + 5] = 70;
        thread.updateCalendarScore(); // as the calendar does when it is shown again
        assertTrue(calendar.doorOpened_m[day] && calendar.doorOpened_m[day + 5]);
        int[] total = {0, 0, 0, 0, 5, 7, 0};
        assertArrayEquals(total, thread.totalDigitScore_m);

        Dialog exit = back(host);
        click(host, exit, R.id.creditButton);
        Dialog credits = ShadowDialog.getLatestDialog();
        assertNotSame(exit, credits);
        assertTrue(credits.isShowing() && exit.isShowing());
        assertEquals("Credits", text(credits, R.id.credits));
        assertEquals(2, thread.state_m);
        click(host, credits, R.id.okButton);
        assertFalse(credits.isShowing());
        assertTrue(exit.isShowing());

        boolean[] doors = calendar.doorOpened_m.clone();
        int[] best = thread.toyHighScore_m.clone();
        for (int answer : new int[] {R.id.cancelButton, R.id.okButton}) {
            click(host, exit, R.id.resetButton);
            assertFalse(exit.isShowing());
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(host.activity_m.getString(R.string.reset_all), text(prompt, R.id.resetTitle));
            click(host, prompt, answer);
            assertFalse(prompt.isShowing());
            assertEquals(4, thread.state_m);
            if (answer == R.id.okButton) {
                doors = new boolean[24];
                best = new int[24];
                total = new int[7];
            }
            assertArrayEquals(doors, calendar.doorOpened_m);
            assertArrayEquals(best, thread.toyHighScore_m);
            assertArrayEquals(total, thread.totalDigitScore_m);
            exit = back(host);
        }
    }

    @Test
    public void quitFinishesAndTheStoreButtonsOpenTheirPagesInTheFreeProgramOnly() throws Exception {
        GameHost paid = start(SplashScreenBralaVex.class);
        Dialog exit = back(paid);
        assertTrue(shows(exit, R.id.buttonNoAds, R.drawable.no_image));
        click(paid, exit, R.id.buttonNoAds);
        assertTrue(exit.isShowing());
        assertFalse(paid.activity_m.isFinishing());
        assertNull(shadowOf(paid.activity_m).getNextStartedActivity());
        click(paid, exit, R.id.exitButton);
        assertFalse(exit.isShowing());
        assertTrue(paid.activity_m.isFinishing());
        paid.waitUntil("the stopped game", 30000, () -> !paid.thread().isAlive());

        int[] buttons = {R.id.tinyCopterButton, R.id.buttonNoAds};
        String[] pages = {"market://details?id=com.tinyCopter", "market://details?id=com.bralaVex"};
        for (int i = 0; i < 2; i++) {
            GameHost free = start(SplashScreenIxmeTix.class);
            exit = back(free);
            assertTrue(shows(exit, R.id.buttonNoAds, R.drawable.button_no_ads));
            click(free, exit, buttons[i]);
            Intent store = shadowOf(free.activity_m).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(pages[i], store.getDataString());
            assertTrue(free.activity_m.isFinishing());
        }
    }

    @Test
    public void daysTilDialogCountsTheDaysToChristmasAndCloses() throws Exception {
        GameHost host = start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host.thread();
        // the start showed today's dialog if today asks for one; its 2 s are over once the start's
        // title time (3 clock units, about 4 s from the same moment) has run out
        host.waitUntil("the title's end", 30000, () -> ReflectionHelpers.<Double>getField(thread, "titleTimer_m") < 0);

        Object[][] dates = {
            {Calendar.DECEMBER, 24, "Only 1 day until Christmas!"},
            {Calendar.DECEMBER, 3, "Only 22 days until Christmas!"},
            {Calendar.NOVEMBER, 20, "Only 35 days until Christmas!"},
            {Calendar.DECEMBER, 25, null},
        };
        for (Object[] date : dates) {
            Dialog before = ShadowDialog.getLatestDialog();
            thread.dateCalendar_m.set(2020, (Integer) date[0], (Integer) date[1]);
            thread.showDate(true);
            host.run(200);
            Dialog days = ShadowDialog.getLatestDialog();
            if (date[2] == null) {
                assertSame(before, days);
                continue;
            }
            assertNotSame(before, days);
            assertEquals(date[2], text(days, R.id.daysTil));
            assertEquals(date[2], text(days, R.id.daysTilShadow));
            if (date == dates[0]) {
                assertTrue(days.isShowing());
                click(host, days, R.id.elf_days);
                assertFalse(days.isShowing());
            } else {
                // the others close by the 2 s timer (an earlier dialog's timer may come first)
                host.waitUntil("the closed dialog", 30000, () -> !days.isShowing());
            }
        }
    }

    /** Makes the level's clock run out (it counts down levelTimeSec_m) and returns the dialog. */
    private static Dialog timeUp(GameHost host) throws InterruptedException {
        BralaVexView.BralaVexThread thread = host.thread();
        assertFalse(thread.gameOver_m || thread.respondCalendar_m);
        Object frame = host.view().getHolder();
        synchronized (frame) {
            thread.levelTimeSec_m = 0.05f;
        }
        long end = System.currentTimeMillis() + 30000;
        while (!thread.gameOver_m) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        synchronized (frame) {
            // setGameOver has also recorded the best before the main looper builds the dialog
        }
        host.run(300);
        assertEquals(2, thread.state_m);
        return ShadowDialog.getLatestDialog();
    }

    private static void assertGameOver(Dialog over, int score, int best, boolean beaten) {
        assertTrue(over.isShowing());
        assertEquals("Time is up!", text(over, R.id.gameOver));
        assertEquals(score + "", text(over, R.id.score));
        assertEquals(best + "", text(over, R.id.highScore));
        assertEquals(beaten ? "New high score!" : "", text(over, R.id.newHighScore));
    }

    /** Pixels in the calendar's score colour where it writes the door's best under the door. */
    private static int bestInk(GameHost host, int door) {
        AdvCalendar calendar = host.thread().calendar_m;
        Sprite sprite = calendar.doors_m[door];
        Bitmap frame = host.frame();
        int x = (int) sprite.xPos_m + calendar.textOffsetX_m;
        int baseline = (int) sprite.yPos_m + sprite.height_m + calendar.textOffsetY_m;
        int ink = 0;
        for (int y = baseline - (int) calendar.textPaint_m.getTextSize(); y <= baseline; y++) {
            for (int i = 0; i < 100; i++) {
                ink += frame.getPixel(x + i, y) == calendar.textPaint_m.getColor() ? 1 : 0;
            }
        }
        return ink;
    }

    private static void assertBackOnTheCalendar(GameHost host, int[] total) {
        BralaVexView.BralaVexThread thread = host.thread();
        assertTrue(thread.showCalendar_m && thread.respondCalendar_m);
        assertArrayEquals(total, thread.totalDigitScore_m);
        host.run(1000);
        assertTrue(bestInk(host, 0) > 0);
        assertEquals(0, bestInk(host, 1));
    }

    @Test
    public void gameOverShowsTheScoresThenReplaysTheDayOrReturnsToTheCalendar() throws Exception {
        GameHost host = start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host.thread();
        TouchCalendarMgr touch = thread.touchCalendar_m;
        thread.calendar_m.calendar_m.set(2020, Calendar.DECEMBER, 24); // a date on which every door opens
        while (thread.calendar_m.dayStartingDisplay_m > 1) {
            host.tap(touch.xScrollUpCenter_m, touch.yScrollUpCenter_m);
        }
        host.tapDoor(0);
        assertEquals(0, bestInk(host, 0));
        host.tapDoor(0); // day 1: snowflakes to avoid, the score starts at 1000

        Dialog over = timeUp(host);
        int score = thread.toyScore_m;
        assertTrue(score > 0);
        assertGameOver(over, score, score, true);
        click(host, over, R.id.replayButton);
        assertFalse(over.isShowing());
        assertEquals(0, thread.currentToyId_m);
        assertEquals(4, thread.state_m);
        assertTrue(thread.respondPlaying_m && !thread.gameOver_m && !thread.respondCalendar_m);

        thread.toyHighScore_m[0] = 5000; // a best this play cannot beat
        thread.toyHighScore_m[5] = 20;
        over = timeUp(host);
        assertGameOver(over, thread.toyScore_m, 5000, false);
        click(host, over, R.id.quitButton);
        assertFalse(over.isShowing());
        assertBackOnTheCalendar(host, new int[] {0, 0, 0, 5, 0, 2, 0});

        host.tapDoor(0);
        over = timeUp(host);
        click(host, over, R.id.outsideButton);
        assertFalse(over.isShowing());
        assertBackOnTheCalendar(host, new int[] {0, 0, 0, 5, 0, 2, 0});
    }
}
