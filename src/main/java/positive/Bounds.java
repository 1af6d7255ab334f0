/*
 * Four public edges with no checks that each minimum stays below its maximum.
 */
package positive;

/**
 * An axis-aligned rectangle.
 */
public final class Bounds {
    public double minX;
    public double maxX;
    public double minY;
    public double maxY;
}
