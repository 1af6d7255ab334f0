package positive;

/**
 * A bin of samples.
 */
public final class SampleBin {
    /**
     * Starts null; size starts at 70.
     */
    public double[] values;
    public int start;
    public int size;
    public int index;
    public boolean dirty = false;

    public SampleBin() {
        size = 70;
    }
}
