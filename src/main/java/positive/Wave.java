package positive;

/**
 * A wave fired at a time from an origin, with a speed from MathUtils.powerToBulletSpeed of the
 * bullet power.
 */
public final class Wave
{
    public long   time;
    public double speed;
    public Vector2     origin;

    public Wave(long time, double power, Vector2 origin)
    {
        this.time   = time;
        this.speed  = MathUtils.powerToBulletSpeed(power);
        this.origin = origin;
    }

    public Wave() {}
}
