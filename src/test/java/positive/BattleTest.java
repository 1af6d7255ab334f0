package positive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Portia loads, fights and paints in Robocode without an exception, in a duel and in a melee.
 */
public class BattleTest {
    private static void assertCleanRun(BattleRunner b) {
        assertTrue(b.errors().toString(), b.errors().isEmpty());
        assertTrue(b.rank(BattleRunner.PORTIA) > 0);
        String out = b.portia();
        assertTrue(out, out.contains("My damage done by shooting"));
        assertFalse(out, out.contains("Exception") || out.contains("\tat "));
    }

    @Test
    public void duelAgainstSpinBot() {
        assertCleanRun(BattleRunner.run(BattleRunner.PORTIA + ",sample.SpinBot", 10));
    }

    @Test
    public void meleeAgainstFiveSampleRobots() {
        assertCleanRun(BattleRunner.run(BattleRunner.PORTIA
                + ",sample.SpinBot,sample.Walls,sample.Crazy,sample.RamFire,sample.TrackFire", 10));
    }
}
