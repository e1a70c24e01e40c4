package com.bralaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.common.Sprite;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Paging the calendar and opening a door, the door rule of AdvCalendar.open and the calendar's touch regions. */
public class CalendarTest extends GameTest {
    private static final int W = ShadowGameSurface.WIDTH;
    private static final int H = ShadowGameSurface.HEIGHT;

    @Test
    public void tappingAClosedDoorOpensItOnThatDaysToyAndASecondTapPlaysIt() throws Exception {
        AdvCalendar cal = startOnPage(7);
        BralaVexView.BralaVexThread thread = host_m.thread();
        Sprite door = cal.doors_m[4]; // day 11
        int toy = toyColour(11);
        assertNotEquals(toy, toyPixel(cal, 4));
        assertFalse(thread.doorIsOpen_m);

        host_m.tapDoor(4);
        assertEquals("opening", door.getCurrentAnimationName());
        assertTrue(cal.doorOpened_m[10] && thread.doorIsOpen_m && thread.respondCalendar_m);
        assertTrue(sounds().wasResourcePlayed(R.raw.door_open));
        host_m.waitUntil("the open door", 20000, () -> door.currentFrame_m == 4);
        for (int look = 0; look < 2; look++) {
            host_m.run(600);
            assertEquals(toy, toyPixel(cal, 4));
        }

        host_m.tapDoor(4);
        assertFalse(thread.respondCalendar_m);
        assertEquals(10, thread.currentToyId_m);
        assertNotNull(thread.toyMain_m);
        host_m.waitUntil("the level's scene", 20000, () -> !thread.showCalendar_m); // loaded and drawn
    }

    @Test
    public void scrollButtonsPageThroughTheCalendar() throws Exception {
        AdvCalendar cal = startOnPage(1);
        int[] order = {1, 7, 13, 19, 19, 13, 7, 1, 1};
        for (int i = 0; i < order.length; i++) {
            if (i > 0) {
                host_m.tap(W - 32, i <= 4 ? H - 32 : 32); // down four times, then up four times
            }
            int page = order[i];
            assertEquals(page, cal.dayStartingDisplay_m);
            assertTrue(host_m.thread().respondCalendar_m);
            for (int d = 0; d < 6; d++) {
                Bitmap tile = cal.numbers_m[d].tileSheet_m;
                Bitmap number = BitmapFactory.decodeResource(resources(), drawable("num_" + (page + d)));
                assertTrue(Bitmap.createScaledBitmap(number, tile.getWidth(), tile.getHeight(), true).sameAs(tile));
                assertFalse(cal.doorOpened_m[page + d - 1]);
            }
            Bitmap frame = host_m.frame();
            int green = frame.getPixel(W / 2, 3);
            assertEquals(page > 1, frame.getPixel(W - 55, 10) != green);
            assertEquals(page < 19, frame.getPixel(W - 55, H - 10) != green);
        }
    }

    @Test
    public void aDoorOpensOnlyOnceItsDecemberDayHasComeIn2014AndAlwaysInOtherYears() throws Exception {
        AdvCalendar cal = startOnPage(1);
        Bitmap bow = BitmapFactory.decodeResource(resources(), R.drawable.bow);
        // year, month, day, door on the first page, whether it opens
        int[][] cases = {
                {2014, Calendar.DECEMBER, 3, 3, 0},
                {2014, Calendar.DECEMBER, 3, 2, 1},
                {2014, Calendar.NOVEMBER, 30, 0, 0},
                {2020, Calendar.MARCH, 1, 5, 1},
        };
        for (int[] c : cases) {
            cal.calendar_m.set(c[0], c[1], c[2]);
            int door = c[3];
            boolean opens = c[4] == 1;
            sounds().clearPlayed();
            int locked = lockedDialogs();
            Bitmap seen = touchDoor(door);
            String when = c[0] + "-" + (c[1] + 1) + "-" + c[2] + " door " + (door + 1);
            assertEquals(when, opens, cal.doorOpened_m[door]);
            assertEquals(when, opens ? "opening" : "closed", cal.doors_m[door].getCurrentAnimationName());
            assertTrue(when, sounds().wasResourcePlayed(opens ? R.raw.door_open : R.raw.no_open));
            assertEquals(when, locked + (opens ? 0 : 1), lockedDialogs());
            // the bow, scaled by W/480, is drawn a third of the way down the door
            Sprite shut = cal.doors_m[door];
            float scale = W / 480f;
            int x = (int) (shut.xPos_m + cal.doorOffset_m * 5 + 9 * scale);
            int y = (int) (shut.yPos_m + shut.height_m / 3 + 30 * scale);
            assertEquals(when, !opens, seen.getPixel(x, y) == bow.getPixel(9, 30));
        }
    }

