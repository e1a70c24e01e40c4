/*
 * Represents an enemy as a Player subclass whose settings are copied from an EnemyData and whose
 * life stage is tracked by EnemyState. The setFlying, setCrashing and setCrashed methods pick the
 * left- or right-facing animation from flipped_m and set the matching state, while hasBeenHit
 * lowers health and switches to crash animations below set thresholds. Both draw overloads skip an
 * enemy in the GONE state, which is also the starting state, so nothing appears until the state
 * changes. A CRASHED enemy is shifted by the scroll increment on each draw so it stays fixed to
 * the terrain.
 */
package com.telneRix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import com.common.SoundMgr;
import com.common.Sprite;

import java.util.Random;

public class Enemy extends Player {
    /**
     * FLYING, DRIVING, CRASHING and CRASHED are set or tested by methods here; GONE hides the
     * enemy from draw.
     */
    public enum EnemyState {
        FLYING, CRASHING, CRASHED, DRIVING, SINKING, FALLING, GONE,
    }

    public int difficulty_m;
    /**
     * Starts at SPEED_FACTOR but the constructor overwrites it with EnemyData.speed_m.
     */
    protected int speedFactor_m = SPEED_FACTOR;
    public int type_m;
    public int detectRange_m;
    public int fireRate_m = 0;

    /**
     * Stored as if facing right; getLastXIncrement negates it for a flipped enemy.
     */
    public float lastXIncrement_m;   // The last increment in the X direction...
    /**
     * Damage per hit before hasBeenHit divides it by one plus difficulty_m.
     */
    protected int hitFactor_m;
    protected int spawns_m;
    public boolean invulnerable_m = false;
    protected float respawnTime_m;
    protected float scaling_m;
    public float offsetY_m;  // The offset to the top of screen area we used...
    protected int xPos_m, yPos_m, minX_m, maxX_m, minY_m, maxY_m;
    public int cargoOffsetX_m;
    public int cargoOffsetY_m;

    public Random random_m;
    protected Point firePoint_m;
    protected double minFireAngle_m;
    protected double maxFireAngle_m;

    public boolean moveToTarget_m = false;
    public boolean targetFire_m = false;

    public float moveTimer_m = 0.0f;
    public float shotTimer_m = 0.0f;
    /**
     * Enemies start GONE, so draw ignores them until the state is changed.
     */
    public EnemyState state_m = EnemyState.GONE;

    // ======================================================================

    protected static final float SHOOT_WAIT_STANDARD = 2.0f;
    protected static final float CHANGE_DIRECTION_TIME = 1.0f;
    public float movementTmer_m = CHANGE_DIRECTION_TIME;
    protected static final int MAX_ANGLE = 40;
    public float xOffset_m = 0.0f;

    protected static final float RESPAWN_TIME = 0.1f;
    protected static final int SPEED_FACTOR = 100;

    protected static final int CRASH_ROTATE_FACTOR = 45;
    protected static final int CRASH_ROTATE_LOW_FACTOR = 25;

    /**
     * Copies the non-Raw EnemyData fields for position, bounds, detect range and speed, not the
     * Raw ones; the starting animation is chosen from the flipped argument before flipped_m is
     * assigned.
     */
    public Enemy(Sprite enemySprite, EnemyData data, float scaling, boolean flipped) {
        this.type_m = data.type_m;
        mainSprite_m = enemySprite;
        random_m = new Random();
        if (flipped) {
            mainSprite_m.setCurrentAnimation("norm_left", true);
        } else {
            mainSprite_m.setCurrentAnimation("norm_right", true);
        }

        flipped_m = flipped;

        // Extract key class fields from the enemy data sent along...
        fireRate_m = data.fireRate_m;
        detectRange_m = data.detectRange_m;
        invulnerable_m = data.invulnerable_m;
        speedFactor_m = data.speed_m;
        spawns_m = data.spawns_m;
        // EnemyData holds milliseconds, so 1500 becomes 1.5f seconds here.
        respawnTime_m = data.respawnTime_m / 1000.0f;  // Convert to seconds
        scaling_m = scaling;
        minX_m = data.minX_m;
        maxX_m = data.maxX_m;
        minY_m = data.minY_m;
        maxY_m = data.maxY_m;
        xPos_m = data.xPos_m;
        yPos_m = data.yPos_m;
        cargoOffsetX_m = data.cargoOffsetX_m;
        cargoOffsetY_m = data.cargoOffsetY_m;

        healthBar_m = MAX_HEALTH;
    }

    /**
     * Only refills health to MAX_HEALTH; the data argument is not read, and state, position and
     * facing stay as they were.
     */
    public void reset(EnemyData data) {
        healthBar_m = MAX_HEALTH;
    }

    @Override
    public float getLastXIncrement() {
        // Mirrors the stored increment for a left-facing enemy: a lastXIncrement_m of 3.0 returns
        // -3.0 when flipped_m is true.
        float retVal = 0.0f;
        if (flipped_m) {
            retVal = -lastXIncrement_m;
        } else {
            retVal = lastXIncrement_m;
        }
        return (retVal);
    }

