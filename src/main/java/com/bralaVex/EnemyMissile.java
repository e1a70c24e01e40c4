/*
 * An Enemy that cycles through GONE, FLYING, FALLING and CRASHING, driven each frame by
 * updatePhysics. From GONE it waits on a timer, then respawns at a random point with full health
 * and a straight climb. While FLYING it turns toward a point at the screen's horizontal centre and
 * the player's mid height, or away from it when not a seeker, and moves along that heading until
 * duration_m runs out, then falls off the bottom. Touching the player changes the score and starts
 * CRASHING, where draw shows the points bitmap for DISPLAY_SCORE_TIME seconds before the enemy
 * returns to GONE.
 */
package com.bralaVex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.Enemy;
import com.telneRix.EnemyData;
import com.telneRix.Player;
import com.telneRix.Projectile;
import com.telneRix.gameThread;

public class EnemyMissile extends Enemy  {
    /**
     * Set on respawn; while true and the sprite is below 70% of maxY, the missile climbs straight
     * up before it steers.
     */
    boolean straightUp_m;
    Toy mainToy_m;
    /**
     * True steers toward the target point and false steers directly away from it; the final value
     * comes from EnemyData.
     */
    boolean seeker_m;
    boolean incScore_m;
    Bitmap pointsBitmap_m;
    /**
     * Heading in degrees, kept in 0..359 after normalising, where 0 moves up and 90 moves right.
     */
    protected int targetRotation_m;
    /**
     * Fall speed in pixels per second during FALLING.
     */
    static final float FALLING_FACTOR=140;
    Point collisionPoint_m;
    /**
     * Seconds of steering left in FLYING; it is refilled from durationTime_m
     * (EnemyData.movement_m) on respawn and when FALLING starts.
     */
    protected float duration_m;
    protected float durationTime_m;
    protected float horizontalSpeedFactor_m=1.5f;
    protected float targetSpeedFactor_m=1.5f;
    /**
     * Turn rate in degrees per second; at 60 fps the step is (int)(100/60) = 1 degree.
     */
    static final float ANGLE_CHANGE_FACTOR=100;
    static final float DISPLAY_SCORE_TIME=0.3f;
    public EnemyMissile( Sprite mainSprite, EnemyData enemyData, Toy mainToy, Bitmap pointsBitmap,
                        boolean seeker, int maxX,int maxY, int difficulty, float scaling) {
        super(mainSprite,enemyData,scaling,true);
        flipped_m = false;
        difficulty_m = difficulty;
        horizontalSpeedFactor_m*=enemyData.speed_m;
        hitFactor_m=100;
        seeker_m = true;
        collisionPoint_m = new Point();
        duration_m = enemyData.movement_m;
        durationTime_m = enemyData.movement_m;
        xOffset_m = enemyData.xPos_m;
        // Starting in GONE makes the first appearance go through updateGone's timer and random
        // draw.
        state_m= EnemyState.GONE;
        mainSprite_m.yPos_m = -mainSprite_m.height_m;
        mainToy_m = mainToy;
        pointsBitmap_m=pointsBitmap;
        int tmp;
        // Picks one of three looping animations at random; updateGone later switches to "norm".
        tmp = random_m.nextInt(3);
        switch(tmp) {
            case 0: mainSprite_m.setCurrentAnimation("object1",true);
                break;
            case 1: mainSprite_m.setCurrentAnimation("object2",true);
                break;
            case 2: mainSprite_m.setCurrentAnimation("object3",true);
                break;
        }
        mainSprite_m.xPos_m = random_m.nextInt(maxX);
        mainSprite_m.yPos_m = random_m.nextInt(maxY);
        seeker_m = enemyData.seeker_m;
        incScore_m = enemyData.incScore_m;
    }
    /**
     * During CRASHING only the points bitmap is drawn at the last position, and diffX is not
     * applied.
     */
    public void draw(Canvas canvas, int diffX, int backgroundX, int screenWidth, Paint paint){
        if (state_m==EnemyState.CRASHING){
                try {
                    canvas.drawBitmap(pointsBitmap_m,mainSprite_m.xPos_m,mainSprite_m.yPos_m,paint);
                } catch (NullPointerException  e) {
                    e.printStackTrace();
                }
            return;
        }
        if (state_m!=EnemyState.GONE){
            // The scroll offset is added to the stored position, so it builds up frame by frame.
            // Then it wraps by one background width: with backgroundX 2000 and width 50, x 1980
            // exceeds 1950 and becomes -20.
            mainSprite_m.xPos_m += diffX;

            if (mainSprite_m.xPos_m>backgroundX-mainSprite_m.width_m)
                mainSprite_m.xPos_m -=backgroundX;
            else
            if (mainSprite_m.xPos_m<(screenWidth -backgroundX))
                mainSprite_m.xPos_m+=backgroundX;

            mainSprite_m.draw(canvas);
        }
    }
    /**
     * Damage is force*20 times the difficulty factor, so force 3 with factor 1.0 takes health from
     * 100 to 40. Below 5 it starts CRASHING and zeroes health, so later calls return false at the
     * first check.
     */
    public boolean hasBeenHit( Point fromPoint, Projectile.ProjectileType projectileType, int width,int force){
        boolean hit=false;
        if (healthBar_m<=0)
            return false;
        if (mainSprite_m.hasBeenHit(fromPoint,projectileType,width)){
            healthBar_m-=force*20* gameThread.difficultyFactor_m[difficulty_m];
            if (healthBar_m<5) {
                setCrashing();
                healthBar_m=0;
            }
            hit = true;
        }

        return hit;
    }
    /**
     * Dispatches on state, then advances the sprite's animation in every state including GONE; the
     * result is false in every case.
     */
    public boolean updatePhysics(double elapsedTime,Bitmap backgroundImage, int backgroundX, int highestPoint,
                               int lowestPoint,int playerX, Player targetPlayer, int maxX, int maxY, SoundMgr soundMgr){
        switch(state_m){
            case FLYING: updateFlying(elapsedTime,targetPlayer,maxX,maxY);
                break;
            case CRASHING:updateCrashing(elapsedTime,targetPlayer,maxX,maxY);
                break;
            case FALLING:updateFalling(elapsedTime,targetPlayer,maxX,maxY);
                break;
            case GONE:updateGone(playerX,maxX,maxY,elapsedTime);
                break;
        }

        mainSprite_m.update(elapsedTime);
        return false;
    }

