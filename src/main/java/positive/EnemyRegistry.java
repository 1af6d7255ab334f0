/*
 * Static lists keep one Enemy per name across rounds. init clears each enemy's round state, and
 * every handler reads the robot that init stores, so init must run first. Each scan refreshes the
 * enemy's absolute position and motion and extends its path. record also files situations in a
 * tree once 50 ticks of path lie after them. update recomputes freshness and completeness each
 * tick. Bullet-hit and death events adjust energy, damage and liveness.
 */
package positive;

import java.util.ArrayList;
import java.util.HashMap;

import robocode.BulletHitEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * Every opponent met in this battle, kept across rounds, and what the scans tell of them.
 */
public final class EnemyRegistry {
    /**
     * Both hold the same Enemy objects, the list in order of first scan, the map keyed by name.
     */
    public static ArrayList enemies = new ArrayList();
    public static HashMap byName = new HashMap();
    /**
     * Every live opponent has been scanned in this round.
     */
    public static boolean complete;
    private static Portia robot;

    /**
     * Ticks a scan stays fresh enough to aim at and to fear.
     */
    private static final long FRESH_TICKS = 25;
    /**
     * Ticks of recorded path a situation needs behind it before the melee gun may replay it.
     */
    private static final long REPLAY_TICKS = 50;

    /**
     * Enemies and their damageHistory survive; each gets a fresh MotionHistory whose currentTime
     * of -1 makes the first scan of the round start a new path.
     */
    public static void init(Portia robot) {
        EnemyRegistry.robot = robot;
        complete = false;
        for (int i = 0; i < enemies.size(); i++) {
            Enemy e = (Enemy) enemies.get(i);
            e.isScanned = false;
            e.isRecent = false;
            e.seenThisRound = false;
            e.lastFireTime = 0;
            e.roundDamage = 0;
            e.lastShot = new EnemyRecord();
            e.expected = new WaveParams();
            e.history.clear();
            e.shots.history.clear();
            e.motion = new MotionHistory(robot);
            e.situations.reset();
        }
    }

    public static void update() {
        long now = robot.status.time;
        int scanned = 0;
        for (int i = 0; i < enemies.size(); i++) {
            Enemy e = (Enemy) enemies.get(i);
            if (e.isScanned) {
                scanned++;
            }
            // Last seen at tick 100: still recent at 124, stale at 125.
            e.isRecent = e.isScanned && now - e.lastSeenTime < FRESH_TICKS;
        }
        // Counts only enemies scanned and not since dead, against the robot's current count of
        // others.
        complete = scanned >= robot.status.enemyCount;
    }

    public static void onScannedRobot(ScannedRobotEvent event) {
        SelfStatus self = robot.status;
        // Refreshes our own state first, so the heading and position used below belong to this
        // scan's tick.
        self.update();
        Enemy e = (Enemy) byName.get(event.getName());
        if (e == null) {
            e = new Enemy(event.getName(), robot);
            enemies.add(e);
            byName.put(e.name, e);
        }
        // Relative bearing plus our heading, wrapped to [0, 360): heading 350 and bearing 20 give
        // 10.
        e.bearing = MathUtils.normalizeAngle(self.heading + event.getBearing());
        e.distance = event.getDistance();
        e.energy = event.getEnergy();
        e.heading = event.getHeading();
        e.velocity = event.getVelocity();
        e.position = MathUtils.project(self.position, e.distance, e.bearing);
        e.lastPosition = e.position;
        e.lastSeenTime = event.getTime();
        e.isScanned = true;
        e.isRecent = true;
        e.seenThisRound = true;
        e.isSlow = Math.abs(e.velocity) < 2.0;

        RobotStatus s = new RobotStatus();
        s.name = e.name;
        s.position = e.position;
        s.heading = e.heading;
        s.velocity = e.velocity;
        s.energy = e.energy;
        s.time = e.lastSeenTime;
        e.history.put(s.time, s);
        // Taken before motion.update moves currentTime on. A second scan in the same tick gives 0
        // and adds no path, while the first scan of a round gives time + 1.
        long gap = s.time - e.motion.currentTime;
        e.motion.update(s);
        if (gap > 0) {
            record(e, s, gap);
        }
    }

