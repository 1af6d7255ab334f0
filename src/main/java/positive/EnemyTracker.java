/*
 * Builds a per-tick reading of one tracked enemy from EnemyRegistry and keeps the two latest
 * readings as current and previous. update copies the target's scan into a RobotStatus and stores
 * it in the target's history when it was taken this tick. It then derives a hit box, lateral
 * velocity and disabled flags, and uses current, previous and streak to record whether readings
 * arrive on consecutive ticks. With no target, or one not seen this round, every field keeps its
 * old value.
 */
package positive;

import java.util.HashMap;

public final class EnemyTracker {

    private Portia robot;
    public boolean consecutive = false;
    public boolean hasReading = false;
    private long streak = 0L;
    public RobotStatus current;
    public HashMap records;
    public RobotStatus previous;
    public boolean validTick = false;
    public double distance;
    public double bearing;
    public boolean hasEnemies = true;
    public boolean disabled = false;
    public boolean energyDropped = false;
    private Bounds bounds;
    public double lateralVelocity = 0.0;
    public Vector2 lastTarget = null;
    private Enemy target = null;

    public EnemyTracker(Portia robot) {
        this.robot = robot;
    }

    public final void update() {
        // In one-on-one play an unscanned target is dropped and replaced by the first scanned
        // enemy in the registry, whose history becomes records.
        if (target != null && !target.isScanned && robot.status.enemyCount == 1L) {
            target = null;
        }
        if (target == null && robot.status.enemyCount == 1L) {
            int c = EnemyRegistry.enemies.size();
            for (int i = 0; i < c; ++i) {
                Enemy enemy = (Enemy) EnemyRegistry.enemies.get(i);
                if (enemy.isScanned) {
                    target = enemy;
                    records = target.history;
                    break;
                }
            }
        }
        if (target != null && target.seenThisRound) {
            distance = target.distance;
            bearing = target.bearing;
            lastTarget = target.lastPosition;
            hasEnemies = robot.getOthers() > 0;
            RobotStatus reading = new RobotStatus();
            reading.energy = target.energy;
            reading.heading = target.heading;
            reading.name = target.name;
            reading.position = target.position;
            reading.velocity = target.velocity;
            reading.time = target.lastSeenTime;
            reading.position = WallMath.clampToField(reading.position);
            // Only a reading taken on the current tick goes into history, keyed by that tick.
            if (robot.status.time == reading.time) {
                records.put(robot.status.time, reading);
            }
            // A 36 by 36 box centred on the clamped position.
            bounds = new Bounds();
            bounds.minX = reading.position.x - 18.0;
            bounds.maxX = reading.position.x + 18.0;
            bounds.minY = reading.position.y - 18.0;
            bounds.maxY = reading.position.y + 18.0;
            lateralVelocity = reading.velocity * MathUtils.sinDeg(reading.heading - bearing);
            // energyDropped is only ever set to true here, so it stays true once a disabled target
            // was first seen or fell from above 22 energy.
            disabled = reading.energy == 0.0;
            if (disabled) {
                if (current == null) {
                    energyDropped = true;
                } else if (current.energy > 22.0) {
                    energyDropped = true;
                }
            }
            // The first reading only seeds current; previous stays null and the chain starts with
            // streak 0.
            if (current == null) {
                current = reading;
                streak = 0L;
                consecutive = false;
                hasReading = true;
                validTick = true;
                previous = null;
                return;
            }
            // A stale reading leaves current and previous untouched and marks the tick invalid.
            if (reading.time != robot.status.time) {
                validTick = false;
                consecutive = false;
                streak = 0L;
                return;
            }
            // A gap breaks the chain but still shifts the readings: current at tick 40 and a
            // reading at 43 give previous 40, current 43, streak 0.
            if (reading.time != current.time + 1L) {
                validTick = true;
                consecutive = false;
                streak = 0L;
                previous = current;
                current = reading;
                return;
            }
            // A reading at current.time + 1, such as 41 after 40, extends the streak by one.
            validTick = true;
            consecutive = true;
            streak += 1L;
            previous = current;
            current = reading;
        }
    }
}
