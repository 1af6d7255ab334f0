/*
 * Each call turns the gun toward the spot where the target would stop if it braked now. It fires a
 * shadow bullet only when the gun is cool, the target's energy has not just dropped and the gun
 * already points at that spot from our last position. Power depends on the incoming waves and on
 * firedOnce.
 */
package positive;

public final class FireControl2 
{
	private Portia robot;
	public boolean enabled = true;
	boolean firedOnce = false;
	
	public FireControl2(Portia robot)
	{
		this.robot = robot;
	}
	
    public final void aimAndFire()
    {
    	double direction;
    	
    	Vector2 position = robot.status.position;
    	Vector2 stop = WallMath.advancePosition(robot.target.current.position, robot.target.current.heading, robot.target.current.velocity);
    	
    	if (FireControl.ticksUntilFire == 0 && !robot.target.energyDropped)
    	{
	    	direction = MathUtils.absoluteBearing(robot.status.lastPosition, stop);
	    	if (MathUtils.approxEquals(robot.status.gunHeading, direction))
	    	{
				if (!robot.waveDetector.noWaves)
				{
					if (firedOnce)
					{
						// After the first shot, only the strongest single wave counts, and the
						// robot fires only when that wave's damage reaches its energy.
						double howMuchEnergy = 0;
						for (int i = 0; i < robot.waveDetector.waves.size(); i++)
						{
							double f = MathUtils.damageFactor(((EnemyRecord) robot.waveDetector.waves.get(i)).power);
							if (f > howMuchEnergy)
								howMuchEnergy = f;
						}
						if (howMuchEnergy >= robot.status.energy)
						{
							if (robot.status.energy >= 0.11001000000000001)
								robot.bullets.fireShadow(Math.min(3, robot.status.energy) - 0.01001);
							else
								robot.bullets.fireShadow(robot.status.energy);
						}
					}
					else
					{
						// Before the first shot, damage from all waves is summed. One 0.1 shot
						// fires when the sum reaches our energy or 8, or when
						// Cooldown.remainingTime() falls below distance/19.7 + 1.
						double howMuchEnergy = 0;
						for (int i = 0; i < robot.waveDetector.waves.size(); i++)
							howMuchEnergy += MathUtils.damageFactor(((EnemyRecord) robot.waveDetector.waves.get(i)).power);
						if (howMuchEnergy >= robot.status.energy || howMuchEnergy >= 8 || Cooldown.remainingTime() < robot.target.distance / 19.7 + 1)
						{
							robot.bullets.fireShadow(0.1);
							firedOnce = true;
						}
					}
				}
				else if (!firedOnce)
				{
					robot.bullets.fireShadow(3);
					firedOnce = true;
				}
				
	    	}
    	}

    	direction = MathUtils.absoluteBearing(position, stop);
    	robot.turns.setGunHeading(direction);
    }
}
