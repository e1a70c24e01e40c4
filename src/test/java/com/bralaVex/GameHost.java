package com.bralaVex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part of a start: launches a splash activity, lets its thread run out, starts the
 * game activity from the intent the splash started, and gives the game a screen.
 */
public class GameHost {
    public final Activity splash_m;
    public ActivityController<? extends BralaVexActivity> controller_m;
    public BralaVexActivity activity_m;

    private GameHost(Activity splash) {
        splash_m = splash;
    }

    /** Starts the splash and waits until its thread has finished it. */
    public static GameHost launch(Class<? extends Activity> splashClass) {
        // the host's media player plays every track it is given, for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        GameHost host = new GameHost(Robolectric.buildActivity(splashClass).setup().get());
        waitForFinish(host.splash_m);
        return host;
    }

    /** Waits, with the main looper going, until the splash's thread has run out. */
    public static void waitForFinish(Activity splash) {
        Thread splashThread = ReflectionHelpers.getField(splash, "splashThread_m");
        while (splashThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
    }

    /** Starts the program from its splash and shows the game on a landscape screen. */
    @SuppressWarnings("unchecked")
    public static GameHost start(Class<? extends Activity> splashClass) throws Exception {
        GameHost host = launch(splashClass);
        Intent next = shadowOf(host.splash_m).getNextStartedActivity();
        Class<? extends BralaVexActivity> game =
                (Class<? extends BralaVexActivity>) Class.forName(next.getComponent().getClassName());
        host.controller_m = Robolectric.buildActivity(game, next).setup();
        host.activity_m = host.controller_m.get();
        host.showSurface();
        AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(host.thread(), "calendarImageLoadTask_m");
        host.waitUntil("the calendar's art", 20000, () -> load.getStatus() == AsyncTask.Status.FINISHED);
        host.run(300);
        return host;
    }

    public BralaVexView view() {
        return activity_m.gameView_m;
    }

    public BralaVexView.BralaVexThread thread() {
        return view().getThread();
    }

    public Bitmap screen() {
        return ((ShadowGameSurface.ScreenHolder) view().getHolder()).screen_m;
    }

    /** Creates the surface as the display would, which starts the game thread. */
    public void showSurface() {
        view().surfaceCreated(view().getHolder());
        view().surfaceChanged(view().getHolder(), PixelFormat.RGBA_8888,
                ShadowGameSurface.WIDTH, ShadowGameSurface.HEIGHT);
    }

    /** Keeps the main looper going for the given time while the game thread runs. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** A finger's tap on the game's screen, delivered as the view gets it. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        if (view().onTouchEvent(down)) {
            view().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        run(300);
    }

    /** Keeps the main looper going until the condition holds; fails after the given time. */
    public void waitUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " in " + millis + " ms");
            }
            run(20);
        }
    }

    /** The centre of the touch square of the door at the given place of the page (0..5). */
    public static float doorX(int door) {
        return ShadowGameSurface.WIDTH * (0.26f + 0.24f * (door % 3));
    }

    public static float doorY(int door) {
        return ShadowGameSurface.HEIGHT * (door < 3 ? 0.39f : 0.78f);
    }

    /** Taps the door at the given place of the page (0..5), at the centre of its touch square. */
    public void tapDoor(int door) {
        tap(doorX(door), doorY(door));
    }

    /** Taps a level's bottom-left back button. */
    public void tapBack() {
        TouchToyMgr touch = thread().touchToyMgr_m;
        tap(touch.xCenterBack_m, touch.yCenterBack_m);
    }

    /** Destroys the surface as the display does, which stops the game thread. */
    public void stop() {
        if (activity_m != null && thread().isAlive()) {
            view().surfaceDestroyed(view().getHolder());
        }
    }

    /** A copy of the last whole frame: the game thread draws each frame holding the holder. */
    public Bitmap frame() {
        synchronized (view().getHolder()) {
            return screen().copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public void writeScreen(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
