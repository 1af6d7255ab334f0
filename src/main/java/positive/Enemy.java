package positive;

import java.util.HashMap;

/**
 * What the scans tell of one opponent. Some names do not say what they hold: bulletSpeed is the
 * absolute bearing from us, damageDealt the distance from us and distance its energy.
 */
public final class Enemy {
    public String name;
    public double bulletSpeed;
    public double damageDealt;
    /**
     * Alive and scanned in this round.
     */
    public boolean isScanned;
    public double distance;
    /**
     * Its last detected shot.
     */
    public EnemyRecord gun = new EnemyRecord();
    public double heading;
    public boolean hitRecorded;
    /**
     * Alive and seen lately: a target for the guns and a danger for the movement.
     */
    public boolean isRamming;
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
    public RoundState radar = new RoundState();
    public double velocity;
    /**
     * Tick to RobotStatus, for this round.
     */
    public HashMap virtualBullets = new HashMap();
    public MotionHistory waveTracker;
    /**
     * Its shots that hit us, to tell whether it aims head-on.
     */
    public EnemyRecord2 shots = new EnemyRecord2();

    public Enemy(String name, Portia owner) {
        this.name = name;
        waveTracker = new MotionHistory(owner);
        shots.enemy = this;
    }

    /**
     * Its position at that tick, or null when it was not seen then.
     */
    public final Vector2 positionAt(long time) {
        RobotStatus s = (RobotStatus) virtualBullets.get(time);
        return s == null ? null : s.position;
    }
}
