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

    /**
     * Keeps the last size values.
     */
    public final void add(double value) {
        if (values == null) {
            values = new double[size];
        }
        values[index % size] = value;
        index++;
    }

    /**
     * Mean of the kept values; 0 before the first.
     */
    public final double average() {
        int n = Math.min(index, size);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += values[i];
        }
        return n == 0 ? 0 : sum / n;
    }
}