    /**
     * Reuses movementTmer_m as the score-display countdown, the same timer updateGone uses for
     * respawn.
     */
    public void setCrashing(){
        state_m=EnemyState.CRASHING;
        movementTmer_m=DISPLAY_SCORE_TIME;
    }
    void updateCrashing(double elapsedTime,Player targetPlayer, int maxX, int maxY){
       // After 0.3 s the enemy goes GONE with the timer already below zero, so updateGone's
       // respawn check runs on the next frame.
       movementTmer_m-=elapsedTime;
       if (movementTmer_m<0){
           state_m=EnemyState.GONE;
       }
    }
    void updateFlying(double elapsedTime,Player targetPlayer, int maxX,int maxY){
        float xDir=0;
        float yDir=0;
        float deltaX;
        float deltaY;
        collisionPoint_m = mainSprite_m.getCollisionPoint(0);
        // The climb happens only after a respawn and while below 70% of maxY; once it fails,
        // straightUp_m stays false until the next respawn.
        if ((mainSprite_m.yPos_m>(maxY *0.7))&&straightUp_m){
            deltaY = (float)(speedFactor_m*elapsedTime);
            yDir=-deltaY;

        }
        else {
            straightUp_m = false;


            // The target point is x = maxX/2 at the vertical middle of the player's sprite,
            // measured from collision point 0.
            deltaX = maxX / 2 - collisionPoint_m.x;
            deltaY = targetPlayer.mainSprite_m.yPos_m + targetPlayer.mainSprite_m.height_m / 2 - collisionPoint_m.y;
            // atan2 gives 0 for right and 90 for down, since screen y grows downward; adding 90
            // converts to the sprite's convention of 0 = up, so a target straight right yields 90.
            double theta = (float) Math.atan2(deltaY, deltaX);
            int degrees = (int) Math.toDegrees(theta);
            if (seeker_m) {
                targetRotation_m = (int) Math.toDegrees(theta) + 90;
            } else {
                targetRotation_m = (int) Math.toDegrees(theta) - 90;
            }
            // Normalises for the comparison below: theta -180 minus 90 gives -270, and adding 360
            // gives 90.
            if (targetRotation_m < 0) targetRotation_m += 360;
            int angleChange = (int) (ANGLE_CHANGE_FACTOR * elapsedTime);
            int tmp = mainSprite_m.rotation_m;
            if (tmp < 0) tmp += 360;
            // Turn the shorter way round towards the target angle
            if (tmp > targetRotation_m) {

                // For current 350 and target 10 the gap is 340, which is not under 180, so the
                // positive step is kept and the rotation passes through 360.
                if (tmp - targetRotation_m < 180)
                    angleChange *= -1;
            } else {
                if (targetRotation_m - tmp < 180)
                    ;
                else {
                    angleChange *= -1;
                }
            }
            mainSprite_m.rotate(0, mainSprite_m.rotation_m + angleChange);

            // The step is truncated to whole pixels: speed 100 at 60 fps gives 1.67, so 1 pixel
            // per frame.
            deltaY = (int) (speedFactor_m * elapsedTime);
            yDir = -(float) (deltaY * Math.cos(Math.toRadians(mainSprite_m.rotation_m)));
            xDir = (float) (deltaY * Math.sin(Math.toRadians(mainSprite_m.rotation_m)));
            duration_m -= elapsedTime;
            // When steering time runs out the missile drops into FALLING, and duration_m is
            // refilled for its next flight.
            if (duration_m < 0) {
                state_m = EnemyState.FALLING;
                duration_m = durationTime_m;
            }
        }

        mainSprite_m.xPos_m=mainSprite_m.xPos_m + xDir;
        mainSprite_m.yPos_m+=yDir;


        // Each FLYING step clamps y to 10%..90% of maxY, so maxY 800 keeps y within 80..720;
        // FALLING has no clamp, which lets it leave at the bottom.
        if (mainSprite_m.yPos_m>(int)(maxY *0.9)){
            mainSprite_m.yPos_m = (int)(maxY *0.9);
        }
        else if (mainSprite_m.yPos_m<(int)(maxY *0.1)){
            mainSprite_m.yPos_m = (int)(maxY *0.1);

        }

        // Touching the player raises or lowers the score by incScore_m and shows the points
        // bitmap. targetPlayer must be a Toy, or the cast throws ClassCastException.
        if (targetPlayer.mainSprite_m.hasRectCollided(mainSprite_m)){
            if (incScore_m){
                ((Toy)targetPlayer).incScore();
            }
            else {
                ((Toy)targetPlayer).decScore();
            }
            setCrashing();
        }
    }