    /**
     * Each state setter picks the _left or _right variant of its animation from flipped_m, so the
     * sprite keeps facing the same way through the change.
     */
    public void setCrashing() {
        if (flipped_m) {
            mainSprite_m.setCurrentAnimation("crashing_left", true);
        } else {
            mainSprite_m.setCurrentAnimation("crashing_right", true);
        }
        state_m = EnemyState.CRASHING;
    }

    public void setCrashed() {
        if (flipped_m) {
            mainSprite_m.setCurrentAnimation("crashed_left", true);
        } else {
            mainSprite_m.setCurrentAnimation("crashed_right", true);
        }
        state_m = EnemyState.CRASHED;
    }

    public void setFlying() {
        if (flipped_m) {
            mainSprite_m.setCurrentAnimation("norm_left", true);
        } else {
            mainSprite_m.setCurrentAnimation("norm_right", true);
        }
        state_m = EnemyState.FLYING;
    }


    public boolean isFlying() {
        return (EnemyState.FLYING == state_m);
    }

    public boolean isDriving() {
        return (EnemyState.DRIVING == state_m);
    }

    /**
     * True for both crash stages, so callers can treat a falling wreck and a landed one alike.
     */
    public boolean isCrash() {
        return ((EnemyState.CRASHED == state_m) || (EnemyState.CRASHING == state_m));
    }

    @Override
    public boolean hasBeenHit(Point hotPoint, Projectile.ProjectileType projType, int extraHitPower, int scaleFactor) {
        boolean bCrash = false;
        if ((healthBar_m > 0 && (false == invulnerable_m))) {
            boolean bHit = mainSprite_m.hasBeenHit(hotPoint, projType, extraHitPower);
            if (bHit) {
                healthBar_m -= (hitFactor_m / (1 + difficulty_m));
                // At 1 or less the crashed animation is shown and the state becomes CRASHING; from
                // 2 to 50 only the animation changes to crashing and the state stays as it was; 51
                // or more returns false.
                if (healthBar_m <= 1) {
                    // We are fully crashed
                    if (flipped_m) {
                        mainSprite_m.setCurrentAnimation("crashed_left", true);
                    } else {
                        mainSprite_m.setCurrentAnimation("crashed_right", true);
                    }
                    state_m = EnemyState.CRASHING;
                    bCrash = true;
                } else if (healthBar_m < 51) {
                    // We are crashing
                    if (flipped_m) {
                        mainSprite_m.setCurrentAnimation("crashing_left", true);
                    } else {
                        mainSprite_m.setCurrentAnimation("crashing_right", true);
                    }

                    bCrash = true;
                }
            }
        }

        return (bCrash);
    }

    public boolean updatePhysics(double elapsedTime, Bitmap backgroundImage, int xIncrement,
                                 int yIncrement, int screenWidth, Player player,
                                 int canvasHeight, int yGround, SoundMgr soundMgr) {
        Log.e("Need to Implement", "");
        return (false);
    }

    public boolean updatePhysics(double elapsedTime, Bitmap backgroundImage, int backgroundX, int highestPoint,
                                 int lowestPoint, int playerX, Player targetPlayer, int maxX, int maxY,
                                 SoundMgr soundMgr) {
        Log.e("Need to Implement", "");
        return (false);
    }

    public boolean updatePhysics(double elapsedTime, BackgroundMgr background, int xIncrement,
                                 int yIncrement, int screenWidth, Player player,
                                 int canvasHeight, int yGround, float targetAlt, SoundMgr soundMgr) {
        Log.e("Need to Implement", "");
        return (false);
    }

    /**
     * Draws unless GONE, shifting a CRASHED enemy by xIncrement first so it scrolls with the
     * ground.
     */
    public void draw(final Canvas canvas, int xIncrement, int yIncrement, int screenWidth, Paint paint) {
        if (EnemyState.GONE != state_m) {
            if (EnemyState.CRASHED == state_m) {
                // A crashed enemy moves with the terrain...
                mainSprite_m.xPos_m += xIncrement;
            }

            mainSprite_m.draw(canvas);
        }
    }

    /**
     * Same as the other draw, but also records yOffset in offsetY_m, which only happens while the
     * enemy is not GONE.
     */
    public void draw(final Canvas canvas, int xIncrement, int yIncrement, float yOffset, int screenWidth, Paint paint) {
        if (EnemyState.GONE != state_m) {
            if (EnemyState.CRASHED == state_m) {
                // A crashed enemy moves with the terrain...
                mainSprite_m.xPos_m += xIncrement;
            }

            mainSprite_m.draw(canvas);
            offsetY_m = yOffset;
        }
    }

    // Instance state implementation

    public void saveInstanceState(Bundle bundle) {

    }

    public void restoreInstanceState(Bundle bundle) {

    }
}
