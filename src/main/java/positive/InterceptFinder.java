/*
 * Walks a chain of WaveNode positions to find where a bullet fired now could meet a target. Two
 * PositionTransform objects are built with their arguments swapped: one maps the target before the
 * walk, the other maps the chosen node back for the result.
 */
package positive;

public final class InterceptFinder {
    
    private final Vector2 origin;
    private final double heading;
    private long startTime;
    public final double[] features;

    public InterceptFinder(Vector2 origin, double heading, long startTime, double[] features) {
        this.origin = origin;
        this.heading = heading;
        this.startTime = startTime;
        this.features = features;
    }

    /**
     * Skips currentTime - startTime nodes past root; when the chain ends during the skip, the walk
     * goes on from its last node.
     */
    public final Vector2 predictIntercept(WaveNode root, Vector2 target, double bulletSpeed, long currentTime) {
        long nodesToSkip = currentTime - startTime;
        PositionTransform toLocal = new PositionTransform(origin, heading, root.position, root.angle);
        PositionTransform toWorld = new PositionTransform(root.position, root.angle, origin, heading);
        Vector2 targetLocal = toLocal.transform(target);

        WaveNode node = root;
        while (nodesToSkip != 0L && node.next != null) {
            node = node.next;
            --nodesToSkip;
        }

        // The test radius is 18 plus bulletSpeed times the nodes checked: with speed 14 the first
        // node uses 32, the next 46, then 60; if no node is close enough, the last one is
        // returned.
        double distThreshold = 18.0;
        while (true) {
            double maxDist = distThreshold + bulletSpeed;
            double maxDistSq = maxDist * maxDist;
            if (MathUtils.distanceSq(targetLocal, node.position) < maxDistSq) {
                return toWorld.transform(node.position);
            }
            if (node.next == null) {
                return toWorld.transform(node.position);
            }
            node = node.next;
            distThreshold += bulletSpeed;
        }
    }
}
