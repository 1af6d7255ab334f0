package positive;

/**
 * Keeps a point's distance from center and rotates its bearing by angleDiff with radius, plus
 * offset, then re-anchors the result at pivot.
 */
public final class PositionTransform 
{
	private final double radius;
	private final double offset;
	private final Vector2 center;
	private final Vector2 pivot;

	public PositionTransform(Vector2 center, double radius,
			Vector2 pivot, double offset) 
	{
		this.radius = radius;
		this.offset = offset;
		this.center = center;
		this.pivot = pivot;
	}

	public final Vector2 transform(Vector2 q) 
	{
        double dist = MathUtils.distance(center, q);
        double dirAngle = MathUtils.absoluteBearing(center, q);
        double angle = MathUtils.angleDiff(radius, dirAngle);
        angle = MathUtils.normalizeAngle(offset + angle);
        return MathUtils.project(pivot, dist, angle);
    }
}
