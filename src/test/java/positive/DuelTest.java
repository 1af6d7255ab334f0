/*
 * Runs ten-round duels through BattleRunner and checks Portia's wins and the hit counts summed
 * from the statistics it prints each round.
 */
package positive;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The duel movement surfs the enemy's waves and the duel gun learns where the enemy moves.
 */
public class DuelTest {
    @Test
    public void movementDodgesHeadOnShots() {
        BattleRunner b = BattleRunner.run(BattleRunner.PORTIA + ",sample.TrackFire", 10);
        assertTrue(b.result(BattleRunner.PORTIA).getFirsts() >= 8);
        int[] enemy = b.sumCounts("Enemy hit percentage: ");
        // Needs at least one enemy shot and fewer than a quarter of them hitting: 24 of 100
        // passes, 25 of 100 fails.
        assertTrue(enemy[0] + "/" + enemy[1], enemy[1] > 0 && enemy[0] * 4 < enemy[1]);
    }

    @Test
    public void gunHitsAMovingTarget() {
        BattleRunner b = BattleRunner.run(BattleRunner.PORTIA + ",sample.Walls", 10);
        assertTrue(b.result(BattleRunner.PORTIA).getFirsts() >= 8);
        int[] mine = b.sumCounts("My hit percentage: ");
        // The gun check is the reverse bound, so exactly a quarter (25 of 100) passes here.
        assertTrue(mine[0] + "/" + mine[1], mine[1] > 0 && mine[0] * 4 >= mine[1]);
    }
}
