/*
 * Tracks our fired bullets as shadow records. fireShadow fires, sets the gun timer and stores a
 * record. updateShadows drops records whose travel has passed the current target's distance plus
 * 35, and takes the fewest ticks until a remaining one does. findShadow matches a robocode Bullet
 * to its record by reference.
 */
package positive;

import java.util.ArrayList;

import robocode.Bullet;

public final class VirtualBulletTracker {
    private static Portia owner;
    
    // Virtual bullet tracking
    public ArrayList shadowBullets = new ArrayList();
    public int nextSafeTime;
    
    public boolean hasShadows = false;
    
   
	VirtualBulletTracker(Portia robot) {
		owner = robot;
	}
    
    public final void updateShadows() {

		if (owner.target.validTick) {

			nextSafeTime = 1000;
			int i = 0;
			
			while (i < shadowBullets.size()) {
				MathUtils vb = (MathUtils) shadowBullets.get(i);

				// Distance the bullet has travelled so far
				long age = owner.status.time - vb.fireTime;
				double speed = MathUtils.powerToBulletSpeed(vb.power);
				double distance = age * speed;

				double distToEnemy = MathUtils.distance(vb.origin, owner.target.current.position);

				// If bullet has passed the enemy, remove it
				if (distance >= distToEnemy + 35) {
					shadowBullets.remove(i);
					i--;
					
					refreshRobot();
				} else {
					// With distToEnemy 400, distance 165 and speed 11, this gives ceil((435 - 165)
					// / 11) = ceil(24.5) = 25 ticks.
					int delayedSafeTime = (int) Math.ceil((distToEnemy + 35 - distance) / speed);
					if (delayedSafeTime < nextSafeTime) {
						nextSafeTime = delayedSafeTime;
					}
				}

				i++;
			}
		}

        this.hasShadows = this.shadowBullets.size() != 0;

	}
    
 // fires a bullet and records it for gun timer and bullet tracking
	public final MathUtils fireShadow(double power) {
		// Powers below 0.1 fire nothing and return null.
		Bullet bullet = power < 0.1 ? null : FireControl.owner.setFireBullet(power);

		if (bullet != null) {
			// update gun timer
			FireControl.ticksUntilFire = (long) Math.ceil((1 + power / 5) / Battlefield.gunCoolingRate);
		}

		if (bullet != null) {
			MathUtils vb = new MathUtils(bullet, owner.status.position,
					owner.status.time, power);
			shadowBullets.add(vb);

			FirePowerLog powerLog = owner.firePowerLog;
			if (powerLog.owner.target.validTick) {
				FirePowerLog.samples.add(vb.power);
			}

			Cooldown.onFire(vb);
			return vb;
		}
		return null;
	}

   
   // finds shadow matching given real bullet, if any
	public final MathUtils findShadow(Bullet b) {
		for (int i = 0; i < shadowBullets.size(); i++) {
			MathUtils vb = (MathUtils) shadowBullets.get(i);
			if (vb.bullet == b) {
				return vb;
			}
		}

		return null;

	}
    
    public static final void refreshRobot() {
    	owner.status.update();	
	}
}
