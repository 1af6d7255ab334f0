package positive;

import java.util.ArrayList;

import robocode.Bullet;

/**
 * Wave detection system
 */
public final class WaveSurfer2 {
	/**
	 * This is static, so the most recently constructed surfer sets the owner for every instance.
	 */
	private static Portia owner;
	
	public boolean hasTarget = false;
	public ArrayList waves = new ArrayList();
	
	/**
	 * This holds the target's energy from the previous update, the baseline for spotting an energy
	 * drop.
	 */
	double lastEnergy;
	Vector2 lastPosition;
	double pendingDelta;
	
	public boolean noWaves = true;

	public double gunHeat;

	public long coolingTime;
	
	public long lastWaveTime = 0;
	
		public EnemyRecord nearestWave;	
		private double nearestDistance;
		
		
		WaveSurfer2(Portia robot) {
			owner = robot;
		}

		
		public final void updateWaves() {
			if (owner.target.hasReading) {
				hasTarget = true;				
				if (owner.target.validTick) {
					
					// Expected energy: last seen energy plus pending adjustment
					double expectedEnergy = pendingDelta + lastEnergy;
					
					// Detect enemy shots from a large enough energy drop
					if (expectedEnergy - owner.target.current.energy >= 0.0999 && owner.status.time > Battlefield.startTime) {
						
						// Create new wave record if energy drop significant
						EnemyRecord w = new EnemyRecord();
						w.position = lastPosition;
						// A drop is seen one scan late, so the wave starts from the previous
						// scan's position and tick.
						w.time = owner.status.time - 1;
						w.power = Math.min(expectedEnergy - owner.target.current.energy, 3.0); // capped at maximum bullet power
						w.bulletSpeed = MathUtils.powerToBulletSpeed(w.power);
						
						waves.add(w);
						
						
						// update gun heat tracking
						gunHeat = 1.0 + w.power / 5.0;
						
						// Errors from the reporting calls are swallowed, so one failing listener
						// cannot stop wave tracking.
						try {
							BattleStatistics.recordFiredBullet(w);
							Cooldown.onEnemyFire(w);
							owner.waveStats.addWave(w);
						} catch (Exception e) {}
						
						lastWaveTime = owner.status.time;

					}
					
					// This is stored after detection, so the next update compares against this
					// reading.
					lastEnergy = owner.target.current.energy;
					lastPosition = owner.target.current.position;
				}
				
				nearestWave = null;
				nearestDistance = Double.POSITIVE_INFINITY;

				int n = waves.size();
				for (int i = 0; i < n; i++) {
					// check if wave has passed -> remove it
					EnemyRecord w = (EnemyRecord) waves.get(i);

					// Remaining distance from the wave front to our robot
					double distanceLeft = MathUtils.distance(w.position, owner.status.position) - w.bulletSpeed * (owner.status.time - w.time);

					// A wave is dropped once its front is more than 25.4558441 past our position.
					if (distanceLeft < -25.4558441) {
						// enemy shot hit or missed
						waves.remove(i);
						// Shrinking the bound and stepping back keeps the element that shifted
						// into slot i from being skipped.
						n--;
						i--;
					} else {
						if (distanceLeft < nearestDistance) {
							nearestDistance = distanceLeft;
							nearestWave = w;
						}
					}
				}

				// This flag changes only while a target is present; otherwise it keeps its last
				// value.
				noWaves = n == 0;
			}
			
				// Gun heat cools once per call and is clamped at zero.
				if (gunHeat > Battlefield.gunCoolingRate) {
					gunHeat -= Battlefield.gunCoolingRate;
				} else if (gunHeat != 0) {
					gunHeat = 0;
				}
				
				coolingTime = MathUtils.ticksToCool(gunHeat);

			// The adjustment counts for one comparison only.
			pendingDelta = 0;

		}

		// Matches a bullet to its wave, removes that wave and reports it
		final void checkBulletHit(Bullet bulletHit) {
			// Status is refreshed first, so the tick used for travel distance is current.
			owner.status.update();

			double bulletPower = bulletHit.getPower();
			Vector2 bulletPosition = new Vector2(bulletHit.getX(), bulletHit.getY());
			// A match must be within 80 of the expected front and within 0.5 power, and then pass
			// approxEquals.
			double closestDiff = 80.0;
			EnemyRecord closestRecord = null;
			int foundIndex = 0;

			for (int n = 0; n < waves.size(); n++) {
				EnemyRecord w = (EnemyRecord) waves.get(n);
				double distanceTraveled = w.bulletSpeed * (owner.status.time - w.time);

				double distDiff = Math.abs(MathUtils.distance(w.position, bulletPosition) - distanceTraveled);
				if (distDiff < closestDiff
						&& Math.abs(w.power - bulletPower) < 0.5) {
					closestDiff = distDiff;
					closestRecord = w;
					foundIndex = n;
				}
			}

			if (closestRecord != null
					&& MathUtils.approxEquals(closestRecord.power, bulletPower)) {
				waves.remove(foundIndex);
				double bulletHeading = bulletHit.getHeading();
				owner.waveStats.registerHit(closestRecord, bulletHeading);
			}

		}
}
