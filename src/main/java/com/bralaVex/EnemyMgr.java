/*
 * Builds and runs the pool of enemies for a level: the constructor expands each EnemyData entry
 * into count_m enemies, each with its own Sprite over one scaled tile bitmap per entry, and picks
 * EnemyChaser or EnemyMissile by type. Each frame, updatePhysics and draw walk the flat enemies_m
 * array in the same order, and hasBeenHit removes the first live enemy under a point.
 * savePreferences and restorePreferences store state and health under keys built from the array
 * index, so a restore only lines up when the constructor has built the same list first. clear
 * releases the enemies and the shared tiles.
 */
package com.bralaVex;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.common.SoundMgr;
import com.common.Sprite;
import com.telneRix.Enemy;
import com.telneRix.EnemyData;
import com.telneRix.Player;
import com.telneRix.Projectile;
import com.telneRix.ProjectileMgr;

public class EnemyMgr {
    Bitmap bitmapPointsNegative_m;
    Bitmap bitmapPointsPositive_m;
    /**
     * Codes read from EnemyData.type_m; the constructor's switch maps 0, 2, 3 and 5 to EnemyChaser
     * and 1 and 4 to EnemyMissile.
     */
    static final int ENEMY_CANDY = 0;
    static final int ENEMY_MISSILE= 1;
    static final int ENEMY_AVOID= 2;
    static final int ENEMY_SHOOT_AVOID= 3;
    static final int ENEMY_SCATTER= 4;
    static final int ENEMY_VERTICAL_CHASER= 5;

