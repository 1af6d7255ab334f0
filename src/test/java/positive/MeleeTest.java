/*
 * Plays a full eight-robot melee, then builds Portia by hand, without a battle, to check the
 * radar, the bullet index and the gun when two enemies are left and only one is listed. The helper
 * sets static state (field size and the enemy registry) each time, because those values are shared
 * by every test in the JVM.
 */
package positive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * With several opponents Portia tracks them all, picks safe paths and fires both melee guns.
 */
public class MeleeTest {
    @Test
    public void meleeAgainstSevenSampleRobots() {
        BattleRunner b = BattleRunner.run(BattleRunner.PORTIA + ",sample.Crazy,sample.SpinBot,sample.Walls,"
                + "sample.RamFire,sample.Fire,sample.TrackFire,sample.Corners", 10);
        b.assertCleanRun();
        assertEquals(1, b.rank(BattleRunner.PORTIA));
    }

    /** Portia's parts, built outside a battle, with two enemies left of which the first is seen. */
    private static Portia twoLeft(long time) {
        Portia p = new Portia();
        p.status.time = time;
        p.status.enemyCount = 2;
        p.status.radarHeading = 0;
        p.status.position = new Vector2(100, 100);
        Battlefield.fieldWidth = 800;
        Battlefield.fieldHeight = 600;
        // The registry is static, so enemies left over from an earlier test would otherwise still
        // be listed.
        EnemyRegistry.enemies.clear();
        Enemy e = new Enemy("a", p);
        e.isRecent = true;
        e.bearing = 30;
        // lastFireTime equals the current time, so this enemy has fired on this very tick.
        e.lastFireTime = time;
        EnemyRegistry.enemies.add(e);
        return p;
    }

    @Test
    public void radarTurnsToTheOneSeenEnemyAndKeepsThatDirection() {
        Portia p = twoLeft(10);
        // Starts the limit high, so the assertion shows that turn() lowered it to 40.
        p.turns.radarMax = 1000;
        p.radar.clockwise = false;
        p.radar.turn();
        assertEquals(40.0, p.turns.radarMax, 0);
        assertTrue(p.radar.clockwise);
    }

    @Test
    public void bulletAddedBeforeAFutureSnapshotIsBuiltCountsOnce() {
        Portia p = twoLeft(10);
        // The tick-14 snapshot is built before the bullet is added, so the bullet must reach both
        // that snapshot and the later-built tick-12 one, each exactly once.
        p.bulletIndex.getBulletsAt(14);
        p.bulletIndex.addVirtualBullet(new FlightPath(new Vector2(400, 300), 10, 11, 90, 1, new ColorInfo(null, 1)));
        assertEquals(1, p.bulletIndex.getBulletsAt(12).targets.size());
        assertEquals(1, p.bulletIndex.getBulletsAt(14).targets.size());
    }

    @Test
    public void gunHoldsWhenEveryEnemyFiredThisTick() {
        // The only listed enemy fired at tick 50, so the gun's turn limit is expected to drop to
        // zero.
        Portia p = twoLeft(50);
        new GunController(p).aim();
        assertEquals(0.0, p.turns.gunMax, 0);
    }
}
