package positive;

/**
 * Builds the escape paths that SegmentTable lacks: straight away from a near wall.
 */
public final class Simulator {
    public Portia robot;

    public Simulator(Portia robot) {
        this.robot = robot;
    }

    /**
     * A path from this velocity to full speed away from the wall: backwards for a wall ahead
     * (positive distance), forwards for one behind (negative).
     */
    public final ScanInfo escapeAt(double velocity, double wallDistance) {
        // Flees away from the wall: a wall ahead means reversing towards -8.
        double target = wallDistance > 0 ? -8.0 : 8.0;
        ScanInfo first = null;
        ScanInfo last = null;
        double v = velocity;
        do {
            // From 5 towards -8 the steps are 3, 1, -1, -2 and so on to -8.
            v = MathUtils.nextVelocity(v, target);
            // Every step is binned by the starting velocity, rounded.
            ScanInfo step = new ScanInfo((int) Math.round(velocity), v, v, 0.0, null);
            if (last == null) {
                first = step;
            } else {
                last.nextStep = step;
            }
            last = step;
        } while (v != target);
        return first;
    }
}
