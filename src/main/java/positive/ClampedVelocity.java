/*
 * Holds a requested velocity and returns it clamped to [min, max]; once getVelocity has been read,
 * setVelocity throws for as long as read stays true.
 */
package positive;

public final class ClampedVelocity {

    static Portia robot;
    double current;
    private double velocity = 0.0;
    double max;
    double min;
    boolean read;

    ClampedVelocity(Portia robot) {
        ClampedVelocity.robot = robot;
    }

    public final void setVelocity(double velocity) {
        if (read) {
            throw new RuntimeException("Trying to change velocity after prediction was read.");
        }
        this.velocity = velocity;
    }

    public final double getVelocity() {
        read = true;
        return clamp(velocity);
    }

    /**
     * With min -8 and max 8, 10 gives 8 and -3 gives -3.
     */
    public final double clamp(double v) {
        if (v >= max) {
            return max;
        }
        if (v <= min) {
            return min;
        }
        return v;
    }
}
