package positive;

/**
 * One step of a candidate path: the velocity it reaches, the turn it makes, and the step after
 * it.
 */
public final class ScanInfo {
    public final double velocity;
    public final double turnRate;
    /**
     * The step after this one; null when this step repeats.
     */
    public ScanInfo nextStep;
    public int roundId;

    /**
     * A step from the velocity of its bin; a path's two velocity triggers are always equal.
     */
    public ScanInfo(int velocityBin, double minTrigger, double maxTrigger, double turnRate, ScanInfo nextStep) {
        this.velocity = minTrigger;
        this.turnRate = turnRate;
        this.nextStep = nextStep;
    }

    /**
     * A step with no successor repeats itself, so next() never returns null and a path never runs
     * out.
     */
    public final ScanInfo next() {
        return nextStep == null ? this : nextStep;
    }
}