    @Test
    public void calendarTouchRegions() {
        Context context = RuntimeEnvironment.getApplication();
        TouchCalendarMgr touch = new TouchCalendarMgr();
        touch.init(context, context.getResources(), W, H);
        int half = W / 10;
        for (int d = 0; d < 6; d++) {
            int x = (int) GameHost.doorX(d);
            int y = (int) GameHost.doorY(d);
            for (int[] in : new int[][] {{0, 0}, {1 - half, 1 - half}, {half - 1, half - 1}}) {
                assertEquals(d, touch.checkButton(x + in[0], y + in[1]));
            }
            assertEquals(TouchCalendarMgr.TOUCH_NONE, touch.checkButton(x - half, y));
        }
        for (boolean enabled : new boolean[] {true, false}) {
            touch.scrollUpEnabled_m = enabled;
            touch.scrollDownEnabled_m = enabled;
            assertEquals(enabled ? TouchCalendarMgr.TOUCH_SCROLL_UP : TouchCalendarMgr.TOUCH_NONE,
                    touch.checkButton(W - 32, 32));
            assertEquals(enabled ? TouchCalendarMgr.TOUCH_SCROLL_DOWN : TouchCalendarMgr.TOUCH_NONE,
                    touch.checkButton(W - 32, H - 32));
        }
        for (int[] out : new int[][] {{0, 0}, {10, H - 10}, {W / 2, 10}, {(int) (0.38f * W), H / 2}}) {
            assertEquals(TouchCalendarMgr.TOUCH_NONE, touch.checkButton(out[0], out[1]));
        }
    }

    /** Starts the paid game and shows the given page in a year where every door opens. */
    private AdvCalendar startOnPage(int page) throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        AdvCalendar cal = thread.calendar_m;
        cal.calendar_m.set(2020, Calendar.MARCH, 1);
        synchronized (host_m.view().getHolder()) {
            cal.dateView(page, thread.touchCalendar_m);
        }
        host_m.run(300);
        return cal;
    }

    /** A finger on the door; returns the frame drawn just after, before the UI thread shows any dialog. */
    private Bitmap touchDoor(int door) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        host_m.view().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, GameHost.doorX(door), GameHost.doorY(door), 0));
        Thread.sleep(100);
        Bitmap seen = host_m.frame();
        host_m.run(300);
        return seen;
    }

    private Resources resources() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    private int drawable(String name) {
        return resources().getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The colour of the day's door_toy picture at a point of its plain ground. */
    private int toyColour(int day) {
        BitmapFactory.Options raw = new BitmapFactory.Options();
        raw.inScaled = false;
        return BitmapFactory.decodeResource(resources(), drawable("door_toy_" + day), raw).getPixel(25, 118);
    }

    /** The frame's pixel at that point of the toy picture drawn inside the door. */
    private int toyPixel(AdvCalendar cal, int door) {
        float scale = cal.doors_m[door].width_m / 180f;
        return host_m.frame().getPixel((int) (cal.doors_m[door].xPos_m + cal.doorOffset_m + 25 * scale),
                (int) (cal.doors_m[door].yPos_m + 118 * scale));
    }

    private ShadowSoundPool sounds() {
        SoundPool pool = ReflectionHelpers.getField(host_m.thread().soundMgr_m, "soundPool_m");
        return shadowOf(pool);
    }

    private int lockedDialogs() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.doorWait) != null) {
                n++;
            }
        }
        return n;
    }
}
