/*
 * Checks the level scene three ways: GameData parsing game_data for several screen sizes;
 * TouchToyMgr's pads and buttons hit-tested with synthetic MotionEvents; and a started game driven
 * by GameHost taps to toggle music, go back to the calendar and draw the room's fireplace.
 * GameData.toyData_m is static, so every readXml replaces the table other tests read; the first
 * test ends by reading it again for the game's screen.
 */
package com.bralaVex;

import static com.bralaVex.TouchToyMgr.TOUCH_ACTION;
import static com.bralaVex.TouchToyMgr.TOUCH_BACK;
import static com.bralaVex.TouchToyMgr.TOUCH_DOWN;
import static com.bralaVex.TouchToyMgr.TOUCH_DOWN_RELEASE;
import static com.bralaVex.TouchToyMgr.TOUCH_LEFT;
import static com.bralaVex.TouchToyMgr.TOUCH_MUSIC;
import static com.bralaVex.TouchToyMgr.TOUCH_NONE;
import static com.bralaVex.TouchToyMgr.TOUCH_RIGHT;
import static com.bralaVex.TouchToyMgr.TOUCH_UP;
import static com.bralaVex.TouchToyMgr.TOUCH_UP_RELEASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The level scene: level data from game_data, the touch pads' zones, and the in-level buttons. */
public class LevelSceneTest extends GameTest {

