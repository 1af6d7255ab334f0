/*
 * Holds a public array of values and a dimension defaulting to 2.
 */
package positive;

public final class DistanceWeights {
    public double[] values;
    public int dimension = 2;
}
