package positive;

import java.util.HashMap;

/**
 * What the scans tell of one opponent: its absolute bearing and distance from us, its energy and
 * motion.
 */
public final class Enemy {
    public String name;
    public double bearing;
    public double distance;
    /**
     * Alive and scanned in this round.
     */
    public boolean isScanned;
    public double energy;
    /**
     * Its last detected shot.
     */
    public EnemyRecord lastShot = new EnemyRecord();
    public double heading;
    public boolean seenThisRound;
    /**
     * Alive and seen lately: a target for the guns and a danger for the movement.
     */
    public boolean isRecent;
    /**
     * Set at every scan: speed under 2, forwards or backwards.
     */
    public boolean isSlow;
    public long lastFireTime;
    /**
     * Energy we expect at the next scan: the last scan less what our bullets took, plus what its
     * bullets won back.
     */
    public WaveParams expected = new WaveParams();
    public Vector2 lastPosition;
    public long lastSeenTime;
    /**
     * Damage our bullets did to it in this round.
     */
    public double roundDamage;
    public Vector2 position;
    /**
     * Sliding minimum of roundDamage over the last rounds.
     */
    public WallSmoother2 damageHistory = new WallSmoother2(5);
    public RoundState situations = new RoundState();
    public double velocity;
    /**
     * Tick to RobotStatus, for this round.
     */
    public HashMap history = new HashMap();
    public MotionHistory motion;
    /**
     * Its shots that hit us, to tell whether it aims head-on.
     */
    public EnemyRecord2 shots = new EnemyRecord2();

    /**
     * The motion history needs the owner; shots is linked back so it can reach this enemy.
     */
    public Enemy(String name, Portia owner) {
        this.name = name;
        motion = new MotionHistory(owner);
        shots.enemy = this;
    }

    /**
     * Its position at that tick, or null when it was not seen then.
     */
    public final Vector2 positionAt(long time) {
        RobotStatus s = (RobotStatus) history.get(time);
        return s == null ? null : s.position;
    }
}
