/*
 * Keeps a static list of predicted bullet paths for onPaint to draw. add stores each path's start
 * tick, bullet speed, per-tick step, arrival tick and the tick it leaves the field, and onPaint
 * expires the oldest entry once that tick has passed. Portia.run resets items and sets owner each
 * round, before add can be called.
 */
package positive;

import java.awt.Color;
import java.util.ArrayList;

public final class Trails
{
    public static ArrayList items;
    public static Portia    owner;

    public static void add(Vector2 origin, Vector2 target, double bulletPower,
                           Color color)
    {
        // Once more than 20 trails are stored, new ones are dropped, so the list holds at most 21.
        if (Trails.items.size() > 20)
            return;

        TargetState trail = new TargetState();
        trail.time  = Trails.owner.status.time;
        trail.origin  = origin;
        trail.target  = target;
        trail.bulletSpeed  = MathUtils.powerToBulletSpeed(bulletPower);
        trail.color  = color;
        // Arrival rounds up to whole ticks; for example, 300 units at speed 11 is 27.3, giving 28
        // ticks after the start.
        trail.arrivalTime  = (long) Math.ceil(MathUtils.distance(trail.origin, trail.target) / trail.bulletSpeed) + trail.time;

        double angle = MathUtils.absoluteBearing(trail.origin, trail.target);
        Vector2 delta = MathUtils.project(new Vector2(0, 0), trail.bulletSpeed, angle);
        trail.step = delta;

        double xTime;
        double yTime;

        // Each axis gets the ticks until the step reaches the wall on its side of travel.
        if (delta.x > 0)
            xTime = (Battlefield.maxX - trail.origin.x) / delta.x;
        else
            xTime = (trail.origin.x - Battlefield.minX) / (-delta.x);

        if (delta.y > 0)
            yTime = (Battlefield.maxY - trail.origin.y) / delta.y;
        else
            yTime = (trail.origin.y - Battlefield.minY) / (-delta.y);

        // The earlier of the two wall times ends the trail; for example, a step of (3,4) from
        // (100,100) with maxX 782 and maxY 582 gives 227.3 and 120.5, so expiry is 121 ticks after
        // the start.
        double time = (yTime > xTime) ? xTime : yTime;
        trail.expiryTime = trail.time + (int) Math.ceil(time);

        Trails.items.add(trail);
    }
}
