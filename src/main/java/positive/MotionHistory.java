package positive;

/**
 * The last two scans of an enemy and the rhythm of its speed changes and reversals.
 */
public final class MotionHistory {
    public Portia owner;
    public RobotState previous;
    public RobotState current;
    public long previousTime;
    /**
     * Starts at -1, so the first scan's tick always differs from it.
     */
    public long currentTime = -1L;
    /**
     * Last scan whose speed differed from the scan before.
     */
    public long lastChangeTime;
    /**
     * Last scan that moved against the direction before; -1000 for none yet.
     */
    public long lastReversalTime = -1000L;
    public SampleBin reversalInterval = new SampleBin();
    /**
     * Its speed has not changed for more than 20 ticks.
     */
    public boolean predictable;
    private double direction;

    public MotionHistory(Portia owner) {
        this.owner = owner;
    }

    public final void update(RobotStatus s) {
        if (current != null) {
            previous = current;
            previousTime = currentTime;
        }
        current = s.toState();
        currentTime = s.time;
        // No change is counted on the first scan, as there is nothing to compare it with.
        if (previous != null && !MathUtils.approxEquals(current.velocity, previous.velocity)) {
            lastChangeTime = currentTime;
        }
        double sign = Math.signum(current.velocity);
        // Standing still (sign 0) neither reverses nor clears the direction.
        if (sign != 0 && sign != direction) {
            // The first move only sets the direction; it is not a reversal.
            if (direction != 0) {
                // An interval needs two reversals; the first one only starts the timing.
                if (lastReversalTime != -1000L) {
                    reversalInterval.add(currentTime - lastReversalTime);
                }
                lastReversalTime = currentTime;
            }
            direction = sign;
        }
        predictable = currentTime - lastChangeTime > 20;
    }
}
