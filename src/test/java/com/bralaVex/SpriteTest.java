package com.bralaVex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.common.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sprite.loadSprite on real toy sprites: what their XML declares, scaled by the factor passed. */
@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    @Test
    public void loadSpriteScalesTheAnimationsRectsAndPointsOfTheXml() {
        Context context = RuntimeEnvironment.getApplication();

        // the blimp: 312x150 sheet and frames, a pivot at (156,75), its gun at the front end
        Sprite blimp = new Sprite(R.drawable.sprite_blimp, R.xml.sprite_blimp, 0.5f, 800, context);
        assertEquals(156, blimp.tileSheet_m.getWidth());
        assertEquals(156, blimp.width_m);
        assertEquals(75, blimp.height_m);
        blimp.xPos_m = 100;
        blimp.yPos_m = 50;
        blimp.setCurrentAnimation("norm_left", false);
        assertEquals(new Rect(100, 50, 256, 125), blimp.getRect());
        assertEquals(new Point(78, 37), blimp.rotationPoint_m[0]);
        assertEquals(new Point(256, 87), blimp.getFirePoint());
        blimp.setCurrentAnimation("norm_right", false);
        blimp.setCurrentAnimation("no_such_animation", false);
        assertEquals("norm_right", blimp.getCurrentAnimationName());
        assertEquals(new Point(100, 87), blimp.getFirePoint());
        // the gun turns with the sprite about its pivot: a quarter turn puts it below the pivot
        blimp.setCurrentAnimation("norm_left", false);
        blimp.rotate(0, 90);
        assertEquals(new Point(178, 165), blimp.getFirePoint());
        // a sprite cut from a sheet already loaded keeps the frame widths of its XML
        assertEquals(156, new Sprite(blimp.tileSheet_m, R.xml.sprite_blimp, 0.5f, 800, context).widthAnimation_m[1]);
        assertEquals(156, new Sprite(blimp.tileSheet_m, R.xml.sprite_blimp, 0.5f, 800, 480, context).widthAnimation_m[1]);

        // the gingerbread's legs: 80x90 frames, three floor contacts, the gun above the head
        Sprite legs = new Sprite(R.drawable.sprite_gingerbread_legs, R.xml.sprite_gingerbread_legs, 2f, 800, context);
        assertEquals(160, legs.width_m);
        assertEquals(180, legs.height_m);
        legs.setCurrentAnimation("jump_right", false);
        assertEquals(new Rect(0, 0, 160, 180), legs.getRect());
        assertEquals(new Point(120, 180), legs.getCollisionPoint(0));
        assertEquals(new Point(80, 180), legs.getCollisionPoint(1));
        assertEquals(new Point(40, 180), legs.getCollisionPoint(2));
        // the fourth point is the pivot, (0,0) in a sprite without a rotationpoint
        assertEquals(new Point(0, 0), legs.getCollisionPoint(3));
        assertEquals(new Point(48, -296), legs.getFirePoint());
    }
}
