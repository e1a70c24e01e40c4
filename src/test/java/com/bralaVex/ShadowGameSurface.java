package com.bralaVex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the display: Robolectric's SurfaceView holder gives no canvas, so this one draws
 * each frame on a bitmap of the screen's size.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;

    private final ScreenHolder holder_m = new ScreenHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder_m;
    }

    public static class ScreenHolder extends FakeSurfaceHolder {
        public final Bitmap screen_m = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(screen_m);
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }
    }
}
