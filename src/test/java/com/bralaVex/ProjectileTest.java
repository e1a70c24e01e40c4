package com.bralaVex;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.telneRix.Enemy;
import com.telneRix.Projectile;

import org.junit.Test;

/** A bullet's hits are tested where that bullet is, not where the slot's last bullet ended. */
public class ProjectileTest extends GameTest {

    @Test
    public void aNewShotDoesNotHitWhatStandsWhereTheLastShotEnded() throws Exception {
        host_m = GameHost.start(SplashScreenBralaVex.class);
        BralaVexView.BralaVexThread thread = host_m.thread();
        // day 8, the gyroscope, shoots at enemies (as the tap on its open door starts it)
        thread.respondCalendar_m = false;
        thread.startPlaying(7);
        host_m.run(500);

        // the game thread steps and draws holding the holder, so it waits while the test steps
        synchronized (thread.surfaceHolder_m) {
            PrizeBulletMgr bullets = thread.toyBulletMgr_m;
            Toy toy = thread.toyMain_m;
            Enemy target = thread.enemyMgr_m.enemies_m[0];
            target.mainSprite_m.xPos_m = 500;
            target.mainSprite_m.yPos_m = 150;
            target.state_m = Enemy.EnemyState.FLYING;
            Rect at = target.mainSprite_m.getRect();

            // the last shot ends on the target, explodes and frees its slot
            bullets.fire(toy, Projectile.ProjectileType.TYPE_BULLET, at.centerX(),
                    (int) (at.centerY() + toy.yOffset_m), 0, 0f, 0f);
            for (int i = 0; i < 10; i++) {
                step(thread, bullets);
            }
            assertEquals(Enemy.EnemyState.GONE, target.state_m);

            // the target flies back to that place; the next shot starts far from it
            target.state_m = Enemy.EnemyState.FLYING;
            bullets.fire(toy, Projectile.ProjectileType.TYPE_BULLET, 60, 60, 0, 1200f, 0f);
            step(thread, bullets);
            assertEquals(Enemy.EnemyState.FLYING, target.state_m);
        }
    }

    /** One physics step of the bullets, as BralaVexThread.updatePhysics joins them. */
    private static void step(BralaVexView.BralaVexThread thread, PrizeBulletMgr bullets) {
        bullets.updatePhysicsMulti(0.01, thread.toyMain_m.speedX_m, thread.prizeMgr_m, thread.enemyMgr_m,
                thread.backgroundMgr_m, thread);
    }
}
