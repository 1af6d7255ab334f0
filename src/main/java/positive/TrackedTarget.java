package positive;

/**
 * A candidate path of ours, at the step it has reached.
 */
public final class TrackedTarget {
    public ScanInfo scan;

    /**
     * Keeps the reference it is given; the scan field stays writable afterwards.
     */
    public TrackedTarget(ScanInfo scan) {
        this.scan = scan;
    }
}
