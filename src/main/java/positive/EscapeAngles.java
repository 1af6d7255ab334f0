package positive;

/**
 * Angles a robot takes up as seen from a distance.
 */
public final class EscapeAngles {
    /**
     * Half the angle a robot 36 wide covers at this distance.
     */
    public static double maxAngle(double distance) {
        // At distance 400 this is about 2.58 degrees; distance 0 gives 90.
        return Math.toDegrees(Math.atan(18.0 / distance));
    }
}
