/*
 * Builds candidate movement plans for this robot and plays them out. generateSegments wraps each
 * ScanInfo bin that SegmentTable gives for the current velocity, plus up to two wall escapes from
 * the Simulator, in a TrackedTarget. simulate projects up to 20 positions along a plan. advance
 * applies one step of a plan to the robot's drive and turn controls.
 */
package positive;

import java.util.ArrayList;

public final class SegmentSimulator {

    private Portia robot;
    private Simulator simulator;

    public SegmentSimulator(Portia robot) {
        this.robot = robot;
        simulator = new Simulator(robot);
    }

    public final ArrayList generateSegments() {
        double velocity = robot.status.velocity;
        ArrayList segments = new ArrayList();
        ArrayList bins = SegmentTable.binsFor(velocity);
        for (int i = 0; i < bins.size(); ++i) {
            segments.add(new TrackedTarget((ScanInfo) bins.get(i)));
        }
        ArrayList escapes = new ArrayList();
        // wallBehind is negated, so both escapes use signed distances: positive ahead, negative
        // behind.
        double wallAhead = WallMath.distanceToWall(simulator.robot.status.position, simulator.robot.status.heading);
        double wallBehind = -WallMath.distanceToWall(simulator.robot.status.position, MathUtils.oppositeAngle(simulator.robot.status.heading));
        // An escape is added only for a wall closer than 160 in that direction, giving zero, one
        // or two escapes.
        if (wallAhead < 160.0) {
            escapes.add(simulator.escapeAt(simulator.robot.status.velocity, wallAhead));
        }
        if (wallBehind > -160.0) {
            escapes.add(simulator.escapeAt(simulator.robot.status.velocity, wallBehind));
        }
        for (int i = 0; i < escapes.size(); ++i) {
            segments.add(new TrackedTarget((ScanInfo) escapes.get(i)));
        }
        return segments;
    }

    public final ArrayList simulate(TrackedTarget target, int ticks) {
        ArrayList samples = new ArrayList();
        double headingAngle = robot.status.heading;
        Vector2 currentSamplePosition = WallMath.clampToField(robot.status.position);
        ScanInfo state = target.scan;
        // Stops after 20 steps, or earlier at the first position outside the field, which is not
        // included; each step turns first, then moves along the new heading.
        for (int i = 0; i < 20; ++i) {
            headingAngle = MathUtils.normalizeAngle(headingAngle + state.turnRate);
            currentSamplePosition = MathUtils.project(currentSamplePosition, state.velocity, headingAngle);
            if (!WallMath.isInside(currentSamplePosition)) {
                return samples;
            }
            Aim pt = new Aim(currentSamplePosition);
            samples.add(pt);
            state = state.next();
        }
        return samples;
    }

    /**
     * Does nothing at exactly zero energy; otherwise applies the scan's velocity and turn rate and
     * steps target.scan, so each call consumes one step.
     */
    public final void advance(TrackedTarget target) {
        if (robot.status.energy == 0.0) {
            return;
        }
        double velocity = target.scan.velocity;
        robot.driver.setVelocity(velocity);
        robot.turns.setBodyTurn(target.scan.turnRate);
        target.scan = target.scan.next();
        target.scan.roundId = robot.status.roundId; // the step reached in this round
    }
}
