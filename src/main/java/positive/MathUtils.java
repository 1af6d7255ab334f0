package positive;

import robocode.Bullet;

/**
 * Angle, distance and bullet helpers, all angles in degrees with 0 pointing up and turning
 * clockwise, as Robocode measures headings. An instance is the record of one bullet we fired.
 */
public final class MathUtils {
    public Bullet bullet;
    public Vector2 origin;
    public long fireTime;
    public double power;

    public MathUtils(Bullet bullet, Vector2 origin, long fireTime, double power) {
        this.bullet = bullet;
        this.origin = origin;
        this.fireTime = fireTime;
        this.power = power;
    }

    public static double sinDeg(double angle) {
        return Math.sin(Math.toRadians(angle));
    }

    public static double cosDeg(double angle) {
        return Math.cos(Math.toRadians(angle));
    }

    public static double asinDeg(double value) {
        return Math.toDegrees(Math.asin(value));
    }

    /**
     * The angle in [0, 360).
     */
    public static double normalizeAngle(double angle) {
        // % keeps the sign of the dividend: -90 % 360 is -90, which is then shifted to 270.
        angle %= 360.0;
        return angle < 0 ? angle + 360.0 : angle;
    }

    public static double oppositeAngle(double angle) {
        return normalizeAngle(angle + 180.0);
    }

    /**
     * The signed turn from one heading to another, in [-180, 180).
     */
    public static double angleDiff(double from, double to) {
        double diff = normalizeAngle(to - from);
        // angleDiff(350, 10) is 20; a half turn gives -180.
        return diff >= 180.0 ? diff - 360.0 : diff;
    }

    public static double absAngleDiff(double from, double to) {
        return Math.abs(angleDiff(from, to));
    }

    /**
     * The counter-clockwise turn from a to b, in [0, 360).
     */
    public static double angleBetweenMod(double a, double b) {
        return normalizeAngle(a - b);
    }

    /**
     * The clockwise turn from a to b, in [0, 360).
     */
    public static double angleBetweenModReverse(double a, double b) {
        return normalizeAngle(b - a);
    }

    public static double distance(Vector2 a, Vector2 b) {
        return Math.sqrt(distanceSq(a, b));
    }

    public static double distanceSq(Vector2 a, Vector2 b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        return dx * dx + dy * dy;
    }

    public static double absoluteBearing(Vector2 from, Vector2 to) {
        // atan2 takes dx first because 0 points up: a target due east (dx > 0, dy = 0) gives 90.
        return normalizeAngle(Math.toDegrees(Math.atan2(to.x - from.x, to.y - from.y)));
    }

    public static Vector2 project(Vector2 point, double distance, double angle) {
        return new Vector2(point.x + distance * sinDeg(angle), point.y + distance * cosDeg(angle));
    }

    public static boolean approxEquals(double a, double b) {
        return Math.abs(a - b) < 0.001;
    }

    public static double minValue(double a, double b) {
        return Math.min(a, b);
    }

    public static long atLeastOne(long ticks) {
        return Math.max(1L, ticks);
    }

    public static double powerToBulletSpeed(double power) {
        // Power 3 gives 11 and power 0.1 gives 19.7.
        return 20.0 - 3.0 * power;
    }

    public static double bulletSpeedToPower(double speed) {
        return (20.0 - speed) / 3.0;
    }

    /**
     * The damage a bullet of this power does.
     */
    public static double damageFactor(double power) {
        // Power 1 does 4 damage and power 3 does 16.
        return power > 1.0 ? 6.0 * power - 2.0 : 4.0 * power;
    }

    /**
     * The power whose bullet does this damage, the inverse of damageFactor.
     */
    public static double energyFactor(double damage) {
        // Damage 4 gives power 1 and damage 16 gives power 3.
        return damage > 4.0 ? (damage + 2.0) / 6.0 : damage / 4.0;
    }

    public static double maxTurnRate(double velocity) {
        // At full speed 8 the robot turns 4 degrees a tick; at rest it turns 10.
        return 10.0 - 0.75 * Math.abs(velocity);
    }

    public static double accelerate(double velocity) {
        return Math.min(8.0, velocity + 1.0);
    }

    public static double decelerate(double velocity) {
        return Math.max(0.0, velocity - 2.0);
    }

    /**
     * The velocity one tick later on the way to target: speeding up by 1, braking by 2.
     */
    public static double nextVelocity(double velocity, double target) {
        if (velocity < target) {
            // Moving against the target, the step is 2: from -3 towards 8 gives -1, and from -1 it
            // gives 1.
            return Math.min(target, velocity + (velocity < 0 ? 2.0 : 1.0));
        }
        return Math.max(target, velocity - (velocity > 0 ? 2.0 : 1.0));
    }

    /**
     * Ticks for the gun to cool down from this heat.
     */
    public static long ticksToCool(double heat) {
        // Rounded up, so a part tick counts as a whole one; heat 0 gives 0.
        return (long) Math.ceil(heat / Battlefield.gunCoolingRate);
    }
}
