/*
 * Feeds each sample, and its negation, into two WallSmoother2 windows and reports an Interval from
 * their minimum values.
 */
package positive;

public final class RangeTracker {

    private WallSmoother2 positiveStats;
    private WallSmoother2 negativeStats;
    private int sampleCount = 0;
    private int minSamples;

    public RangeTracker(int windowSize, int minSamples) {
        this.minSamples = minSamples;
        this.positiveStats = new WallSmoother2(windowSize);
        this.negativeStats = new WallSmoother2(windowSize);
    }

    public final void addSample(double value) {
        positiveStats.push(value);
        negativeStats.push(-value);
        ++sampleCount;
    }

    public final Interval getRange() {
        // Until minSamples samples have arrived, the range is unbounded on both sides; sampleCount
        // keeps counting past the window size.
        double lower = sampleCount < minSamples ? Double.NEGATIVE_INFINITY : -negativeStats.minimum();
        double upper = sampleCount < minSamples ? Double.POSITIVE_INFINITY : positiveStats.minimum();
        return new Interval(lower, upper);
    }
}
