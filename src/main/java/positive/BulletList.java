/*
 * Collects one tick's virtual bullet positions and picks out those inside a rectangle.
 */
package positive;

import java.util.ArrayList;

/**
 * Where the virtual bullets are at one tick.
 */
public final class BulletList {
    public ArrayList targets = new ArrayList();

    public final void add(TargetPosition bullet) {
        targets.add(bullet);
    }

    /**
     * Returns a new list in insertion order, so changing it leaves targets as it is; the edges of
     * bounds count as inside.
     */
    public final ArrayList bulletsNear(Bounds bounds) {
        ArrayList near = new ArrayList();
        for (int i = 0; i < targets.size(); i++) {
            TargetPosition t = (TargetPosition) targets.get(i);
            if (BoundsUtils.isInside(t.point, bounds)) {
                near.add(t);
            }
        }
        return near;
    }
}
