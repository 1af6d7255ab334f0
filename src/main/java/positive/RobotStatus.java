/*
 * Holds a robot's name, position, heading, velocity, energy and time; toState copies heading and
 * velocity and wraps position in a new Vector2.
 */
package positive;

public final class RobotStatus 
{
	public String name;
	public Vector2 position;
	public double heading;
	public double velocity;
	public double energy;
	public long time;
	
	public final RobotState toState()
	{
		RobotState state = new RobotState();
		state.heading = heading;
		state.position = new Vector2(position);
		state.velocity = velocity;
		return state;
	}
}