    /**
     * Extends the enemy's path for this round by one node a tick, filling the ticks between scans
     * on a straight line, and files the situation of this scan in its tree once enough path lies
     * behind it.
     */
    private static void record(Enemy e, RobotStatus s, long gap) {
        // The gap is filled with evenly spaced nodes that keep the previous node's angle: from
        // (0,0) to (30,0) over gap 3 adds (10,0) and (20,0), then the new node. With no earlier
        // node, the new one starts the path.
        RoundState round = e.situations;
        WaveNode node = new WaveNode(s.position, s.heading);
        WaveNode last = round.lastNode;
        if (last != null) {
            Vector2 from = last.position;
            for (long k = 1; k < gap; k++) {
                double f = (double) k / gap;
                last.next = new WaveNode(new Vector2(from.x + (s.position.x - from.x) * f, from.y + (s.position.y - from.y) * f), last.angle);
                last = last.next;
            }
            last.next = node;
        }
        round.lastNode = node;

        // Relative to our bearing to it: advancing is positive when it moves toward us.
        double lateral = s.velocity * MathUtils.sinDeg(s.heading - e.bearing);
        double advancing = -s.velocity * MathUtils.cosDeg(s.heading - e.bearing);
        // Measured along the way it actually moves, turned round when reversing; 0 when outside
        // WallMath's area.
        double wall = WallMath.isInside(s.position) ? WallMath.distanceToWall(s.position, s.velocity < 0 ? MathUtils.oppositeAngle(s.heading) : s.heading) : 0;
        // Scaled to about [-1, 1]. Distance 400 gives 0.5, and 30 ticks since its last speed
        // change give 0.5. That time is taken after motion.update has counted this scan.
        double[] features = new double[] {
            Math.abs(s.velocity) / 8.0,
            Math.min(1.0, e.distance / 800.0),
            lateral / 8.0,
            advancing / 16.0,
            Math.min(1.0, wall / 400.0),
            Math.min(1.0, (s.time - e.motion.lastChangeTime) / 60.0),
        };
        round.lastState = new InterceptFinder(s.position, s.heading, s.time, features);
        // Held back until enough path follows it for the melee gun to replay.
        round.entries.put(s.time, new Object[] {features, node});

        // Keys are gathered first and removed afterwards, because removing while iterating the key
        // set would fail. With REPLAY_TICKS 50, the entry for tick 100 moves into the tree at a
        // scan at tick 150 or later.
        ArrayList ready = new ArrayList();
        for (Object key : round.entries.keySet()) {
            if (s.time - (Long) key >= REPLAY_TICKS) {
                ready.add(key);
            }
        }
        for (int i = 0; i < ready.size(); i++) {
            Object[] entry = (Object[]) round.entries.remove(ready.get(i));
            round.history.add((double[]) entry[0], (WaveNode) entry[1]);
        }
    }

    public static void onBulletHit(BulletHitEvent event) {
        Enemy e = (Enemy) byName.get(event.getName());
        if (e != null) {
            e.energy = event.getEnergy();
            // Damage by power: 3 gives 16 and 1 gives 4; hits on unknown names are ignored.
            e.roundDamage += MathUtils.damageFactor(event.getBullet().getPower());
        }
    }

    /**
     * The enemy stays listed for later rounds but stops counting toward complete and stops being a
     * target or a danger.
     */
    public static void onRobotDeath(RobotDeathEvent event) {
        Enemy e = (Enemy) byName.get(event.getName());
        if (e != null) {
            e.isScanned = false;
            e.isRecent = false;
        }
    }
}
