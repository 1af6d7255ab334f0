package positive;

/**
 * The robot of this round, for the path choice, and the round's count of deaths.
 */
public final class Simulations {
    public static Portia current;

    public static void init(Portia robot) {
        current = robot;
    }

    /**
     * After a robot dies: counts it, and with two enemies or fewer left in a melee turns to
     * mode 2.
     */
    public static void robotDied() {
        current.status.deaths++;
        // Needs othersCount above 1 and at most two left; nothing here sets mode back.
        if (Battlefield.othersCount > 1 && current.getOthers() <= 2) {
            current.status.mode = 2;
        }
    }
}
