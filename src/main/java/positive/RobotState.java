package positive;

/** 
 * Represents robot's state at a specific time
 */
public final class RobotState {
    /**
     * The constructor stores the given position reference as is, so the caller and this state
     * share one vector.
     */
    public Vector2 position;
    public double heading;
    public double velocity;

    public RobotState() {
    }

    public RobotState(Vector2 pos, double head, double speed) {
        this.position = pos;
        this.heading = head;
        this.velocity = speed;
    }
}
