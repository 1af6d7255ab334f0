package positive;

import java.util.ArrayList;

/**
 * The duel gun. Each tick it sends a virtual wave at the enemy; when a wave reaches it, the angle
 * it had moved off the wave's line, over the largest angle it could have reached, is learnt for
 * the distance and lateral speed it had. The gun aims at the most learnt angle.
 */
public final class DuelGun {
    private static final int BINS = WaveStats.BINS;
    /**
     * By distance, by lateral speed; kept for the whole battle.
     */
    private static double[][][] stats = new double[5][5][BINS];
    /**
     * Aimed waves of this round, when the gun was to fire next, that met the enemy.
     */
    public int hits;
    /**
     * Aimed waves of this round, when the gun was to fire next, that missed it.
     */
    public int misses;
    private Portia robot;
    private ArrayList<GunWave> waves = new ArrayList<>();
    private double direction = 1;
    private double heading;

    private static final class GunWave {
        Vector2 origin;
        long time;
        double speed;
        double bearing;
        double direction;
        double escape;
        double[] segment;
        double aim;
        boolean firing;
    }

    public final void init(Portia robot) {
        this.robot = robot;
        waves.clear();
        hits = 0;
        misses = 0;
    }

    /**
     * Learns from the waves that reached the enemy at this tick's scan.
     */
    public final void update() {
        EnemyTracker target = robot.target;
        if (!target.validTick) {
            return;
        }
        Vector2 enemy = target.current.position;
        for (int i = 0; i < waves.size(); i++) {
            GunWave w = waves.get(i);
            double distance = MathUtils.distance(w.origin, enemy);
            // Skips waves that have not yet come within 18 of the enemy's centre, half a robot's
            // width, so a wave counts once it reaches the near edge.
            if (w.speed * (robot.status.time - w.time) < distance - 18.0) {
                continue;
            }
            double bearing = MathUtils.absoluteBearing(w.origin, enemy);
            // The offset is a fraction of the escape angle, signed so that positive means the way
            // the enemy was moving; WaveStats.bin turns it into a bin.
            WaveStats.learn(w.segment, WaveStats.bin(MathUtils.angleDiff(w.bearing, bearing) / w.escape * w.direction));
            if (w.firing) {
                if (MathUtils.absAngleDiff(w.aim, bearing) <= EscapeAngles.maxAngle(distance)) {
                    hits++;
                } else {
                    misses++;
                }
            }
            // Each wave is learnt only once; i-- keeps the wave after a removed one from being
            // skipped.
            waves.remove(i--);
        }
    }

    /**
     * Sends this tick's wave for a bullet of this power and works out where to aim it.
     */
    public final void aim(double power, long ticksUntilFire) {
        RobotStatus enemy = robot.target.current;
        GunWave w = new GunWave();
        w.origin = robot.status.position;
        w.time = robot.status.time;
        w.speed = MathUtils.powerToBulletSpeed(power);
        w.bearing = MathUtils.absoluteBearing(w.origin, enemy.position);
        double lateral = enemy.velocity * MathUtils.sinDeg(enemy.heading - w.bearing);
        // With no lateral speed the last direction is kept, so a stopped enemy keeps its earlier
        // orientation.
        if (lateral != 0) {
            direction = Math.signum(lateral);
        }
        w.direction = direction;
        // Largest escape angle for a top speed of 8: at bullet speed 11 (power 3), asin(8 / 11) is
        // about 46.7 degrees.
        w.escape = MathUtils.asinDeg(8.0 / w.speed);
        double distance = MathUtils.distance(w.origin, enemy.position);
        // Segments are 200-pixel distance bands and lateral speed in steps of 2, both capped at
        // index 4; 450 away at lateral 5 gives [2][2].
        w.segment = stats[(int) Math.min(4, distance / 200)][(int) Math.min(4, Math.abs(lateral) / 2)];
        // Starts at the centre bin and moves only for a strictly larger count, so an empty segment
        // aims head-on.
        int best = BINS / 2;
        for (int k = 0; k < BINS; k++) {
            if (w.segment[k] > w.segment[best]) {
                best = k;
            }
        }
        // Bin to angle: the centre bin is 0 and the end bins are a full escape angle either side,
        // in the enemy's direction.
        heading = MathUtils.normalizeAngle(w.bearing + (best - BINS / 2) / (double) (BINS / 2) * w.escape * w.direction);
        w.aim = heading;
        // Counted for hits and misses only when the gun is one tick from firing and
        // FireControl.ticksUntilFire is above 0.
        w.firing = ticksUntilFire == 1 && FireControl.ticksUntilFire > 0;
        waves.add(w);
    }

    /**
     * The absolute gun heading to aim at.
     */
    public final double heading() {
        return heading;
    }
}