    /**
     * True once health is below 5, the same threshold at which hasBeenHit starts a crash.
     */
    public boolean explodes(){
        if (healthBar_m<5){

            return true;
        }
        return false;
    }
    void updateFalling(double elapsedTime,Player target, int maxX, int maxY){
        float deltaY;
        // A 16 ms frame moves it 140 * 0.016 = 2.24 px; passing maxY ends in GONE.
        deltaY = (float)(FALLING_FACTOR*elapsedTime);
        mainSprite_m.yPos_m+=deltaY;
        if (mainSprite_m.yPos_m>maxY){
            state_m=EnemyState.GONE;
        }
    }

    /**
     * The timer only runs while spawns_m is positive or -1, otherwise the enemy stays GONE. When
     * it expires, each check has a 1-in-5 chance to respawn, and otherwise the timer restarts at
     * respawnTime_m.
     */
    public void updateGone(int backgroundX, int maxX, int maxY, double elapsedTime) {
        if (spawns_m>0||spawns_m==-1)
            movementTmer_m -= elapsedTime;
        if (movementTmer_m<=0){
            if( random_m.nextInt(5)==0){
                mainSprite_m.rotation_m = 0;
            mainSprite_m.xPos_m=maxX/2;
            if (random_m.nextInt(2)==0) {
                mainSprite_m.yPos_m=maxY;
            }
            else {
                mainSprite_m.yPos_m=-mainSprite_m.height_m;
            }
            mainSprite_m.setCurrentAnimation("norm",false);
                // These random coordinates replace the centre and edge position set just above, so
                // the missile appears anywhere in 0..maxX-1 by 0..maxY-1.
                mainSprite_m.xPos_m = random_m.nextInt(maxX);
                mainSprite_m.yPos_m = random_m.nextInt(maxY);
            duration_m = durationTime_m;
            // With full health and straightUp_m set, it climbs straight first if it spawned below
            // 70% of maxY.
            healthBar_m=100;

            state_m= EnemyState.FLYING;
                straightUp_m=true;

            }
            else
            movementTmer_m = respawnTime_m;
        }
    }
}
