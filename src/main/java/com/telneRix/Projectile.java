/*
 * A Projectile is a reusable slot. fire resets it, sets position, velocity, size and force by
 * type, and marks exists_m true. updatePosOnAngle advances it by velocity times elapsed time and
 * clears exists_m once it leaves the bounds. setExplode switches it to showing the explosion
 * sprite. draw renders it and stores the vertical offset that the next updatePosOnAngle uses.
 */
package com.telneRix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.common.Sprite;

/**
 * This class contains all attributes and methods
 * neccessary to display a single projectile in the game
 */

public class Projectile{

 /**
  * TYPE_TRANQUIL takes the same size and force as TYPE_BULLET in fire.
  */
 public enum ProjectileType{TYPE_BULLET, TYPE_BOMB, TYPE_MISSILE, TYPE_TRANQUIL, TYPE_OTHER};

 public static final int BULLET_SIZE = 2, BOMB_SIZE = 4;
 public static final int BULLET_SPEED = 300;
 public static final int BOMB_SPEED = 100;
 /**
  * (int)(300 * 0.6f) evaluates to 180.
  */
 public static final int MISSILE_SPEED = (int) (BULLET_SPEED * 0.6f);

 public static final int BULLET_FORCE = 1, BOMB_FORCE = 3, MISSILE_FORCE = 3;

 static final int EXPLOSION_COUNTER = 6;

 public boolean exists_m = false;
 public float pointX_m, pointY_m;
 public Point point_m;
 public int rotation_m = 0;
 public ProjectileType type_m;
 public int explosionCounter_m = 0;

 float xIncrement_m = 0, yIncrement_m = 0;
 float yOffset_m;

 /**
  * These per-type values are overwritten by each fire call according to the projectile type.
  */
 int size_m = BULLET_SIZE;
 int bulletSpeed_m = BULLET_SPEED;
 int bombSpeed_m = BOMB_SPEED;
 int missileSpeed_m = Projectile.MISSILE_SPEED;
 int force_m = BULLET_FORCE;

 Bitmap bitmap_m, bitmapTranquil_m;
 Sprite explosion_m;
 float scalingX_m, scalingY_m;
 Paint paint_m;


 /**
  * The bitmap is not known here; it arrives with each fire(Bitmap, ...) call.
  */
 public Projectile(float scalingX, float scalingY,  Sprite explosion, int screenMaxX, Context context)
  {
     explosion_m = explosion;
     scalingX_m = scalingX;
     scalingY_m = scalingY;
     paint_m = new Paint();
     point_m = new Point();
     yOffset_m = 0;
  }


 /**
  * Bombs ignore incrementY and start falling at bombSpeed_m (100). Missiles take size 4 and force
  * 3, and other types keep the given increments.
  */
 public void fire(Bitmap bitmap, int xPos, int yPos, float incrementX, float incrementY,
   int rotation, ProjectileType type)
  {
     explosionCounter_m = 0;
     bitmap_m = bitmap;
     type_m = type;

     pointX_m = xPos;
     pointY_m = yPos;

     point_m.set((int)pointX_m, (int)pointY_m);

     xIncrement_m = incrementX;
     yIncrement_m = incrementY;


     switch(type)
     {
      case TYPE_BULLET:
      case TYPE_TRANQUIL:
       size_m = BULLET_SIZE;
       force_m = BULLET_FORCE;
       break;
      case TYPE_BOMB:
       size_m = BOMB_SIZE;
       yIncrement_m = bombSpeed_m;
       xIncrement_m = incrementX;
       force_m = BOMB_FORCE;
       break;
      case TYPE_MISSILE:
       size_m = BOMB_SIZE;
       bulletSpeed_m = missileSpeed_m;
       force_m = MISSILE_FORCE;
       break;
      default:
       break;
     }

     this.rotation_m = rotation;
     exists_m = true;
  }


 /**
  * The bullet branch sets only rotation, size and force, leaving position and velocity from the
  * previous shot. Other types spawn at the player's bottom centre with the player's x increment
  * cut to an int.
  */
 public void fire(Player player, int speed, ProjectileType type)
  {
     explosionCounter_m = 0;
     type_m = type;

     if(type == ProjectileType.TYPE_BULLET){

      rotation_m = player.mainSprite_m.rotation_m;

      if(player.flipped_m)
       rotation_m += 180;

      size_m = BULLET_SIZE;
      force_m = BULLET_FORCE;

     }
   else{
    pointX_m = player.mainSprite_m.xPos_m + (player.mainSprite_m.width_m / 2);
    pointY_m = player.mainSprite_m.yPos_m + player.mainSprite_m.height_m;

    point_m.x = (int)pointX_m;
    point_m.y = (int)pointY_m;

    xIncrement_m = (int) player.getLastXIncrement();
    yIncrement_m = bombSpeed_m;

    size_m = BOMB_SIZE;
    force_m = BOMB_FORCE;
   }

     exists_m = true;
  }


 /**
  * Bombs are exempt from the horizontal bounds check. Every type is removed when its offset y
  * leaves 0..minHeight, using the yOffset_m from the last draw.
  */
 public void updatePosOnAngle(double elapsedTime, int screenMaxX, int minHeight)
  {
     if(explosionCounter_m > 0){
   explosion_m.update(elapsedTime);
   if(explosionCounter_m == 1)
    exists_m = false;
     }
     else{

    pointX_m += xIncrement_m * elapsedTime;
    if(type_m == Projectile.ProjectileType.TYPE_BOMB){
     // bombs accelerate while falling
     yIncrement_m *= 1.05f;
    }
    pointY_m += yIncrement_m * elapsedTime;

    point_m.x = (int)pointX_m;
    point_m.y = (int)(pointY_m + yOffset_m);

     }
     if(type_m != ProjectileType.TYPE_BOMB)
     {
      if(pointX_m > screenMaxX || pointX_m < 0)
       exists_m = false;
     }
     if(pointY_m + yOffset_m >  minHeight || pointY_m + yOffset_m < 0)
     {
      exists_m = false;
     }
  }

 /**
  * Centres the explosion sprite on the projectile's current point.
  */
 public void setExplode(){
  explosionCounter_m = EXPLOSION_COUNTER;
  explosion_m.setCurrentAnimation("med_explosion", true);
  explosion_m.xPos_m = pointX_m - (explosion_m.width_m / 2);
  explosion_m.yPos_m = pointY_m - (explosion_m.height_m / 2);
 }

 public void draw(Canvas canvas, float xIncrement, float yOffset)
  {
     yOffset_m = yOffset;
     if(explosionCounter_m > 0){
   explosion_m.draw(canvas);
     }
     else{
    // Each draw subtracts the scroll amount from pointX_m, so the projectile keeps its place in
    // the scrolling world.
    pointX_m -= xIncrement;
    point_m.x = (int) pointX_m;
    point_m.y = (int) (pointY_m + yOffset_m);
    canvas.drawBitmap(bitmap_m, pointX_m, point_m.y, null);
     }
  }
}
