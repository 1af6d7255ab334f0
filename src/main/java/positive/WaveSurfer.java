package positive;

/**
 * The duel movement: each tick it picks, among points around us, the one where the nearest of the
 * enemy's waves is least likely to hit us, and Steering drives there.
 */
public final class WaveSurfer {
    private Portia robot;
    public boolean hasPlan;
    /**
     * The state to drive to.
     */
    public RobotState plan;
    public RobotState current;
    /**
     * Waves are in flight, so the destination may go near the walls.
     */
    public boolean settled;
    public double enemyDistance;

    /**
     * Preferred distance to the enemy.
     */
    private static final double RANGE = 450.0;

    public WaveSurfer(Portia robot) {
        this.robot = robot;
    }

    public final void surf() {
        SelfStatus self = robot.status;
        current = new RobotState(self.position, self.heading, self.velocity);
        // With no current target, distances are measured to the field centre.
        Vector2 enemy = robot.target.current == null ? Battlefield.center : robot.target.current.position;
        enemyDistance = MathUtils.distance(self.position, enemy);
        settled = !robot.waveDetector.noWaves;

        EnemyRecord wave = robot.waveDetector.nearestWave;
        // Ticks until the nearest wave reaches our present position: distance less what the bullet
        // has already flown, over its speed. It may be negative, so it is clamped below.
        double ticks = wave == null ? 0
                : (MathUtils.distance(wave.position, self.position) - wave.bulletSpeed * (self.time - wave.time)) / wave.bulletSpeed;
        Vector2 best = null;
        double speed = 0;
        double lowest = Double.POSITIVE_INFINITY;
        // staying put, then 16 directions at two distances
        for (int i = -1; i < 32; i++) {
            // Angles for i 16..31 run from 360 to 697.5, repeating the same 16 directions at the
            // longer radius.
            double angle = i * 22.5;
            double radius = i < 0 ? 0.0 : i < 16 ? 40.0 : 80.0;
            Vector2 p = MathUtils.project(self.position, radius, angle);
            // The point 18 beyond p must be inside, leaving a robot's half-width of room; staying
            // put is never skipped.
            if (radius > 0 && !WallMath.isInside(MathUtils.project(p, 18.0, angle))) {
                continue;
            }
            double danger = 0;
            if (wave != null) {
                // where we are on the way to p when the wave reaches us
                Vector2 met = MathUtils.project(self.position, Math.min(radius, Math.max(0, ticks) * 7.0), angle);
                danger += robot.waveStats.danger(wave, met);
            }
            double distance = MathUtils.distance(p, enemy);
            // Distance 300 gives 150 / 450 * 0.5 ≈ 0.17. Closer than 150 adds a flat 1.
            danger += Math.abs(distance - RANGE) / RANGE * 0.5 + (distance < 150 ? 1.0 : 0);
            // Strict < keeps the first of equal dangers, and staying put is tried first, so it
            // wins ties.
            if (danger < lowest) {
                lowest = danger;
                best = p;
                speed = radius == 0 ? 0.0 : 8.0;
            }
        }
        // Staying put always yields a finite danger unless the danger is NaN, so best is set.
        // Otherwise the previous plan and hasPlan stay.
        if (best != null) {
            plan = new RobotState(best, speed == 0 ? self.heading : MathUtils.absoluteBearing(self.position, best), speed);
            hasPlan = true;
        }
        // Steering runs every tick, even when no new plan was made.
        robot.movement.steer();
    }
}
