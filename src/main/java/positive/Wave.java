package positive;

/**
 * A wave fired at a time from an origin, with a speed from e.j of the bullet power.
 */
public final class Wave
{
    public long   time;
    public double speed;
    public ag     origin;

    public Wave(long time, double power, ag origin)
    {
        this.time   = time;
        this.speed  = e.j(power);
        this.origin = origin;
    }

    public Wave() {}
}
