/*
 * Holds the settings for one kind of enemy, filled either field by field after the no-argument
 * constructor or all at once through the long constructor. Positions, bounds, offsets, movement,
 * detect range and speed arrive in Raw fields, while Enemy's constructor reads the matching
 * non-Raw fields such as xPos_m, minX_m, speed_m and detectRange_m. Those non-Raw fields therefore
 * need values before an Enemy is built from this object. The type constants are the values type_m
 * takes.
 */
package com.telneRix;

public class EnemyData {
    /**
     * Non-Raw offsets that neither constructor sets; the long constructor fills only the Raw
     * counterparts.
     */
    public int subOffsetX_m;
    public int subOffsetY_m;
    public int miscOffsetX_m;
    public int miscOffsetY_m;

    // Game Enemy Type Definitions
    public static final int ENEMY_TYPE_FIGHTER = 0;
    public static final int ENEMY_TYPE_LAND = 1;
    public static final int ENEMY_TYPE_AIR_TRANSPORT = 2;
    public static final int ENEMY_TYPE_HELI = 3;
    public static final int ENEMY_TYPE_BOAT = 4;
    public static final int ENEMY_TYPE_FIGHTER_AUTOGYRO = 5;
    public static final int ENEMY_TYPE_ANTI_AIRCRAFT = 6;
    public static final int ENEMY_TYPE_MISSLE = 7;

    public int type_m;
    public int count_m;
    public int fireRate_m;          // Fire rate for guns and missiles
    public int minFireAngle_m;      // Set the min fire angle
    public int maxFireAngle_m;      // Set the max fire angle
    public float gunLength_m;
    public int gunColor_m;          // Specify the firing weapon color
    public boolean firesTranquil_m = true;
    public boolean smoothTargetting_m = false;
    public int extraHitPower_m;
    public int speed_m;             // Flight speed
    public int bitmapResourceId_m;
    public int xmlResourceId_m;
    public int subBitmapResourceId_m;
    public int subXmlResourceId_m;
    public int subOffsetXRaw_m;
    public int subOffsetYRaw_m;
    public int miscBitmapResourceId_m;
    public int miscXmlResourceId_m;
    public int miscOffsetXRaw_m;
    public int miscOffsetYRaw_m;
    public boolean hasFalling_m;    // Does this enemy fall after being hit
    public int miscCount_m;
    public boolean hasFlipped_m;    // Flip bitmap on direction changes
    public boolean invulnerable_m;
    /**
     * Milliseconds; Enemy divides this by 1000 to get seconds.
     */
    public int respawnTime_m;
    public int spawns_m;    // How many times does this enemy spawn during a level
    /**
     * The non-Raw positions and bounds default to 0 and neither constructor sets them; Enemy
     * copies these, not the Raw ones.
     */
    public int xPos_m = 0;
    public int yPos_m = 0;
    public int minY_m = 0;
    public int maxY_m = 0;
    public int minX_m = 0;
    public int maxX_m = 0;
    /**
     * Raw positions and bounds exactly as passed to the long constructor.
     */
    public int xPosRaw_m = 0;
    public int yPosRaw_m = 0;
    public int minYRaw_m = 0;
    public int maxYRaw_m = 0;
    public int minXRaw_m = 0;
    public int maxXRaw_m = 0;
    public float movement_m = 0;
    public float movementRaw_m = 0;
    public int detectRangeRaw_m;
    public int detectRange_m;
    public boolean moveToTarget_m;
    public boolean targetFire_m;
    public boolean flipped_m;
    public int speedRaw_m;
    /**
     * The long constructor does not set this, so it stays 0.0f there.
     */
    public float changeTime_m = 0.0f;   // future delta change time
    public boolean hasCargo_m;      // Has Cargo
    public int cargoOffsetX_m;      // Cargo orgx offset
    public int cargoOffsetY_m;      // Cargo orgy offset
    public boolean existsOffScreen_m; // Does enemy arrive from offscreen
    public boolean seeker_m;    // Semi-seek behavior
    public boolean hasSilo_m;
    public boolean incScore_m;    // Should shooting this enemy increment score

    /**
     * Leaves every field at its default: firesTranquil_m true, smoothTargetting_m false, and all
     * other fields zero or false.
     */
    public EnemyData() {

    }

    /**
     * Several arguments land in fields of different names: tranquilizer becomes firesTranquil_m,
     * smoothCorrection smoothTargetting_m, flippy hasFlipped_m, invinco invulnerable_m, hasMoves
     * moveToTarget_m, fires targetFire_m and speed speedRaw_m. extraHitPower_m, hasFalling_m,
     * changeTime_m and every non-Raw position, offset, speed and range field keep their defaults.
     */
    public EnemyData(int type, int count, int rate, int minAngle, int maxAngle, float gunLength, int gunColor, boolean tranquilizer, boolean smoothCorrection,
                     int bmpId, int xmlId, int sbmpId, int sxmlId, int sOffSetX, int sOffSetY,
                     int mbmpId, int mxmlId, int mOffSetX, int mOffSetY,
                     int miscCount, boolean flippy, boolean invinco, int respawn, int spawns,
                     int oX, int oY, int minY, int maxY, int minX, int maxX,
                     float movement, int detectRange,
                     boolean hasMoves, boolean fires, boolean flipped, int speed, boolean hasCargo,
                     int cargoX, int cargoY, boolean existsOffScreen, boolean seeker, boolean hasSilo, boolean incScore) {
        this.type_m = type;
        this.count_m = count;
        this.fireRate_m = rate;
        this.minFireAngle_m = minAngle;  // The enemy firing angle bounds
        this.maxFireAngle_m = maxAngle;
        this.gunLength_m = gunLength;
        this.gunColor_m = gunColor;
        this.firesTranquil_m = tranquilizer;
        this.smoothTargetting_m = smoothCorrection;
        this.bitmapResourceId_m = bmpId;
        this.xmlResourceId_m = xmlId;
        this.subBitmapResourceId_m = sbmpId;
        this.subXmlResourceId_m = sxmlId;
        this.subOffsetXRaw_m = sOffSetX;
        this.subOffsetYRaw_m = sOffSetY;
        this.miscBitmapResourceId_m = mbmpId;
        this.miscXmlResourceId_m = mxmlId;
        this.miscOffsetXRaw_m = mOffSetX;
        this.miscOffsetYRaw_m = mOffSetY;
        this.miscCount_m = miscCount;
        this.hasFlipped_m = flippy;
        this.invulnerable_m = invinco;
        this.respawnTime_m = respawn;
        this.spawns_m = spawns;
        this.xPosRaw_m = oX;
        this.yPosRaw_m = oY;
        this.minYRaw_m = minY;
        this.maxYRaw_m = maxY;
        this.minXRaw_m = minX;
        this.maxXRaw_m = maxX;
        this.movementRaw_m = movement;
        this.detectRangeRaw_m = detectRange;
        this.moveToTarget_m = hasMoves;
        this.targetFire_m = fires;
        this.flipped_m = flipped;
        this.speedRaw_m = speed;
        this.hasCargo_m = hasCargo;
        // Cargo offsets have no Raw counterpart; they are stored as passed and Enemy copies them
        // unchanged.
        this.cargoOffsetX_m = cargoX;
        this.cargoOffsetY_m = cargoY;
        this.existsOffScreen_m = existsOffScreen;
        this.seeker_m = seeker;
        this.hasSilo_m = hasSilo;
        this.incScore_m = incScore;
    }
}
