/*
 * Starts the paid and free programs from their splash activities through GameHost, checks what the
 * started game shows and plays, and cancels a launch with Back. Each start test stores its host in
 * host_m, so GameTest's @After stops its game thread. The cancel test builds each splash activity
 * itself and waits for its thread with GameHost.waitForFinish, without starting a game.
 */
package com.bralaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.common.SoundMgr;
import com.common.Sprite;
import com.ixmeTix.BralaVexActivityFree;
import com.ixmeTix.SplashScreenIxmeTix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Each program started from its splash, and the launch cancelled. */
public class LaunchTest extends GameTest {

    @Test
    public void paidGameStartsOnTheCalendarWithACarol() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.splash_text));
        // assertEquals on the Class checks the paid splash starts BralaVexActivity itself, not a
        // subclass; start resolved the class from the intent the splash started.
        assertEquals(BralaVexActivity.class, host_m.activity_m.getClass());
        BralaVexView.BralaVexThread thread = host_m.thread();
        assertTrue(thread.isAlive());
        assertTrue(thread.showCalendar_m && thread.respondCalendar_m);

        // the six doors stand on the calendar's green, and the total score is drawn top left
        Bitmap frame = host_m.frame();
        // A pixel in row 3 at the top centre is taken as the calendar's background colour; each
        // door centre, its position plus half its size, must differ from it.
        int green = frame.getPixel(ShadowGameSurface.WIDTH / 2, 3);
        for (Sprite door : thread.calendar_m.doors_m) {
            assertNotEquals(green, frame.getPixel((int) door.xPos_m + door.width_m / 2,
                    (int) door.yPos_m + door.height_m / 2));
        }
        assertNotEquals(green, frame.getPixel(10, 10));

        SoundMgr sound = thread.soundMgr_m;
        // The player is private to SoundMgr, so it is read by reflection; launch made every track
        // last 3000 ms.
        MediaPlayer carol = ReflectionHelpers.getField(sound, "mMediaPlayer");
        assertTrue(carol.isPlaying());
    }

    @Test
    public void freeGameShowsItsBannerOnlyWhileALevelPlays() throws Exception {
        host_m = GameHost.start(SplashScreenIxmeTix.class);
        BralaVexActivityFree free = (BralaVexActivityFree) host_m.activity_m;
        TelephonyManager phone = (TelephonyManager) free.getSystemService(Context.TELEPHONY_SERVICE);
        // The tablet banner is expected when the device reports no phone type, the phone banner
        // otherwise.
        int expected = phone.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? R.id.adMobTablet : R.id.adMob;
        assertEquals(free.findViewById(expected), free.adView_m);
        assertTrue(host_m.thread().isAlive());
        assertEquals(View.INVISIBLE, free.adView_m.getVisibility());

        host_m.thread().calendar_m.calendar_m.set(Calendar.YEAR, 2020); // a year whose doors all open
        // The first tap opens door 0, the second starts its level.
        host_m.tapDoor(0);
        host_m.tapDoor(0);
        assertFalse(host_m.thread().respondCalendar_m);
        assertEquals(View.VISIBLE, free.adView_m.getVisibility());

        host_m.tapBack();
        assertTrue(host_m.thread().respondCalendar_m);
        assertEquals(View.INVISIBLE, free.adView_m.getVisibility());
    }

    @Test
    public void backOnEitherSplashCancelsTheLaunch() {
        // A raw Class array, so both splash classes run through the same steps.
        for (Class<? extends Activity> splash : new Class[] {SplashScreenBralaVex.class, SplashScreenIxmeTix.class}) {
            Activity activity = Robolectric.buildActivity(splash).setup().get();
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            GameHost.waitForFinish(activity);
            assertTrue(activity.isFinishing());
            // A cancelled splash must have started no further activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
