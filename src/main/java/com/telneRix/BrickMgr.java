/*
 * Manages a fixed set of bricks laid over a horizontally scrolling background. The constructor
 * decodes and scales three brick bitmaps, gives each brick position one of them at random and
 * records the bounding extents of the layout. Each frame, draw or drawMotion shifts every live
 * brick by the scroll increment, wraps it around the background width and refreshes its collision
 * rectangles, which hasBeenHit and hasCollided then test. A brick's rectangles only get horizontal
 * bounds once a draw call finds it on screen. Which bricks still exist is saved to and restored
 * from SharedPreferences under per-index keys.
 */
package com.telneRix;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class BrickMgr {
    Paint paint_m = new Paint();

    /**
     * One brick: its bitmap, its x and y, and two collision bands whose vertical extent is fixed
     * at construction.
     */
    private class Brick {
        public Bitmap bitmapBrick_m;
        int xPos_m, yPos_m;
        int width_m;
        /**
         * Frame index used by drawMotion and the step added to it after each frame; together they
         * bounce the index 0, 1, 2, 1, 0, 1, and so on.
         */
        int bitmapSeq_m = 0;
        int bitmapSeqDir_m = 1;

        Rect collisionRect_m;
        Rect largeCollisionRect_m;

        public boolean exists_m;

        Brick(Point point, Bitmap newBrick) {
            bitmapBrick_m = newBrick;
            xPos_m = point.x;
            yPos_m = point.y;
            width_m = newBrick.getWidth();
            // The small band is half the bitmap width tall and the large band twice that truncated
            // half, both starting at the brick's y; width 7 gives heights 3 and 6. Left and right
            // stay 0 until draw sets them, so neither rect contains any point before then.
            int radius_m = width_m / 2;

            collisionRect_m = new Rect(0, point.y, 0,
                    point.y + radius_m);
            largeCollisionRect_m = new Rect(0, point.y, 0,
                    point.y + radius_m * 2);

            exists_m = true;
        }

        void draw(Canvas canvas, Bitmap[] arrayBitmap, Paint paint, int xIncrement, int backgroundWidth, int screenWidth) {
            // Add a wrapping feature, in case we are still around when our background image
            // wraps itself...
            xPos_m += xIncrement;
            // Wraps by one background width at either edge: with background 2000, brick width 50
            // and screen 800, x 1960 exceeds 1950 and becomes -40, and x -1250 is below -1200 and
            // becomes 750.
            if (xPos_m > (backgroundWidth - width_m)) {
                xPos_m -= backgroundWidth;
            } else {
                if (xPos_m < (screenWidth - backgroundWidth)) {
                    xPos_m += backgroundWidth;
                }
            }

            // Only bricks overlapping the screen, from one brick width left of 0 up to
            // screenWidth, are drawn and get their rectangles moved, so an off-screen brick keeps
            // the rectangles from its last visible frame.
            if ((xPos_m >= -width_m) && (xPos_m <= screenWidth)) {
                if (arrayBitmap == null) {
                    canvas.drawBitmap(bitmapBrick_m, xPos_m, yPos_m, null);
                } else {
                    // Cycle back and forth through the brick bitmaps
                    canvas.drawBitmap(arrayBitmap[bitmapSeq_m], xPos_m, yPos_m, null);
                    // Reversing at 2 and at 0 keeps the index inside the three-entry bitmap array
                    // that drawMotion passes.
                    if (bitmapSeq_m >= 2) {
                        bitmapSeqDir_m = -1;
                    } else {
                        if (bitmapSeq_m <= 0) {
                            bitmapSeqDir_m = 1;
                        }
                    }
                    bitmapSeq_m += bitmapSeqDir_m;
                }

                // The rectangles are placed one xIncrement ahead of where the bitmap was just
                // drawn; the large one reaches a full brick width past each side, so it spans
                // three widths.
                collisionRect_m.left = xPos_m + xIncrement;
                collisionRect_m.right = xPos_m + width_m + xIncrement;
                largeCollisionRect_m.left = xPos_m + xIncrement - width_m;
                largeCollisionRect_m.right = xPos_m + width_m + xIncrement + width_m;
            }
        }
    }

    Brick bricks_m[];
    Bitmap bitmapBricks_m[];
    public final static int MAX_BRICK_TYPES = 3;
    int maxBricks_m;
    int brickWidth_m;
    int farLeft_m;
    int farRight_m;
    int highPoint_m;
    int lowPoint_m;

    public BrickMgr(int nBricks, int[] brickImages, Point[] brickPoints, float scaling,
                    Resources res, Random random) {
        paint_m.setStyle(Paint.Style.FILL);

        maxBricks_m = nBricks;
        // The extents start at opposite extremes so the first brick sets every one of them.
        farLeft_m = 0xffff;
        farRight_m = 0;
        highPoint_m = 0xffff;
        lowPoint_m = 0;

        // Get the brick bitmap
        bitmapBricks_m = new Bitmap[MAX_BRICK_TYPES];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, the bitmap decodes at its stored pixel size and outWidth/outHeight
        // report that size, which is then multiplied by scaling and truncated: 64 at 1.5 gives 96,
        // 65 at 0.7 gives 45.
        options.inScaled = false;

        int bitmapWidth = 0, bitmapHeight = 0;
        // brickImages needs at least MAX_BRICK_TYPES entries; after the loop bitmapWidth and
        // bitmapHeight hold the last type's size, and the extents below use that size for every
        // brick.
        for (int i = 0; i < MAX_BRICK_TYPES; i++) {
            // get the bitmap sub sprites
            bitmapBricks_m[i] = BitmapFactory.decodeResource(res, brickImages[i], options);

            // scale bitmap to device screen resolution...
            bitmapWidth = (int) (options.outWidth * scaling);
            bitmapHeight = (int) (options.outHeight * scaling);

            bitmapBricks_m[i] = Bitmap.createScaledBitmap(bitmapBricks_m[i], bitmapWidth, bitmapHeight, true);
        }

        // Create some initial bricks...
        bricks_m = new Brick[maxBricks_m];
        // brickPoints needs at least nBricks entries; bricks of the same type share one Bitmap
        // object.
        for (int i = 0; i < maxBricks_m; i++) {
            int brickType = random.nextInt(MAX_BRICK_TYPES);    // Pick a random brick

            bricks_m[i] = new Brick(brickPoints[i], bitmapBricks_m[brickType]);

            // Watch for the farthest left brick
            if (brickPoints[i].x < farLeft_m) {
                farLeft_m = brickPoints[i].x;
            }

            if ((brickPoints[i].x + bitmapWidth) > farRight_m) {
                farRight_m = brickPoints[i].x + bitmapWidth;
            }

            // Now watch for the top or bottom of the bricks
            if ((brickPoints[i].y + bitmapHeight) > lowPoint_m) {
                lowPoint_m = brickPoints[i].y + bitmapHeight;
            }

            if (brickPoints[i].y < highPoint_m) {
                highPoint_m = brickPoints[i].y;
            }
        }
    }

    /**
     * Removes at most one brick per call: the first existing brick in index order whose small
     * rectangle, or large one when includeVicinity is true, contains the point is marked gone and
     * true is returned.
     */
    public boolean hasBeenHit(Point point, boolean includeVicinity) {
        boolean found = false;
        for (int i = 0; i < maxBricks_m; i++) {
            if (true == bricks_m[i].exists_m) {
                if (true == includeVicinity) {
                    if (true == bricks_m[i].largeCollisionRect_m.contains(point.x, point.y)) {
                        bricks_m[i].exists_m = false;
                        found = true;
                        break;
                    }
                } else {
                    if (true == bricks_m[i].collisionRect_m.contains(point.x, point.y)) {
                        bricks_m[i].exists_m = false;
                        found = true;
                        break;
                    }
                }
            }
        }

        return (found);
    }

    /**
     * Draws each live brick with its own bitmap after moving it by xIncrement; xScreenMax is the
     * background width used for wrapping.
     */
    public void draw(final Canvas canvas, int xIncrement, int xScreenMax, int screenWidth) {
        for (int i = 0; i < maxBricks_m; i++) {
            if (bricks_m[i].exists_m) {
                bricks_m[i].draw(canvas, null, paint_m, xIncrement, xScreenMax, screenWidth);
            }
        }
    }

    /**
     * Same as draw, but each brick cycles through all three brick bitmaps instead of its own, so
     * bricks animate while this is called.
     */
    public void drawMotion(final Canvas canvas, int xIncrement, int xScreenMax, int screenWidth) {
        for (int i = 0; i < maxBricks_m; i++) {
            if (bricks_m[i].exists_m) {
                bricks_m[i].draw(canvas, bitmapBricks_m, paint_m, xIncrement, xScreenMax, screenWidth);
            }
        }
    }

    /**
     * Tests the rectangle against each live brick's small collision rectangle without removing
     * anything, stopping at the first overlap.
     */
    public boolean hasCollided(Rect p) {
        boolean itHasCollided = false;
        for (int i = 0; i < maxBricks_m; i++) {
            if (bricks_m[i].exists_m) {
                boolean collided = Rect.intersects(bricks_m[i].collisionRect_m, p);
                if (collided) {
                    itHasCollided = true;
                    break;
                }
            }
        }
        return (itHasCollided);
    }

    /**
     * A missing key reads as false, so a brick with no saved entry starts gone; the keys follow
     * brick indexes, so the brick count must match the one in use when saving.
     */
    public void restorePreferences(SharedPreferences prefs) {
        for (int i = 0; i < maxBricks_m; i++) {
            bricks_m[i].exists_m = prefs.getBoolean("BrickMgr.brick" + i, false);
        }
    }

    /**
     * Drops the manager's references to the three shared bitmaps; each brick still holds its own,
     * while drawMotion reads this array.
     */
    public void clear() {
        for (int i = 0; i < MAX_BRICK_TYPES; i++) {
            bitmapBricks_m[i] = null;
        }
    }

    public void savePreferences(final SharedPreferences.Editor editor) {
        for (int i = 0; i < maxBricks_m; i++) {
            editor.putBoolean("BrickMgr.brick" + i, bricks_m[i].exists_m);
        }
    }

}
