/*
 * Keeps allowed turn ranges for the body, gun and radar so that each part's turn stays within a
 * fixed spread of the others. Setting one part's turn clamps it into that part's range and
 * collapses the range to the chosen value. It then narrows the other two ranges, keeping the gun
 * within 20 of the body and the radar within 45 of the gun, so every call limits the calls after
 * it.
 */
package positive;

public final class AngleBounds {
    public Portia robot;

    /**
     * Allowed turn ranges, each kept as a maximum and a minimum.
     */
    double bodyMax;
    /**
     * One range each for the body turn, the gun turn and the radar turn.
     */
    double bodyMin;
    double gunMax;
    double gunMin;
    double radarMax;
    double radarMin;

    AngleBounds(Portia robot) {
        this.robot = robot;
    }

    public final void setBodyTurn(double angle) {
        // Example: with a body range of -10 to 10, a request of 25 gives 10. The gun range is then
        // held inside -10 to 30, and the radar range inside -55 to 75.
        double value = angle > bodyMax ? bodyMax : angle < bodyMin ? bodyMin : angle;

        bodyMax = bodyMin = value;

        gunMax = smaller(gunMax, value + 20);
        gunMin = larger(gunMin, value - 20);

        // The radar is narrowed from the gun bounds set just above, so the gun must be narrowed
        // first; the body limits the radar only through the gun.
        radarMax = smaller(radarMax, gunMax + 45);
        radarMin = larger(radarMin, gunMin - 45);
    }

    public final void setGunTurn(double angle) {
        double value = angle > gunMax ? gunMax : angle < gunMin ? gunMin : angle;

        bodyMax = smaller(bodyMax, value + 20);
        bodyMin = larger(bodyMin, value - 20);

        gunMax = gunMin = value;

        radarMax = smaller(radarMax, value + 45);
        radarMin = larger(radarMin, value - 45);
    }

    public final void turnRadar(double angle) {
        double value = angle > radarMax ? radarMax : angle < radarMin ? radarMin : angle;

        radarMax = radarMin = value;

        gunMax = smaller(gunMax, value + 45);
        gunMin = larger(gunMin, value - 45);

        // As in setBodyTurn, the chain passes through the gun, so the body uses the gun bounds
        // narrowed just above.
        bodyMax = smaller(bodyMax, gunMax + 20);
        bodyMin = larger(bodyMin, gunMin - 20);
    }

    public final void setGunHeading(double angle) {
        // Converts an absolute heading into a turn relative to the current gun heading, then
        // clamps it like any gun turn.
        setGunTurn(MathUtils.angleDiff(robot.status.gunHeading, angle));
    }

    private static double larger(double current, double candidate) {
        if (candidate > current) {
            return candidate;
        }
        return current;
    }

    private static double smaller(double current, double candidate) {
        if (candidate < current) {
            return candidate;
        }
        return current;
    }
}
