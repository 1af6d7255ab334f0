/*
 * Builds rectangles centred on a point and tests points against them, edges included.
 */
package positive;

public final class BoundsUtils {
    /**
     * Half of each size goes either side: centre (100,50), width 36, height 20 gives x 82 to 118,
     * y 40 to 60.
     */
    public static Bounds rectAround(Vector2 center, double width, double height) {
        Bounds b = new Bounds();
        b.minX = center.x - width / 2;
        b.maxX = center.x + width / 2;
        b.minY = center.y - height / 2;
        b.maxY = center.y + height / 2;
        return b;
    }

    /**
     * Edges count as inside.
     */
    public static boolean isInside(Vector2 p, Bounds b) {
        return p.x >= b.minX && p.x <= b.maxX && p.y >= b.minY && p.y <= b.maxY;
    }
}
