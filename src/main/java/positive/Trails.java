package positive;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Painted bullet paths, held in static state set by the robot each round.
 */
public final class Trails
{
    public static ArrayList items;
    public static Portia    owner;

    public static void add(ag origin, ag target, double bulletPower,
                           Color color)
    {
        // At most about 21 trails are kept; extra ones are dropped.
        if (Trails.items.size() > 20)
            return;

        ao trail = new ao();
        trail.d  = Trails.owner.battle.h;
        trail.a  = origin;
        trail.b  = target;
        trail.g  = e.j(bulletPower);
        trail.h  = color;
        // Arrival tick is the distance divided by the bullet speed, rounded up, added to the fire
        // tick.
        trail.f  = (long) Math.ceil(e.a(trail.a, trail.b) / trail.g) + trail.d;

        double extraAngle = e.c(trail.a, trail.b);
        ag delta = e.a(new ag(0, 0), trail.g, extraAngle);
        trail.c = delta;

        double xTime;
        double yTime;

        // Ticks until the path leaves the field on each axis; the trail expires at the sooner of
        // the two.
        if (delta.a > 0)
            xTime = (bt.f - trail.a.a) / delta.a;
        else
            xTime = (trail.a.a - bt.g) / (-delta.a);

        if (delta.b > 0)
            yTime = (bt.h - trail.a.b) / delta.b;
        else
            yTime = (trail.a.b - bt.i) / (-delta.b);

        double time = (yTime > xTime) ? xTime : yTime;
        trail.e = trail.d + (int) Math.ceil(time);

        Trails.items.add(trail);
    }
}
