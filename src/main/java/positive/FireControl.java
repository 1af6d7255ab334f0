package positive;

/**
 * Firepower state. stats is static and shared across instances, and may be null between rounds.
 */
public final class FireControl
{
    public Portia   robot;
    public static bb stats;
    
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
