package com.bralaVex;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.telneRix.Enemy;
import com.telneRix.Projectile;

import org.junit.Test;

/** A shot fired into the slot of an ended one starts afresh: its own place, flight and size. */
public class ProjectileTest extends GameTest {

    @Test
    public void aNewShotDoesNotHitWhatStandsWhereTheLastShotEnded() throws Exception {
        BralaVexView.BralaVexThread thread = playDay8();

        // the game thread steps and draws holding the holder, so it waits while the test steps
        synchronized (thread.surfaceHolder_m) {
            PrizeBulletMgr bullets = thread.toyBulletMgr_m;
            // the last shot ends on the target, explodes and frees its slot
            Enemy target = shootOnTarget(thread);
            for (int i = 0; i < 10; i++) {
                step(thread, bullets);
            }
            assertEquals(Enemy.EnemyState.GONE, target.state_m);

            // the target flies back to that place; the next shot starts far from it
            target.state_m = Enemy.EnemyState.FLYING;
            bullets.fire(thread.toyMain_m, Projectile.ProjectileType.TYPE_BULLET, 60, 60, 0, 1200f, 0f);
            step(thread, bullets);
            assertEquals(Enemy.EnemyState.FLYING, target.state_m);
        }
    }

    @Test
    public void aShotFiredAsTheLastOneEndsItsExplosionFliesAtTheBulletsSize() throws Exception {
        BralaVexView.BralaVexThread thread = playDay8();

        synchronized (thread.surfaceHolder_m) {
            PrizeBulletMgr bullets = thread.toyBulletMgr_m;
            // the hit, then five steps of explosion: the last one frees the slot
            shootOnTarget(thread);
            for (int i = 0; i < 6; i++) {
                step(thread, bullets);
            }
            // the toy's ammo is unlimited, and a refill keeps it so
            bullets.replinish();
            assertEquals(-1, bullets.ammoCount_m);
            bullets.fire(thread.toyMain_m, Projectile.ProjectileType.TYPE_BULLET, 60, 60, 0, 1200f, 0f);
            step(thread, bullets);

            // it flew 12 pixels; the 12-pixel bullet at half the horizontal scaling (1.83) is 11 wide
            Bitmap drawn = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
            bullets.draw(new Canvas(drawn), 0, 0);
            Rect shot = new Rect();
            for (int y = 0; y < 480; y++) {
                for (int x = 0; x < 800; x++) {
                    if (drawn.getPixel(x, y) != 0) {
                        shot.union(x, y, x + 1, y + 1);
                    }
                }
            }
            assertEquals(new Rect(72, 60, 83, 71), shot);
        }
    }

    /** Day 8, the gyroscope, shoots at enemies; started as the tap on its open door starts it. */
    private BralaVexView.BralaVexThread playDay8() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        thread.respondCalendar_m = false;
        thread.startPlaying(7);
        host_m.run(500);
        return thread;
    }

    /** Puts the first enemy in flight and fires a shot that stands still on its middle. */
    private static Enemy shootOnTarget(BralaVexView.BralaVexThread thread) {
        Toy toy = thread.toyMain_m;
        Enemy target = thread.enemyMgr_m.enemies_m[0];
        target.mainSprite_m.xPos_m = 500;
        target.mainSprite_m.yPos_m = 150;
        target.state_m = Enemy.EnemyState.FLYING;
        Rect at = target.mainSprite_m.getRect();
        thread.toyBulletMgr_m.fire(toy, Projectile.ProjectileType.TYPE_BULLET, at.centerX(),
                (int) (at.centerY() + toy.yOffset_m), 0, 0f, 0f);
        return target;
    }

    /** One physics step of the bullets, as BralaVexThread.updatePhysics joins them. */
    private static void step(BralaVexView.BralaVexThread thread, PrizeBulletMgr bullets) {
        bullets.updatePhysicsMulti(0.01, thread.toyMain_m.speedX_m, thread.prizeMgr_m, thread.enemyMgr_m,
                thread.backgroundMgr_m, thread);
    }
}
