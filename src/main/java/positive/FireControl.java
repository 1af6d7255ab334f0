package positive;

/**
 * Firepower state. duelGun is static and shared across instances, and may be null between rounds.
 */
public final class FireControl
{
    public Portia   robot;
    public static DuelGun duelGun;
    /**
     * The robot that fires, and the ticks until its gun can fire again.
     */
    public static Portia owner;
    public static long ticksUntilFire;
    
    public double fireAmount     = 0.1;
    public double lastFireAmount = 0.1;
    /**
     * Infinity means no aim heading has been set yet.
     */
    public double aimHeading     = Double.POSITIVE_INFINITY;

    public boolean targetMoved = false;

    public FireControl(Portia robot)
    {
        this.robot = robot;
    }
}
