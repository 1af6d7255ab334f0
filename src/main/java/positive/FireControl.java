package positive;

/**
 * Firepower state. stats is static and shared across instances, and may be null between rounds.
 */
public final class FireControl
{
    public Portia   robot;
    public static DuelGun stats;
    /**
     * The robot that fires, and the ticks until its gun can fire again.
     */
    public static Portia gun;
    public static long ticksUntilFire;
    
    public double fireAmount = 0.1;
    public double last       = 0.1;
    /**
     * Infinity means no aim point has been set yet.
     */
    public double aimPoint   = Double.POSITIVE_INFINITY;

    public boolean reversed = false;

    public FireControl(Portia context)
    {
        this.robot = context;
    }
}
