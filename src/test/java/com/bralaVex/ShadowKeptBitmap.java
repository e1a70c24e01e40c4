package com.bralaVex;

import android.graphics.Bitmap;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Stands in for the device's bitmap memory: a recycled bitmap is marked recycled but its pixels
 * are left to the garbage collector, so the game thread's draw of a sheet that the UI thread
 * swaps (Sprite.setNewTile) can not touch freed memory and take the whole host down.
 */
@Implements(value = Bitmap.class, minSdk = Build.VERSION_CODES.O, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ShadowKeptBitmap extends ShadowNativeBitmap {
    @Implementation(minSdk = Build.VERSION_CODES.Q)
    protected static void nativeRecycle(long nativeBitmap) {
    }
}
