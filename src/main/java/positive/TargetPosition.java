package positive;

/**
 * Pairs a FlightPath with a point; both fields stay reassignable.
 */
public final class TargetPosition {
    public FlightPath face;
    public Vector2 point;

    public TargetPosition(FlightPath face, Vector2 point) {
        this.face = face;
        this.point = point;
    }
}
