package positive;

import java.util.HashMap;

/**
 * Our own robot's state, read from the robot's getters once per tick, with a history of past
 * ticks.
 */
public final class SelfStatus {
    public Portia robot;
    public Vector2 position;
    public double energy;
    public double heading;
    public double gunHeading;
    public double radarHeading;
    public double velocity;
    public long time = -1;
    public long enemyCount;
    public boolean hitRobot;
    public boolean won;
    public boolean roundOver;
    public boolean dead;
    public int roundId;
    /**
     * Tick to RobotStatus; replaced at the start of each round.
     */
    public HashMap<Long, RobotStatus> history = new HashMap<>();
    public Vector2 lastPosition;
    /**
     * Robots that died in this round.
     */
    public int deaths;
    /**
     * 2 once two enemies or fewer are left in a melee; DangerGrid then hardly fears them and shuns
     * the corners.
     */
    public int mode;

    public SelfStatus(Portia robot) {
        this.robot = robot;
    }

    /**
     * Reads the getters; lastPosition moves on only when the tick changes.
     */
    public final void update() {
        long now = robot.getTime();
        Vector2 p = new Vector2(robot.getX(), robot.getY());
        if (now != time) {
            // The first update has no earlier position, so lastPosition starts equal to the
            // current one; a second update in the same tick leaves it as it was.
            lastPosition = position == null ? p : position;
        }
        time = now;
        position = p;
        energy = robot.getEnergy();
        heading = robot.getHeading();
        velocity = robot.getVelocity();
        gunHeading = robot.getGunHeading();
        radarHeading = robot.getRadarHeading();
        // getOthers counts only opponents still alive.
        enemyCount = robot.getOthers();

        RobotStatus s = new RobotStatus();
        s.name = robot.getName();
        s.position = position;
        s.heading = heading;
        s.velocity = velocity;
        s.energy = energy;
        s.time = time;
        // A second update in the same tick replaces that tick's entry.
        history.put(time, s);
    }

    /**
     * Our status at that tick, or the latest when that tick is not recorded.
     */
    public final RobotStatus at(long tick) {
        RobotStatus s = history.get(tick);
        // Falls back to the current tick, which update always records; null only before the first
        // update.
        return s == null ? history.get(time) : s;
    }

    /**
     * Where the robot will be next tick at its present velocity.
     */
    public final Vector2 nextPosition() {
        // Ignores acceleration and turning; a negative velocity projects behind the robot.
        return MathUtils.project(position, velocity, heading);
    }
}
