package positive;

import java.awt.Color;

/**
 * A painted shot: fired at time from origin towards target, moving step each tick at bulletSpeed;
 * it reaches target at arrivalTime and leaves the field at expiryTime.
 */
public final class TargetState {
    public Vector2 origin;
    public Vector2 target;
    public Vector2 step;
    public long time;
    public long expiryTime;
    public long arrivalTime;
    double bulletSpeed;
    public Color color;
}
