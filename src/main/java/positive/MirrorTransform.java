/*
 * Builds a reflected frame from an initial state. A start in the upper half flips y and inverts
 * dx, and a false result then flips x. mirror() applies the same flips to a state's position and
 * heading, and reverses velocity and heading when the initial velocity was zero or less.
 */
package positive;

public final class MirrorTransform
{
	public final Vector2 position;
	public final boolean mirroredX;
	public final boolean mirroredY;
	private final boolean stopped;

	public MirrorTransform(Vector2 position, RobotState initials, boolean dx)
	{
		double x = position.x;
		double y = position.y;
		boolean keepX = dx;
		
		if (initials.velocity <= 0)
			stopped = true;
		else
			stopped = false;
		
		if (initials.position.y > Battlefield.fieldHeight / 2) {
			y = Battlefield.fieldHeight - y;
			mirroredY = true;
			keepX = !keepX;
		} else {
			mirroredY = false;
		}

		if (!keepX)
		{
			x = Battlefield.fieldWidth - x;
			mirroredX = true;
		} else {
			mirroredX = false;
		}

		this.position = new Vector2(x, y);
	}

	public final RobotState mirror(RobotState rs) {
		double heading = rs.heading;
		double velocity = rs.velocity;
		double x = rs.position.x;
		double y = rs.position.y;

		if (mirroredX) {
			x = Battlefield.fieldWidth - x;
			// An x flip negates the heading, and a y flip maps it to 180 minus itself.
			heading = MathUtils.normalizeAngle(-heading);
		}

		if (mirroredY) {
			y = Battlefield.fieldHeight - y;
			heading = MathUtils
					.normalizeAngle(180.0 - heading);
		}

		if (stopped) {
			velocity = -velocity;
			heading = MathUtils.oppositeAngle(heading);
		}

		RobotState mirror = new RobotState();
		mirror.heading = heading;
		mirror.position = new Vector2(x, y);
		mirror.velocity = velocity;

		return mirror;
	}
}
