package positive;

import java.util.HashMap;

public final class EnemyTracker {

    private Portia robot;
    public boolean consecutive = false;
    public boolean newRecord = false;
    private long streak = 0L;
    public RobotStatus current;
    public HashMap records;
    public RobotStatus previous;
    public boolean validTick = false;
    public double distance;
    public double bearingOffset;
    public boolean hasEnemies = true;
    public boolean stopped = false;
    public boolean energyDropped = false;
    private Bounds bounds;
    public double lateralVelocity = 0.0;
    public Vector2 lastTarget = null;
    private Enemy target = null;

    public EnemyTracker(Portia p) {
        this.robot = p;
    }

    /**
     * Keeps one target in one-on-one battles and sorts each new reading into first, stale, gapped
     * or consecutive.
     */
    public final void update() {
        // In one-on-one play an unscanned target is dropped and replaced by the first scanned
        // enemy in the registry, whose history becomes records.
        if (target != null && !target.isScanned && robot.status.enemyCount == 1L) {
            target = null;
        }
        if (target == null && robot.status.enemyCount == 1L) {
            int c = EnemyRegistry.enemies.size();
            for (int i = 0; i < c; ++i) {
                Enemy enemy;
                if ((enemy = ((Enemy) EnemyRegistry.enemies.get(i))).isScanned) {
                    target = enemy;
                    records = target.history;
                    break;
                }
            }
        }
        if (target != null && target.seenThisRound) {
            distance = target.distance;
            bearingOffset = target.bearing;
            lastTarget = target.lastPosition;
            hasEnemies = robot.getOthers() > 0;
            RobotStatus tempStatus;
            (tempStatus = new RobotStatus()).energy = target.energy;
            tempStatus.heading = target.heading;
            tempStatus.name = target.name;
            tempStatus.position = target.position;
            tempStatus.velocity = target.velocity;
            tempStatus.time = target.lastSeenTime;
            tempStatus.position = WallMath.clampToField(tempStatus.position);
            // Only a reading from the current tick is stored, keyed by that tick.
            if (robot.status.time == tempStatus.time) {
                records.size();
                records.put(new Long(robot.status.time), tempStatus);
            }
            // 18 on each side gives a 36 by 36 box centred on the reading.
            bounds = new Bounds();
            bounds.minX = tempStatus.position.x - 18.0;
            bounds.maxX = tempStatus.position.x + 18.0;
            bounds.minY = tempStatus.position.y - 18.0;
            bounds.maxY = tempStatus.position.y + 18.0;
            lateralVelocity = tempStatus.velocity * MathUtils.sinDeg(tempStatus.heading - bearingOffset);
            // energyDropped latches true on a zero-energy reading with no prior reading or one
            // above 22, and is never cleared here.
            stopped = tempStatus.energy == 0.0;
            if (stopped) {
                if (current == null) {
                    energyDropped = true;
                } else if (current.energy > 22.0) {
                    energyDropped = true;
                }
            }
            // The first reading becomes current with no previous and an empty streak.
            if (current == null) {
                current = tempStatus;
                streak = 0L;
                consecutive = false;
                newRecord = true;
                validTick = true;
                previous = null;
                return;
            }
            // A reading from another tick leaves current and previous untouched and marks this
            // tick invalid.
            if (tempStatus.time != robot.status.time) {
                validTick = false;
                consecutive = false;
                streak = 0L;
                return;
            }
            // A gap of more than one tick resets the streak but still advances current.
            if (tempStatus.time != current.time + 1L) {
                validTick = true;
                consecutive = false;
                streak = 0L;
                previous = current;
                current = tempStatus;
                return;
            }
            validTick = true;
            consecutive = true;
            streak += 1L;
            previous = current;
            current = tempStatus;
        }
    }
}
