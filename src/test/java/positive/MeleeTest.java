package positive;

import static org.junit.Assert.assertEquals;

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
}
