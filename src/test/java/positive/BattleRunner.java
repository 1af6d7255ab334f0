package positive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs a real Robocode battle in-process and headless, and keeps its results and each robot's console output.
 * The Robocode home (config/, robots/ with the sample robots) is made by the Maven build in target/robocode;
 * surefire passes it as -DWORKINGDIRECTORY. Our robot is the development robot from target/classes: "positive.Portia*".
 * <pre>
 *   BattleRunner b = BattleRunner.run("positive.Portia*,sample.SpinBot", 10);
 *   b.rank("positive.Portia*");  b.result("positive.Portia*").getFirsts();  b.output("positive.Portia*");  b.errors();
 * </pre>
 */
public final class BattleRunner extends BattleAdaptor {
    public static final String PORTIA = "positive.Portia*";
    /**
     * Static, so every test in the JVM shares it, and run is synchronized so battles never overlap
     * on it.
     */
    private static RobocodeEngine engine; // one per JVM: creating it costs ~0.5 s (~5 s on the first run after mvn clean)

    private final Map<String, StringBuilder> output = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Stays empty if the battle never completes, so rank then gives 0 and result gives null.
     */
    private BattleResults[] results = new BattleResults[0];

    /**
     * Private: a runner is only made by run, which attaches it to exactly one battle.
     */
    private BattleRunner() {
    }

    /** The shared engine, created on first use. */
    public static synchronized RobocodeEngine engine() {
        if (engine == null) {
            engine = new RobocodeEngine(new File(System.getProperty("WORKINGDIRECTORY", "target/robocode")));
            // Keeps the engine headless, with no battle window.
            engine.setVisible(false);
        }
        return engine;
    }

    /** Runs one battle on an 800x600 field; robots is a comma-separated list, e.g. "positive.Portia*,sample.Walls". */
    public static BattleRunner run(String robots, int rounds) {
        return run(robots, rounds, 800, 600);
    }

    public static synchronized BattleRunner run(String robots, int rounds, int width, int height) {
        RobocodeEngine e = engine();
        RobotSpecification[] specs = e.getLocalRepository(robots);
        // The repository returns only the robots it found, so a shorter array means a name is
        // missing or unusable.
        if (specs.length != robots.split(",").length) {
            throw new IllegalArgumentException("not all robots found: " + robots + " (found " + specs.length
                    + "; a robot banned for a security violation stays unusable in this JVM)");
        }
        BattleRunner runner = new BattleRunner();
        e.addBattleListener(runner);
        try {
            // true waits until the battle is over, so results and output are complete when run
            // returns.
            e.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(width, height), specs), true);
        } finally {
            // Removed in finally, so a failed battle never leaves this runner listening to later
            // battles.
            e.removeBattleListener(runner);
        }
        return runner;
    }

    @Override
    public void onTurnEnded(TurnEndedEvent event) {
        for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots()) {
            // Null when the robot printed nothing this turn. The builder is still created, so
            // output is only empty for robots never seen.
            String out = robot.getOutputStreamSnapshot(); // only what was printed during this turn
            StringBuilder sb = output.computeIfAbsent(robot.getName(), k -> new StringBuilder());
            if (out != null) {
                sb.append(out);
            }
        }
    }

    @Override
    public void onBattleCompleted(BattleCompletedEvent event) {
        results = event.getSortedResults();
    }

    @Override
    public void onBattleError(BattleErrorEvent event) {
        errors.add(event.getError());
    }

    /** Results sorted by total score, best first. Names: "positive.Portia*", "sample.SpinBot". */
    public BattleResults[] results() {
        return results;
    }

    /** The result of one robot by name ("positive.Portia*"), or null. */
    public BattleResults result(String name) {
        int i = rank(name);
        // rank is 1-based, with 0 meaning absent.
        return i == 0 ? null : results[i - 1];
    }

    /**
     * 1-based place by total score (as in Robocode's results table), 0 if absent. Use this, not
     * BattleResults.getRank(): in 1.9.4.7 that is only the robot's position in the battle's robot list.
     */
    public int rank(String name) {
        for (int i = 0; i < results.length; i++) {
            // The name must match exactly, wildcard included, e.g. "positive.Portia*".
            if (results[i].getTeamLeaderName().equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** All a robot printed during the battle (every round, with Robocode's "SYSTEM:" lines), by name. */
    public String output(String name) {
        StringBuilder sb = output.get(name);
        return sb == null ? "" : sb.toString();
    }

    /** Engine errors (onBattleError), e.g. a robot's security violation; empty when all went well. */
    public List<String> errors() {
        // The live list, not a copy.
        return errors;
    }

    /** Asserts that the battle had no engine error and that Portia ranked and printed no exception. */
    public void assertCleanRun() {
        assertTrue(errors.toString(), errors.isEmpty());
        assertTrue(rank(PORTIA) > 0);
        String out = portia();
        // This line shows that Portia's per-round statistics were printed at all.
        assertTrue(out, out.contains("My damage done by shooting"));
        // "\tat " matches the frames of a printed stack trace.
        assertFalse(out, out.contains("Exception") || out.contains("\tat "));
    }

    /** Portia's console output. */
    public String portia() {
        return output(PORTIA);
    }

    /**
     * Sums the "(hits/total)" counts of every line of Portia's per-round statistics that starts
     * with the label, e.g. "Enemy hit percentage: ".
     */
    public int[] sumCounts(String label) {
        int[] sum = new int[2];
        // Label is quoted, so its characters match literally. "Enemy hit percentage: 12% (3/25)"
        // adds 3 and 25. With no match the result is {0, 0}.
        Matcher m = Pattern.compile(Pattern.quote(label) + "\\d+% \\((\\d+)/(\\d+)\\)").matcher(portia());
        while (m.find()) {
            sum[0] += Integer.parseInt(m.group(1));
            sum[1] += Integer.parseInt(m.group(2));
        }
        return sum;
    }
}
