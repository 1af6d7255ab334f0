package positive;

/**
 * Steers the bot towards the surfing destination and sets its speed.
 */
public final class Steering {      
    private Portia robot;

    Steering(Portia robot){
        this.robot = robot;
    }

    /**
     * Indexed by the rounded-up absolute planned velocity, so that velocity must not exceed 8.
     */
    private final static double[] offsets = new double[] { 0, 2, 3, 4, 6, 8, 10, 16, 24 }; // indexed by speed

    public final void steer() {
        /* See if it has collided with an enemy robot. */
        if (robot.status.hitRobot){
            // After hitting a robot, stop and skip steering for this tick.
            robot.driver.setVelocity(0);
            return;
        }

        if (robot.surfer.hasPlan) {
            double turnAway = offsets[(int) Math.ceil(Math.abs(robot.surfer.plan.velocity))];
            if (robot.surfer.plan.velocity < 0) {
                turnAway *= -1;
            }

            Vector2 destination;

            // Decides between projecting from the plan position and advancing it along the planned
            // heading.
            if (Math.abs(robot.surfer.plan.velocity - 0.5) >= Math.abs(robot.surfer.current.velocity)) {
                destination = MathUtils.project(robot.surfer.plan.position, turnAway, robot.surfer.plan.heading);
            } else {
                destination = WallMath.advancePosition(robot.surfer.plan.position, robot.surfer.plan.heading, robot.surfer.plan.velocity);
            }

            // Until settled, or with the disabled gun off, keep the destination inside a wall margin. That
            // margin is the enemy distance less 84, limited to half the smaller field side and
            // never below 35.999. At 300 units on an 800 by 600 field it is 216.
            if (!robot.disabledGun.enabled || !robot.surfer.settled) {
                if (robot.surfer.enemyDistance > 100) {
                    double maxDistance = Math.max(35.999, Math.min(robot.surfer.enemyDistance - 84, Math.min(Battlefield.fieldWidth, Battlefield.fieldHeight) / 2));
                    destination = WallMath.clampWithMargin(destination, maxDistance);
                } else {
                    destination = WallMath.clampWithMargin(destination, 35.999);
                }
            }

            double bearing = MathUtils.absoluteBearing(robot.status.position, destination);
            double fwdErr = MathUtils.angleDiff(robot.driver.targetAngle, bearing);
            double turnAngle;

            // Reversing keeps the needed turn within 90 degrees; the error is recomputed for the
            // new heading.
            if (Math.abs(fwdErr) > 90) {
                robot.driver.toggleDirection();
                fwdErr = MathUtils.angleDiff(robot.driver.targetAngle, bearing);
            }

            turnAngle = fwdErr;
            robot.turns.setBodyTurn(turnAngle);

            double walls = WallMath.distanceToWall(robot.status.position, robot.driver.targetAngle);
            double limit = WallMath.lookupSpeed(walls);

            double tangle = Math.abs(turnAngle);
            // Stop for turns of 50 degrees or more, allow 7 above 10 degrees and 8 otherwise, each
            // also limited by the wall lookup.
            if (tangle >= 50) {
                robot.driver.setVelocity(0);
            } else if (tangle > 10) {
                robot.driver.setVelocity(Math.min(limit, 7));
            } else {
                robot.driver.setVelocity(Math.min(limit, 8));
            }
        }
    }
}
