package positive;

import java.util.HashMap;

/**
 * Where the enemy's bullets went, as guess factors: the bullet's angle off the line from the
 * shooter to us when it fired, over the largest angle we could reach, signed by the way we were
 * moving. Learnt anew each round, and each new wave weighs the older hits less.
 */
public final class WaveStats {
    static final int BINS = 31;
    private double[] hits = new double[BINS];
    private Portia robot;
    /**
     * Each wave's line to us when it fired, and our direction along it.
     */
    private HashMap<EnemyRecord, double[]> lines = new HashMap<>();

    public WaveStats(Portia robot) {
        this.robot = robot;
    }

    public final void addWave(EnemyRecord wave) {
        // Uses our state one tick before the wave's time.
        RobotStatus us = robot.status.at(wave.time - 1);
        double bearing = MathUtils.absoluteBearing(wave.position, us.position);
        double lateral = us.velocity * MathUtils.sinDeg(us.heading - bearing);
        // Zero lateral velocity counts as moving the positive way.
        lines.put(wave, new double[] {bearing, lateral < 0 ? -1 : 1});
        for (int i = 0; i < BINS; i++) {
            // Each new wave scales all bins by 0.6, so a hit three waves back weighs 0.216 of a
            // fresh one.
            hits[i] *= 0.6;
        }
    }

    /**
     * Learns the guess factor of a bullet that hit us or one of ours.
     */
    public final void registerHit(EnemyRecord wave, double bulletHeading) {
        learn(hits, bin(wave, bulletHeading));
    }

    /**
     * Adds one observation at the bin, spread over its neighbours.
     */
    static void learn(double[] bins, int bin) {
        for (int i = 0; i < bins.length; i++) {
            // Weight 1 / (1 + d²): the bin gets +1, its neighbours +0.5, two away +0.2, and every
            // bin gets some.
            bins[i] += 1.0 / (1 + (i - bin) * (i - bin));
        }
    }

    /**
     * How much the enemy's recent bullets went where this wave would meet the point.
     */
    public final double danger(EnemyRecord wave, Vector2 point) {
        // Asking about a wave not yet seen registers it, which also decays all bins.
        return hits[bin(wave, MathUtils.absoluteBearing(wave.position, point))];
    }

    private int bin(EnemyRecord wave, double heading) {
        double[] line = lines.get(wave);
        if (line == null) {
            addWave(wave);
            line = lines.get(wave);
        }
        // 8 is the top robot speed, so this is the largest angle we could reach before the bullet
        // arrives.
        double escape = MathUtils.asinDeg(8.0 / wave.bulletSpeed);
        return bin(MathUtils.angleDiff(line[0], heading) / escape * line[1]);
    }

    /**
     * The bin of a guess factor from -1 to 1.
     */
    static int bin(double factor) {
        // BINS / 2 is 15, so factor -1 maps to bin 0, 0 to bin 15 and 1 to bin 30. Factor 0.5
        // gives round(7.5) = 8, so bin 23. Values outside -1..1 are clamped first.
        return (int) Math.round(Math.max(-1, Math.min(1, factor)) * (BINS / 2)) + BINS / 2;
    }
}
