/*
 * Checks Portia's per-round lines against Robocode's own scores, checks that the all-time counts
 * grow by each battle, and checks that a marker file appears for TrackFire but not for
 * SittingDuck. The tests read and delete files under target/classes, so they depend on the build
 * output being present.
 */
package positive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The statistics of each round, the all-time record in statistics.dat and the head-on markers.
 */
public class RecordsTest {
    private static final File DATA = new File("target/classes/positive/Portia.data");

    /**
     * Returns the first integer after the label and fails, using the whole report as the message,
     * when the label is absent.
     */
    private static int count(String report, String label) {
        Matcher m = Pattern.compile(Pattern.quote(label) + "(\\d+)").matcher(report);
        assertTrue(report, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void roundStatisticsAgreeWithRobocode() {
        BattleRunner b = BattleRunner.run(BattleRunner.PORTIA + ",sample.SpinBot", 5);
        b.assertCleanRun();
        Matcher m = Pattern.compile("My damage done by shooting: ([\\d.]+)").matcher(b.portia());
        int rounds = 0;
        double damage = 0;
        while (m.find()) {
            rounds++;
            damage += Double.parseDouble(m.group(1));
        }
        assertEquals(5, rounds);
        // A round's lines are printed on its WinEvent or DeathEvent, so at most one hit of that
        // round, the killing one or one after our death, is not in them.
        double scored = b.result(BattleRunner.PORTIA).getBulletDamage();
        // Sixteen is the damage of one power-3 bullet (damageFactor(3) in RulesTest), so each
        // round may be off by at most one such hit.
        assertTrue(damage + " vs " + scored, Math.abs(damage - scored) <= 16 * rounds);
        int[] mine = b.sumCounts("My hit percentage: ");
        assertTrue(mine[0] > 0 && mine[0] <= mine[1]);
    }

    @Test
    public void allTimeRecordCountsEachBattle() {
        // The two battles are separate runs, so the second report must show one more match and two
        // more rounds, since each battle lasts two rounds.
        String first = BattleRunner.run(BattleRunner.PORTIA + ",sample.SittingDuck", 2).portia();
        String second = BattleRunner.run(BattleRunner.PORTIA + ",sample.SittingDuck", 2).portia();
        assertEquals(count(first, "- Matches fought: ") + 1, count(second, "- Matches fought: "));
        assertEquals(count(first, "- Rounds fought: ") + 2, count(second, "- Rounds fought: "));
        assertTrue(new File(DATA, "statistics.dat").isFile());
    }

    @Test
    public void headOnShooterIsMarked() {
        File trackFire = new File(DATA, "sample.TrackFire.ho");
        File sittingDuck = new File(DATA, "sample.SittingDuck.ho");
        // Deleted first so that the checks see only files written by these battles.
        trackFire.delete();
        sittingDuck.delete();
        BattleRunner.run(BattleRunner.PORTIA + ",sample.TrackFire", 20);
        assertTrue(trackFire.isFile());
        BattleRunner.run(BattleRunner.PORTIA + ",sample.SittingDuck", 10);
        assertFalse(sittingDuck.exists());
    }
}
