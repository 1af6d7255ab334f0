package positive;

/**
 * The enemy gun's heat in a duel, from its detected shots.
 */
public final class Cooldown {
    /**
     * Static, so there is one enemy gun heat for the whole duel.
     */
    private static double heat;

    /**
     * Every gun starts a round at heat 3.
     */
    public static void init(Portia robot) {
        heat = 3.0;
    }

    /**
     * The gun cools once a tick.
     */
    public static void update() {
        // Clamped at zero, so remainingTime never goes below zero.
        heat = Math.max(0.0, heat - Battlefield.gunCoolingRate);
    }

    /**
     * Ticks until the enemy gun can fire again.
     */
    public static long remainingTime() {
        return MathUtils.ticksToCool(heat);
    }

    /**
     * Our shots leave the enemy gun as it is.
     */
    public static void onFire(MathUtils bullet) {
    }

    /**
     * A shot is seen one tick late, so the gun has cooled once since it fired.
     */
    public static void onEnemyFire(EnemyRecord wave) {
        // Power 3 gives heat 1.6, less the one cooling step already passed before the shot was
        // seen.
        heat = 1.0 + wave.power / 5.0 - Battlefield.gunCoolingRate;
    }
}
