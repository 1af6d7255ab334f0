package positive;

/**
 * Keeps a point's distance from center and turns its bearing from fromHeading to toHeading, then
 * re-anchors the result at pivot.
 */
public final class PositionTransform 
{
	private final double fromHeading;
	private final double toHeading;
	private final Vector2 center;
	private final Vector2 pivot;

	public PositionTransform(Vector2 center, double fromHeading,
			Vector2 pivot, double toHeading) 
	{
		this.fromHeading = fromHeading;
		this.toHeading = toHeading;
		this.center = center;
		this.pivot = pivot;
	}

	public final Vector2 transform(Vector2 q) 
	{
        double dist = MathUtils.distance(center, q);
        double dirAngle = MathUtils.absoluteBearing(center, q);
        double angle = MathUtils.angleDiff(fromHeading, dirAngle);
        angle = MathUtils.normalizeAngle(toHeading + angle);
        return MathUtils.project(pivot, dist, angle);
    }
}
