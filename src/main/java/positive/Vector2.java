/*
 * Immutable 2D point or vector; the copy constructor duplicates both coordinates.
 */
package positive;

public final class Vector2 {
    public final double x;
    public final double y;

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        x = v.x;
        y = v.y;
    }
}
