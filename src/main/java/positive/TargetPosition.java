/*
 * Pairs a FlightPath with a Vector2 point; both fields are mutable.
 */
package positive;

public final class TargetPosition {
    public FlightPath path;
    public Vector2 point;

    public TargetPosition(FlightPath path, Vector2 point) {
        this.path = path;
        this.point = point;
    }
}
