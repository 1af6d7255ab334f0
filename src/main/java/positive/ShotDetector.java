package positive;

import java.awt.Color;

/**
 * Turns each enemy's energy drop between two scans into a detected shot: a Wave for the head-on
 * count, its last shot, and virtual bullets along the lines it may have fired on.
 */
public final class ShotDetector {
    private Portia robot;
    /**
     * Enemies are known, so their energy and head-on bookkeeping runs.
     */
    public boolean tracking;

    public ShotDetector(Portia robot) {
        this.robot = robot;
    }

    public final void update() {
        tracking = !EnemyRegistry.enemies.isEmpty();
        long now = robot.status.time;
        for (int i = 0; i < EnemyRegistry.enemies.size(); i++) {
            Enemy e = (Enemy) EnemyRegistry.enemies.get(i);
            // Only enemies scanned at this very tick have a new energy reading to compare.
            if (!e.isScanned || e.lastSeenTime != now) {
                continue;
            }
            robot.bulletIndex.removeNear(e);
            WaveParams expected = e.expected;
            double drop = expected.energy - e.energy;
            // A drop within [0.1, 3] is read as a shot of that power, with slack for rounding; the
            // first reading only sets the baseline.
            if (expected.active && drop >= 0.0999 && drop <= 3.0001 && now > Battlefield.startTime) {
                // Dated one tick back, since the drop shows at the scan after the tick it fired.
                fired(e, drop, now - 1);
            }
            // The baseline moves to every new reading, whether it was a shot or not.
            expected.energy = e.energy;
            expected.active = true;
        }
    }

    private void fired(Enemy e, double power, long time) {
        Vector2 origin = e.positionAt(time);
        // Falls back to the latest position when the enemy was not seen at the firing tick.
        if (origin == null) {
            origin = e.position;
        }
        e.shots.history.add(new Wave(time, power, origin));
        EnemyRecord shot = new EnemyRecord();
        shot.position = origin;
        shot.time = time;
        shot.power = power;
        shot.bulletSpeed = MathUtils.powerToBulletSpeed(power);
        e.lastShot = shot;
        e.lastFireTime = time;

        // It is likelier aimed at us the fewer robots stand nearer to it.
        int nearer = 0;
        double toUs = MathUtils.distance(origin, robot.status.position);
        for (int i = 0; i < EnemyRegistry.enemies.size(); i++) {
            Enemy other = (Enemy) EnemyRegistry.enemies.get(i);
            if (other != e && other.isScanned && MathUtils.distance(origin, other.position) < toUs) {
                nearer++;
            }
        }
        // With two robots nearer to it, the weight is 1/3.
        ColorInfo source = new ColorInfo(Color.ORANGE, 1.0 / (1 + nearer));
        // Our state the tick before it fired, the one it could have aimed at; at() falls back to
        // the latest tick.
        RobotStatus us = robot.status.at(time - 1);
        double bearing = MathUtils.absoluteBearing(origin, us.position);
        double lateral = us.velocity * MathUtils.sinDeg(us.heading - bearing);
        // Head-on line at full weight; the second line leads us linearly at half weight, by
        // asin(lateral / bullet speed): lateral 8 at speed 11 leads by about 46.7 degrees.
        robot.bulletIndex.addVirtualBullet(new FlightPath(origin, time, shot.bulletSpeed, bearing, 1.0, source));
        robot.bulletIndex.addVirtualBullet(new FlightPath(origin, time, shot.bulletSpeed,
                bearing + MathUtils.asinDeg(lateral / shot.bulletSpeed), 0.5, source));
    }
}
