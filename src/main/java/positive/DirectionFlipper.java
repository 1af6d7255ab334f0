package positive;

/**
 * Direction rotation/mirroring system
 */
public final class DirectionFlipper {
	private Portia owner;
	public double velocity;
	

    public double targetAngle;

    // Mirroring
    public boolean reversed = false;



    public DirectionFlipper(Portia robot) {
            this.owner = robot;
    }
    
    public final void setRetreat() {
        velocity = -owner.status.velocity;
        targetAngle = adjustForDirection(owner.status.heading);
}

	public final void setAdvance() {
		velocity = owner.status.velocity;
		targetAngle = owner.status.heading;
	}


    /**
     * When reversed, the velocity is mirrored both into and out of the clamp.
     */
    public final double clampVelocity(double velocity) {
            return reversed ? -owner.velocity.clamp(-velocity) : owner.velocity.clamp(velocity);
    }
    
    
    // passes the velocity on, mirrored when reversed
    public final void setVelocity(double velocity) {
            owner.velocity.setVelocity(reversed ? -velocity : velocity);
    }


    // helper to set target angle
    private double adjustForDirection(double angle) {
            // When reversed, the angle turns by half a circle; for example, 90 becomes -90.
            return reversed ? ((angle > 180) ? (angle + 180) : (angle - 180)) : angle;
    }

    // sets target direction relative to the current heading
    public final void setTargetAngle(double angle) {
    	 AngleBounds turns = owner.turns;
         double adjustedAngle = adjustForDirection(angle);

         // The body turn is relative to the robot's current heading, not absolute.
         turns.setBodyTurn(MathUtils.angleDiff(turns.robot.status.heading, adjustedAngle));
    }

    // Toggle reversed mode
    public final void toggleDirection() {
            // The flag changes before setRetreat or setAdvance runs, because setRetreat reads it.
            if (reversed) {
                    reversed = false;
                    setAdvance();
            }
            else {
                    reversed = true;
                    setRetreat();
            }

    }
}
