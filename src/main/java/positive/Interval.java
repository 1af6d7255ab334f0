/*
 * A closed range of doubles whose intersect clamps the other range into this one.
 */
package positive;

public final class Interval {
    public final double min;
    public final double max;

    public Interval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Never returns an empty range: [0,10] with [20,30] gives [10,10], and with [-5,-1] gives
     * [0,0].
     */
    public final Interval intersect(Interval other) {
        double newMin;
        if (other.min < this.min) {
            newMin = this.min;
        } else if (other.min > this.max) {
            newMin = this.max;
        } else {
            newMin = other.min;
        }
        double newMax;
        if (other.max > this.max) {
            newMax = this.max;
        } else if (other.max < newMin) {
            newMax = newMin;
        } else {
            newMax = other.max;
        }
        return new Interval(newMin, newMax);
    }
}
