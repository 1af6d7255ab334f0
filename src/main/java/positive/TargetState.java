package positive;

import java.awt.Color;

/**
 * Mutable holder with no constructor; fields start null or zero until assigned.
 */
public final class TargetState {
    public Vector2 position;
    public Vector2 lastPosition;
    public Vector2 previousPosition;
    public long time;
    public long lastTime;
    public long frame;
    double heading;
    public Color color;
}