    @Test
    public void gameDataScalesTheLevelForTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // width, height -> stepped horizontal scale, background width
        float[][] screens = {{800, 480, 1.8333334f, 2200}, {1280, 720, 2.3333333f, 2800}, {480, 320, 1f, 1200}};
        for (float[] screen : screens) {
            int height = (int) screen[1];
            // A fresh GameData per screen, so no row reads values left by the one before.
            GameData data = new GameData();
            data.readXml(R.xml.game_data, context, (int) screen[0], height);
            // A delta of 0 demands the exact float.
            assertEquals(screen[2], data.scalingX_m, 0f);
            assertEquals((int) screen[3], data.backgroundWidth_m);
            // The vertical scale is height over 320 and the general one height over 640: a height
            // of 480 gives 1.5 and 0.75.
            assertEquals(height / 320f, data.scalingY_m, 0f);
            assertEquals(height / 640f, data.scaling_m, 0f);
            assertEquals(24, data.numToys_m);
            // the toy table follows the vertical scale, enemies' speeds the stepped horizontal one
            ToyData nutcracker = GameData.toyData_m[0];
            // The scaled sub-offset is the raw one times the vertical scale, truncated toward
            // zero.
            assertEquals((int) (nutcracker.subOffsetYRaw_m * data.scalingY_m), nutcracker.subOffsetY_m);
            ToyData ball = GameData.toyData_m[2];
            // The enemy's speed is checked against the row's expected scale, which the first
            // assertion already matched to scalingX_m.
            assertEquals((int) (ball.enemyData_m[0].speedRaw_m * screen[2]), ball.enemyData_m[0].speed_m);

            LevelData level = data.getLevelData(0);
            assertEquals("room", level.levelName_m);
            assertEquals(R.drawable.floor_wood, level.floorBitmapId_m);
            assertEquals(0xFF3A5A8C, level.wallColorTop_m);
            assertEquals(0xFF1E2E4A, level.wallColorBottom_m);
            // The start position is 100 scaled horizontally and truncated: 800 wide gives (int)
            // 183.33 = 183.
            assertEquals((int) (100 * screen[2]), level.xPosStart_m);
            // the floor line, 300 of a 320 high screen, lies inside the floor strip drawn at the bottom
            assertEquals((int) (300 * height / 320f), level.lowestPoint_m);
            // inJustDecodeBounds fills only outHeight and outWidth and decodes no pixels.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), level.floorBitmapId_m, size);
            // The strip's top is the screen height less the bitmap height scaled vertically; the
            // floor line must lie below that top and above the bottom edge.
            assertTrue(level.lowestPoint_m > height - size.outHeight * data.scalingY_m);
            assertTrue(level.lowestPoint_m < height);
        }
        // the game's own screen again, for the table the other tests share
        new GameData().readXml(R.xml.game_data, context, ShadowGameSurface.WIDTH, ShadowGameSurface.HEIGHT);
    }

    @Test
    public void touchPadsSplitIntoTheirZones() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        TouchToyMgr touch = thread.touchToyMgr_m;
        // The pads are cut for the thread's real screen extent, not the test's listed sizes.
        int w = thread.screenMaxX_m;
        int h = thread.screenMaxY_m;

        // setType recomputes the pad's cut lines for the given bitmap, so the cursor fields are
        // read only after it.
        touch.setType(TouchToyMgr.TouchType.TYPE_ARROW, w, h, thread.touchArrowBitmap_m, thread.bitmapFinger_m);
        // Four cuts make three columns; with the four row cuts, the centre cell lies between both
        // middle pairs and must give TOUCH_ACTION.
        float[] columns = {touch.touchCursorLeft_m, touch.touchCursorLeftMiddle_m, touch.touchCursorRightMiddle_m, w};
        checkZones(touch, columns, new float[] {touch.touchCursorTop_m, touch.touchCursorTopMiddle_m,
                touch.touchCursorBottomMiddle_m, h}, new int[][] {
                {TOUCH_NONE, TOUCH_UP, TOUCH_NONE},
                {TOUCH_LEFT, TOUCH_ACTION, TOUCH_RIGHT},
                {TOUCH_NONE, TOUCH_DOWN, TOUCH_NONE}});
        // the arrow pad reports up and down releases on its middle column
        float middle = (columns[1] + columns[2]) / 2;
        // The same column gives release codes for ACTION_UP: one pixel below the pad's top reports
        // an up release, the screen's last row a down release.
        assertEquals(TOUCH_UP_RELEASE, key(touch, MotionEvent.ACTION_UP, middle, touch.touchCursorTop_m + 1));
        assertEquals(TOUCH_DOWN_RELEASE, key(touch, MotionEvent.ACTION_UP, middle, h - 1));

        // The floor pad has three cuts, so two rows, with down in the middle of its lower row.
        touch.setType(TouchToyMgr.TouchType.TYPE_FLOOR, w, h, thread.touchFloorBitmap_m, thread.bitmapFinger_m);
        checkZones(touch, new float[] {touch.touchCursorLeft_m, touch.touchCursorLeftMiddle_m,
                touch.touchCursorRightMiddle_m, w}, new float[] {touch.touchCursorTop_m, touch.touchCursorTopMiddle_m, h},
                new int[][] {{TOUCH_NONE, TOUCH_UP, TOUCH_NONE}, {TOUCH_LEFT, TOUCH_DOWN, TOUCH_RIGHT}});
        middle = (touch.touchCursorLeftMiddle_m + touch.touchCursorRightMiddle_m) / 2;
        // Unlike the arrow pad, a release on the floor pad's top middle reports nothing.
        assertEquals(TOUCH_NONE, key(touch, MotionEvent.ACTION_UP, middle, touch.touchCursorTop_m + 1));

        touch.setType(TouchToyMgr.TouchType.TYPE_MUSIC, w, h, thread.touchMusicBitmap_m, thread.bitmapFinger_m);
        // Six cuts and one row: five side-by-side cells, from left to down.
        checkZones(touch, new float[] {touch.touchCursorLeft_m, touch.touchCursorLeftMiddle_m, touch.touchCursorMiddle_m,
                touch.touchCursorRightMiddle_m, touch.touchCursorRight_m, w}, new float[] {touch.touchCursorTop_m, h},
                new int[][] {{TOUCH_LEFT, TOUCH_RIGHT, TOUCH_ACTION, TOUCH_UP, TOUCH_DOWN}});

        // the back and music buttons, and the open screen outside them and the pad
        assertEquals(TOUCH_BACK, key(touch, MotionEvent.ACTION_DOWN, touch.xCenterBack_m, touch.yCenterBack_m));
        assertEquals(TOUCH_MUSIC, key(touch, MotionEvent.ACTION_DOWN, touch.xCenterMusic_m, touch.yCenterMusic_m));
        // The screen centre lies outside the pad and both buttons at once.
        assertEquals(TOUCH_NONE, key(touch, MotionEvent.ACTION_DOWN, w / 2f, h / 2f));
    }

    /** Presses the centre of every cell the cuts make and expects that cell's code. */
    private static void checkZones(TouchToyMgr touch, float[] xCuts, float[] yCuts, int[][] expected) {
        // xCuts must hold one more entry than each row has cells, and yCuts one more than there
        // are rows; fewer throws ArrayIndexOutOfBoundsException.
        for (int row = 0; row < expected.length; row++) {
            for (int column = 0; column < expected[row].length; column++) {
                // Each cell is pressed at the midpoint of its neighbouring cuts, away from the
                // borders where rounding could pick the next zone.
                float x = (xCuts[column] + xCuts[column + 1]) / 2;
                float y = (yCuts[row] + yCuts[row + 1]) / 2;
                // The message carries the pad type and point, so a failure names the cell.
                assertEquals(touch.type_m + " at " + x + "," + y, expected[row][column],
                        key(touch, MotionEvent.ACTION_DOWN, x, y));
            }
        }
    }

    private static int key(TouchToyMgr touch, int action, float x, float y) {
        // The event goes straight to getKey, not through the view's onTouchEvent, with event times
        // 0 and no modifier keys.
        return touch.getKey(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void levelButtonsToggleMusicAndGoBackToTheCalendar() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        // A full date, unlike the year-only setting elsewhere, so the shown page is fixed too.
        thread.calendar_m.calendar_m.set(2015, Calendar.DECEMBER, 1);   // a year in which every door opens
        host_m.tapDoor(0);
        host_m.tapDoor(0);
        // The level scene comes only after its load finishes, so this waits rather than asserts.
        host_m.waitUntil("the level's scene", 15000, () -> !thread.showCalendar_m);
        assertFalse(thread.respondCalendar_m);

        TouchToyMgr touch = thread.touchToyMgr_m;
        assertTrue(thread.soundMgr_m.musicOn_m);
        // The picture changes on a later frame than the tap, so the test polls the drawn frame
        // until it shows.
        host_m.waitUntil("the music picture", 15000, () -> showsMusicPicture(touch, true));
        // Each tap on the music button flips musicOn_m before tap returns, as the next assertion
        // checks.
        host_m.tap(touch.xCenterMusic_m, touch.yCenterMusic_m);
        assertFalse(thread.soundMgr_m.musicOn_m);
        host_m.waitUntil("the music picture", 15000, () -> showsMusicPicture(touch, false));
        host_m.tap(touch.xCenterMusic_m, touch.yCenterMusic_m);
        assertTrue(thread.soundMgr_m.musicOn_m);
        host_m.waitUntil("the music picture", 15000, () -> showsMusicPicture(touch, true));

        host_m.tapBack();
        assertTrue(thread.respondCalendar_m);
        assertTrue(thread.showCalendar_m);
    }

    @Test
    public void doorOpenedAgainBeforeTheRoomLoadsPlaysInItAndTheBricksKeepToTheirMortar() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        thread.calendar_m.calendar_m.set(2015, Calendar.DECEMBER, 1);   // a year in which every door opens
        // the room's load waits until the player has gone back and opened the door again
        List<Runnable> loads = new ArrayList<>();
        // Every AsyncTask executed from here on is queued in loads instead of run, keeping the
        // room's load pending through the back tap and the second open.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        host_m.tapDoor(0);
        host_m.tapDoor(0);
        host_m.tapBack();
        host_m.tapDoor(0);
        // Both starts together queued exactly one load.
        assertEquals(1, loads.size());
        // The load runs on the test thread only now, after the door was opened again.
        loads.get(0).run();
        host_m.waitUntil("the level's scene", 15000, () -> !thread.showCalendar_m);

        // a frame's fractional scroll moves each brick with its mortar (each wraps round the room
        // on its own)
        BackgroundBralaVexMgr room = thread.backgroundMgr_m;
        // An off-screen canvas, so these draws leave the game's screen alone.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ShadowGameSurface.WIDTH, ShadowGameSurface.HEIGHT,
                Bitmap.Config.ARGB_8888));
        // The game thread draws each frame holding the holder, so holding it here stops that
        // thread moving the bricks between the readings.
        synchronized (host_m.view().getHolder()) {
            room.reset();
            // The first brick's offset from its fireplace, before and after five frames; only the
            // change counts.
            float left = room.fireplaceBricksLeft_m[0].xPos_m - room.fireplaceLeftXPos_m;
            float right = room.fireplaceBricksRight_m[0].xPos_m - room.fireplaceRightXPos_m;
            for (int frame = 0; frame < 5; frame++) {
                // Each call draws one frame with a fractional scroll of 0.4.
                room.drawFireplaceLeft(canvas, thread.screenMaxX_m, room.floorWidth_m, 0.4f, 0, 16);
                room.drawFireplaceRight(canvas, thread.screenMaxX_m, room.floorWidth_m, 0.4f, 0, 16);
            }
            left -= room.fireplaceBricksLeft_m[0].xPos_m - room.fireplaceLeftXPos_m;
            right -= room.fireplaceBricksRight_m[0].xPos_m - room.fireplaceRightXPos_m;
            // A remainder of 0 by the floor width lets a brick wrap whole rooms yet holds it to
            // its mortar: a change of 0 or of plus or minus floorWidth_m passes, 0.4 fails.
            assertEquals(0, Math.IEEEremainder(left, room.floorWidth_m), 0.001);
            assertEquals(0, Math.IEEEremainder(right, room.floorWidth_m), 0.001);
        }
    }

    /**
     * Whether the last frame's top-left corner shows the given music picture: most of the pixels
     * in which the two pictures differ are that picture's.
     */
    private boolean showsMusicPicture(TouchToyMgr touch, boolean on) {
        Bitmap frame = host_m.frame();
        Bitmap shown = on ? touch.bitmapMusicOn_m : touch.bitmapMusicOff_m;
        Bitmap other = on ? touch.bitmapMusicOff_m : touch.bitmapMusicOn_m;
        int differing = 0;
        int matching = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                int pixel = shown.getPixel(x, y);
                // Only fully opaque pixels, alpha 0xFF read with an unsigned shift, that differ
                // from the other picture are compared.
                if (pixel >>> 24 == 0xFF && pixel != other.getPixel(x, y)) {
                    differing++;
                    // Picture coordinates are offset by the button's draw position to find the
                    // same pixel on screen.
                    if (frame.getPixel(touch.xDrawMusic_m + x, touch.yDrawMusic_m + y) == pixel) {
                        matching++;
                    }
                }
            }
        }
        // More than half must match: 40 differing pixels need 21 matching, and pictures with no
        // differing pixel never count as shown.
        return differing > 0 && matching > differing / 2;
    }
}
