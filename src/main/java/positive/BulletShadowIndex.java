/*
 * Keeps a list of virtual bullets and a per-tick cache of their positions, which cleanup,
 * removeNear and paint query through getBulletsAt. addVirtualBullet also appends to snapshots
 * already built for later ticks. cleanup drops snapshots older than the previous tick, along with
 * bullets that have arrived or overlap our robot.
 */
package positive;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spatial index of virtual bullets, with cached per-tick position snapshots.
 */
public final class BulletShadowIndex {
	public Portia owner;
	
	/**
	 * Maps a tick, boxed as Long, to the BulletList built for it; oldestTime and latestTime bound
	 * the cached ticks.
	 */
	private HashMap snapshotCache = new HashMap();
	private long oldestTime = 0;
	private long latestTime = 0;
	
	private ArrayList virtualBullets = new ArrayList();

	public BulletShadowIndex(Portia robot) {
		owner = robot;
	}

	public final void cleanup() {
		// keep last 1 ticks.
		while (owner.status.time - oldestTime > 1) {
			snapshotCache.remove(oldestTime);
			oldestTime++;
		}

		// garbage collect
		for (int i = 0, n = virtualBullets.size(); i < n; i++) {
			FlightPath fp = (FlightPath) virtualBullets.get(i);
			if (owner.status.time >= fp.arrivalTime) {
				// Index and size step back together so the element shifted into slot i is not
				// skipped.
				virtualBullets.remove(i);
				i--;
				n--;
			}
		}
		
		// remove bullets overlapping our robot.
		BulletList bullets = getBulletsAt(owner.status.time);
		ArrayList nearBullets = bullets.bulletsNear(BoundsUtils.rectAround(owner.status.position, 36.0, 36.0));
		for (int i1 = 0, n1 = nearBullets.size(); i1 < n1; i1++) {
			TargetPosition fp = (TargetPosition) nearBullets.get(i1);
			// Zeroing weight matters because cached snapshots still hold TargetPosition entries
			// for a removed path.
			fp.path.weight = 0.0;
			virtualBullets.remove(fp.path);
		}

	}
	public final void removeNear(Enemy e) {
		BulletList bullets = getBulletsAt(owner.status.time);
		ArrayList nearBullets = bullets.bulletsNear(BoundsUtils.rectAround(e.position, 36.0, 36.0));
		for (int i1 = 0, n1 = nearBullets.size(); i1 < n1; i1++) {
			TargetPosition fp = (TargetPosition) nearBullets.get(i1);
			fp.path.weight = 0.0;
			virtualBullets.remove(fp.path);
		}
	}

	
	/**
	 * Adds a bullet unless it already crossed our recorded positions.
	 */
	public final void addVirtualBullet(FlightPath fp) {
		// The replay stops at the first tick missing from history, so only a contiguous run from
		// fireTime is checked against our 36 by 36 box.
		for (long time = fp.fireTime; time <= owner.status.time
				&& owner.status.history.containsKey(time); time++) {
			Bounds bounds = BoundsUtils.rectAround(owner.status.history.get(time).position, 36.0,
					36.0);

			if (BoundsUtils.isInside(fp.positionAt(time), bounds)) {
				return;
			}
		}

		// Keeps snapshots already built for later ticks in step with the new bullet; the current
		// tick's snapshot is left as it is.
		for (long time = owner.status.time + 1; time <= latestTime; time++) {
			getBulletsAt(time).add(new TargetPosition(fp, fp.positionAt(time)));
		}

		virtualBullets.add(fp);

	}

	
	/**
	 * Get snapshot
	 */
	public final BulletList getBulletsAt(long time) {
		Long timeKey = time;
		BulletList cachedBullets = (BulletList) snapshotCache.get(timeKey);
		if (cachedBullets != null) {
			return cachedBullets;
		} else {
		BulletList newCachedBullets = new BulletList();
		for (int i = 0, n = virtualBullets.size(); i < n; i++) {
			FlightPath fp = (FlightPath) virtualBullets.get(i);
			if (time < fp.arrivalTime) {
				newCachedBullets.add(new TargetPosition(fp, fp.positionAt(time)));
			}
		}
		latestTime = Math.max(time, latestTime);
		
			snapshotCache.put(timeKey, newCachedBullets); // create or update
		
		return newCachedBullets;
	}
	}
	
	public final void paint(Graphics2D g) {
		owner.status.update();

		BulletList bullets = getBulletsAt(owner.status.time);
		
		for (int i = 0, n = bullets.targets.size(); i < n; i++) {
			TargetPosition bullet = (TargetPosition) bullets.targets.get(i);
			
			// Draws a 7-pixel cross only for bullets with a nonzero score and a source color.
			if (bullet.path.getScore() != 0
					&& bullet.path.source.color != null) {
				g.setColor(bullet.path.source.color);
				g.drawLine((int) bullet.point.x, (int) bullet.point.y - 3, (int) bullet.point.x, (int) bullet.point.y + 3);
				g.drawLine((int) bullet.point.x - 3, (int) bullet.point.y, (int) bullet.point.x + 3, (int) bullet.point.y);
			}
		}
	}
}
