/*
 * Models a possible bullet as a straight line at constant velocity, with a weight and a colour
 * source whose product gives its score. The constructor stores an origin so that positionAt of the
 * fire time returns the firing point. It also computes the tick at which the line leaves the
 * field.
 */
package positive;

/**
 * The calculated path of a potential bullet.
 */
public final class FlightPath {
    public double weight;

    private Vector2 origin;

    private Vector2 velocity;

    public ColorInfo source;

    public long fireTime;
    public long arrivalTime;

    public FlightPath(Vector2 source, long time, double bulletSpeed, double angle, double weight, ColorInfo info) {
        fireTime = time;
        this.weight = weight;
        this.source = info;

        velocity = MathUtils.project(new Vector2(0, 0), bulletSpeed, angle);
        // Origin is shifted back by time times velocity, so positionAt(time) equals source and
        // later ticks move along the line.
        origin = new Vector2(source.x - time * velocity.x, source.y - time * velocity.y);

        // Ticks to reach the wall in the direction of travel on each axis. For example, x 100 with
        // velocity.x -5 gives 20, and velocity.x 0 gives an infinite count, which min then
        // ignores.
        double xTicks = velocity.x > 0 ? (Battlefield.fieldWidth - source.x) / velocity.x : source.x / Math.abs(velocity.x);
        double yTicks = velocity.y > 0 ? (Battlefield.fieldHeight - source.y) / velocity.y : source.y / Math.abs(velocity.y);

        // The nearer wall decides the count, and rounding up counts a partly used tick as whole.
        long ticks = (long) Math.ceil(Math.min(xTicks, yTicks));
        arrivalTime = time + ticks;
    }

    public final Vector2 positionAt(long time) {
        return new Vector2(origin.x + velocity.x * time, origin.y + velocity.y * time);
    }

    public final double getScore() {
        return weight * source.weight;
    }
}