    public static final int MAX_ENEMIES = 2;
    public Enemy[] enemies_m;
    /**
     * Sum of every entry's count_m and the length of enemies_m, though restorePreferences may
     * lower it.
     */
    int enemyCount_m=0;
    int enemyTypeCount_m;
    /**
     * One scaled bitmap per EnemyData entry, shared by every Sprite built from that entry.
     */
    Bitmap[] enemySpriteTile_m;
    Bitmap[] enemySubSpriteTile_m;
    int enemiesToKill_m;
    SoundMgr soundMgr_m;
    public EnemyMgr(int enemyCount,EnemyData[] enemyData, SoundMgr soundMgr, int difficulty, ProjectileMgr bulletMgr,
                    Toy toyMain, int maxX, int maxY, Context context, float scaling) {
        int i;
        // The first pass sums the counts so enemies_m can be sized before any sprite exists;
        // counts 3 and 2 give 5 slots.
        for (i=0;i<enemyCount;i++){
            enemyCount_m +=enemyData[i].count_m;
        }
        enemies_m = new Enemy[enemyCount_m];
        enemyTypeCount_m = enemyCount;
        enemySpriteTile_m = new Bitmap[enemyTypeCount_m];
        enemySubSpriteTile_m = new Bitmap[enemyTypeCount_m];
        int count=0;
        int j;
        BitmapFactory.Options options =  new BitmapFactory.Options();
        // With inScaled false the decode keeps the image's own pixel size, so the only resize is
        // the explicit scaling factor below.
        options.inScaled=false;
        bitmapPointsNegative_m = BitmapFactory.decodeResource(context.getResources(), R.drawable.minus_ten,options);
        int scaleHeight = options.outHeight;
        int scaleWidth = options.outWidth;
        // Resizes to raw size times scaling, truncated by the int cast; a 40x20 image at scaling
        // 1.5 becomes 60x30.
        bitmapPointsNegative_m = Bitmap.createScaledBitmap(bitmapPointsNegative_m,(int)((float)scaleWidth*scaling),
                (int)((float)scaleHeight*scaling),true);
        // The same Options object is reused, so outWidth and outHeight are read right after each
        // decode, before the next decode overwrites them.
        bitmapPointsPositive_m = BitmapFactory.decodeResource(context.getResources(),R.drawable.plus_ten,options);
        scaleHeight = options.outHeight;
        scaleWidth = options.outWidth;
        bitmapPointsPositive_m = Bitmap.createScaledBitmap(bitmapPointsPositive_m,(int)((float)scaleWidth*scaling),
                (int)((float)scaleHeight*scaling),true);
        // Second pass: one tile per entry, then count_m enemies built from it, filling enemies_m
        // in entry order through the running index count.
        for (i=0;i<enemyCount;i++){
            {
                enemySpriteTile_m[i] = BitmapFactory.decodeResource(context.getResources(),enemyData[i].bitmapResourceId_m,
                        options);
               scaleHeight = options.outHeight;
               scaleWidth = options.outWidth;
               enemySpriteTile_m[i] = Bitmap.createScaledBitmap(enemySpriteTile_m[i], (int) ((float) scaleWidth * scaling),
                        (int) ((float) scaleHeight * scaling), true);
            }
            for(j=0;j<enemyData[i].count_m;j++) {
                // Each enemy gets its own Sprite, so position, rotation and animation are
                // independent even though the bitmap is shared.
                Sprite mainSprite = new Sprite(enemySpriteTile_m[i],enemyData[i].xmlResourceId_m,scaling,maxX,context);

                // Candy and scatter enemies show the plus-ten bitmap and the rest show minus-ten;
                // missile and scatter differ only in that bitmap and the boolean passed to
                // EnemyMissile.
                switch(enemyData[i].type_m) {
                    case ENEMY_CANDY:
                        enemies_m[count] = new EnemyChaser(mainSprite,enemyData[i],bulletMgr,bitmapPointsPositive_m,difficulty,
                                scaling);
                        break;
                    case ENEMY_MISSILE:
                        enemies_m[count] = new EnemyMissile(mainSprite,enemyData[i],toyMain,bitmapPointsNegative_m,true,
                                maxX,maxY,difficulty,
                                scaling);
                        break;
                    case ENEMY_SCATTER:
                        enemies_m[count] = new EnemyMissile(mainSprite,enemyData[i],toyMain,bitmapPointsPositive_m,false,
                                maxX,maxY,difficulty,
                                scaling);
                        break;
                    case ENEMY_VERTICAL_CHASER:
                        enemies_m[count] = new EnemyChaser(mainSprite,enemyData[i],bulletMgr,bitmapPointsNegative_m,difficulty,
                                scaling);
                        break;
                    case ENEMY_AVOID:
                        enemies_m[count] = new EnemyChaser(mainSprite,enemyData[i],bulletMgr,bitmapPointsNegative_m,difficulty,
                                scaling);
                        break;
                    case ENEMY_SHOOT_AVOID:
                        enemies_m[count] = new EnemyChaser(mainSprite,enemyData[i],bulletMgr,bitmapPointsNegative_m,difficulty,scaling);
                        break;
                }
                // The type is copied onto the enemy because draw tests it; a type outside the
                // switch leaves the slot null, and this line then throws NullPointerException.
                enemies_m[count].type_m=enemyData[i].type_m;
                count++;
            }
        }
        soundMgr_m = soundMgr;
        // Two entries of 3 enemies at difficulty 1 give 6 * 2 = 12.
        enemiesToKill_m = enemyCount_m*(difficulty+1);
    }
    /**
     * Advances every enemy by elapsedTime, whatever its state, in array order; each enemy's own
     * state decides what the step does.
     */
    public void updatePhysics(double elapsedTime, Bitmap backgroundImage, int backgroundYOffset, int backgroundX,
                              int highestPoint, int lowestPoint, int playerX, Player targetPlayer, int maxX, int maxY){
        int i;
        for (i=0;i<enemyCount_m;i++){
            enemies_m[i].updatePhysics(elapsedTime,backgroundImage,backgroundX,highestPoint,lowestPoint,
                    playerX,targetPlayer,maxX,maxY,soundMgr_m);
        }

    }
    /**
     * GONE enemies are skipped unless type_m is 7; diffX and backgroundX are passed on, so each
     * enemy applies the scroll itself.
     */
    public void draw(Canvas canvas, int diffX, int backgroundX, int screenWidth,Paint paint) {
        int i;
        for (i=0;i<enemyCount_m;i++){
            if (enemies_m[i].state_m!=Enemy.EnemyState.GONE||enemies_m[i].type_m==7)
            enemies_m[i].draw(canvas,diffX,backgroundX,screenWidth,paint);
        }
    }
    /**
     * Must run after the constructor, because it only overwrites state and health of enemies
     * already in enemies_m. Saved codes 0 and 4 map to FLYING and GONE, any other code leaves the
     * constructed state, and missing keys read as 0, giving FLYING with zero health.
     */
    public void restorePreferences(SharedPreferences preferences) {
        int state;
        Integer integer;
        int i;
        enemiesToKill_m =  preferences.getInt("enemiesToKill",0);
        enemyCount_m =  preferences.getInt("enemyCount",0);
        for (i=0;i<enemyCount_m;i++) {
            integer = new Integer(i);
            state = preferences.getInt("enemyState"+integer.toString(), 0);
            // A null slot ends the restore and cuts the count to i-1; a null at index 3 leaves
            // enemyCount_m at 2.
            if (enemies_m[i]==null){
                enemyCount_m = i-1;
                break;
            }
            switch (state) {
                case 0: enemies_m[i].state_m= Enemy.EnemyState.FLYING;
                    break;
                case 4: enemies_m[i].state_m= Enemy.EnemyState.GONE;
                    break;
            }
            enemies_m[i].healthBar_m = preferences.getInt("enemyHealth"+integer.toString(),0);
        }
    }
    /**
     * Tests with TYPE_BOMB, the sprite's own width and force 0, so health is untouched, and a hit
     * sets GONE directly without a crash state.
     */
    public boolean hasBeenHit( Point fromPoint){
        int i;
        boolean hit=false;
        // Only the first visible enemy under the point is removed
        for (i=0;i<enemyCount_m;i++){
            if (enemies_m[i].state_m!= Enemy.EnemyState.GONE) {
                if (enemies_m[i].hasBeenHit(fromPoint, Projectile.ProjectileType.TYPE_BOMB, enemies_m[i].mainSprite_m.width_m, 0)) {
                    enemies_m[i].state_m= Enemy.EnemyState.GONE;
                    hit=true;
                    break;
                }
            }
        }
        return hit;
    }
   /**
    * Writes enemiesToKill and enemyCount, then enemyState<i> and enemyHealth<i> per index, such as
    * enemyState0. States other than FLYING and GONE are stored as 0 and come back as FLYING.
    */
   public void savePreferences (SharedPreferences.Editor editor){
        int state;
        Integer integer;
        int i;
        editor.putInt("enemiesToKill", enemiesToKill_m);
        editor.putInt("enemyCount",enemyCount_m);
        for (i=0;i<enemyCount_m;i++){
            state = 0;
            switch (enemies_m[i].state_m) {
                case FLYING: state=0;
                    break;
                case GONE: state=4;
                    break;
            }
            integer = new Integer(i);
            editor.putInt("enemyState"+integer.toString(), state);
            editor.putInt("enemyHealth"+integer.toString(),enemies_m[i].healthBar_m);
        }
    }
    /**
     * Clears each enemy first, then drops each tile reference and finally the tile array.
     */
    public void clear(){
        int i;
        for (i=0;i<enemyCount_m;i++){
            enemies_m[i].clear();
        }
        for(i=0;i<enemyTypeCount_m;i++){
            enemySpriteTile_m[i] = null;
        }
        enemySpriteTile_m = null;
    }
}
