package positive;

public final class AngleBounds {
    public Portia robot;

    /**
     * Allowed turn ranges, each kept as a maximum and a minimum.
     */
    double outerMax;
    /**
     * Outer bounds limit the body turn, middle the gun and inner the radar.
     */
    double outerMin;
    double middleMax;
    double middleMin;
    double innerMax;
    double innerMin;

    AngleBounds(Portia robot) {
        this.robot = robot;
    }

    public final void setBodyTurn(double angle) {
        // Clamp to the allowed range, then fix this range to the chosen value.
        double value = angle > outerMax ? outerMax : angle < outerMin ? outerMin : angle;

        outerMax = outerMin = value;

        // The gun stays within 20 of the body and the radar within 45 of the gun. A body turn of
        // 10 narrows the gun range to at most [-10, 30] and the radar range to at most [-55, 75].
        middleMax = smaller(middleMax, value + 20);
        middleMin = larger(middleMin, value - 20);

        innerMax = smaller(innerMax, middleMax + 45);
        innerMin = larger(innerMin, middleMin - 45);
    }

    public final void setGunTurn(double angle) {
        double value = angle > middleMax ? middleMax : angle < middleMin ? middleMin : angle;

        // The setters only narrow ranges and never widen them.
        outerMax = smaller(outerMax, value + 20);
        outerMin = larger(outerMin, value - 20);

        middleMax = middleMin = value;

        innerMax = smaller(innerMax, value + 45);
        innerMin = larger(innerMin, value - 45);
    }

    public final void turnRadar(double angle) {
        double b = angle > innerMax ? innerMax : angle < innerMin ? innerMin : angle;

        innerMax = innerMin = b;

        middleMax = smaller(middleMax, b + 45);
        middleMin = larger(middleMin, b - 45);

        outerMax = smaller(outerMax, middleMax + 20);
        outerMin = larger(outerMin, middleMin - 20);
    }

    public final void setGunHeading(double angle) {
        // Converts an absolute heading into a turn relative to the current gun heading.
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
