package positive;

/**
 * The point and angle.
 */
public final class Aim {
    public Vector2 point;
    /**
     * Left at 0.0 by the constructor, which sets only the point.
     */
    public double angle;

    public Aim(Vector2 point) {
        this.point = point;
    }
}
