/*
 * Static geometry helpers that read the limits cached by Battlefield, so Battlefield.init must run
 * before any call. Most of them work on the box inset 18 from the walls. clampWithMargin,
 * distanceToNearestWall and wrappedDistance use the real field edges instead. Two 18-entry tables
 * map a displacement to speed and width values.
 */
package positive;

public final class WallMath
{
    /**If the point [p] is outside of the battlefield's bounds, return a point
     * on the edge of the field that's closest to the point.*/
    public static Vector2 clampToField(Vector2 p)
    {
    	double x = p.x;
        // Each axis clamps on its own, with <= at the lower limit and > at the upper. On an 800 by
        // 600 field, (5, 900) becomes (18, 582).
        if (x <= Battlefield.minX)
            x = Battlefield.minX;
        else if (x > Battlefield.maxX)
            x = Battlefield.maxX;
    	
    	double y = p.y;
        if (y <= Battlefield.minY)
            return new Vector2(x, Battlefield.minY);
        else if (y > Battlefield.maxY)
            return new Vector2(x, Battlefield.maxY);
        else
        	return new Vector2(x, y);
    }

    /**
     * Clamps each axis to margin..size-margin, measured from the real field edges rather than the
     * 18 inset.
     */
    public static Vector2 clampWithMargin(Vector2 p, double margin)
    {
    	double x;
    	double y;
    	
    	x = p.x;
    	y = p.y;
        if (x < margin)
            x = margin;
        else if (x > Battlefield.fieldWidth - margin)
            x = Battlefield.fieldWidth - margin;
    	
        if (y < margin)
            y = margin;
        else if (y > Battlefield.fieldHeight - margin)
            y = Battlefield.fieldHeight - margin;
        
        return new Vector2(x, y);
    }
    
    public static boolean isInside(Vector2 p)
    {
		if (p.x > Battlefield.maxX || p.x < Battlefield.minX || p.y > Battlefield.maxY || p.y < Battlefield.minY)
            return false;
    	return true;
    }
    
    public static boolean isInsideWithMargin(Vector2 p)
    {
		// Accepts points up to 0.1 outside the inset box, which isInside rejects.
		if (p.x > Battlefield.maxX + 0.1 || p.x < Battlefield.minX - 0.1 || p.y > Battlefield.maxY + 0.1 || p.y < Battlefield.minY - 0.1)
            return false;
    	return true;
    }

    private static final double[] speedTable = new double[]
    {
    	2.0,
    	2.0,
    	2.0,
    	3.0,
    	4.0,
    	4.0,
    	4.0,
    	4.5,
    	5.0,
    	5.5,
    	6.0,
    	6.0,
    	6.0,
    	6.333333333,
    	6.666666666,
    	7.0,
    	7.333333333,
    	7.666666666,
    };
    private static final double[] widthTable = new double[]
    {
		2.0,
		2.0,
		2.0,
		3.0,
		4.0,
		4.0,
		4.0,
		4.0,
		5.0,
		5.0,
		6.0,
		6.0,
		6.0,
		6.0,
		6.0,
		7.0,
		7.0,
		7.0,
    };
	/**
	 * Displacements of 18 or more give 8, and zero or less give 0. Otherwise the floor picks a
	 * table entry, so 7.9 reads index 7. lookupWidth works the same way on its own table.
	 */
	public static double lookupSpeed(double disp)
	{
		if (disp >= 18)
			return 8;
		else if (disp <= 0)
			return 0;
		return speedTable[(int) Math.floor(disp)];
	}

	public static final double lookupWidth(double disp)
	{
		if (disp >= 18)
			return 8;
		else if (disp <= 0)
			return 0;
		return widthTable[(int) Math.floor(disp)];
	}

    /**Returns the corner of the field (inset by the robot's half size)
     * nearest to the point.*/
    public static Vector2 nearestCorner(Vector2 p)
    {
        // Points on a center line count as the upper or right half. The returned objects are
        // Battlefield's own corner vectors.
        if (p.x < Battlefield.fieldWidth / 2.0)
        {
            if (p.y < Battlefield.fieldHeight / 2.0)
                return Battlefield.bottomLeft;
            else
                return Battlefield.topLeft;
        }
        else
        {
            if (p.y < Battlefield.fieldHeight / 2.0)
                return Battlefield.bottomRight;
            else
                return Battlefield.topRight;
        }
    }
    
    /**Returns the distance from the [p]osition to the wall along the given
     * [angle].*/
    public static double distanceToWall(Vector2 p, double angle)
    {
        // Points outside the inset box throw a RuntimeException that names the coordinates.
        if (!isInside(p))
            throw new RuntimeException("Invalid Position: " + ("(x: " + p.x + ",y: " + p.y + ")"));
        else
        {
        	Vector2 projectedPos;
            projectedPos = MathUtils.project(new Vector2(0, 0), 1, angle);
            
        	double angleHorizontal = Math.abs(projectedPos.x);
        	double angleVertical = Math.abs(projectedPos.y);

            double horizontalDistance, verticalDistance; 
            // Each axis gap runs toward the wall the unit vector points at, and a zero component
            // gives infinity so only the other axis counts. Otherwise each gap divided by its
            // component is the ray length to that wall, and the shorter wins. Gaps 300 and 100
            // with components 0.6 and 0.8 give 500 and 125, so the result is 125.
            if (projectedPos.x < 0)
                horizontalDistance = p.x - Battlefield.minX;
            else if (projectedPos.x > 0)
                horizontalDistance = Battlefield.maxX - p.x;
            else
                horizontalDistance = Double.POSITIVE_INFINITY;

	        if (projectedPos.y < 0)
                verticalDistance = p.y - Battlefield.minY;
            else if (projectedPos.y > 0)
                verticalDistance = Battlefield.maxY - p.y;
            else
                verticalDistance = Double.POSITIVE_INFINITY;
            
	        if (horizontalDistance == Double.POSITIVE_INFINITY)
            	return verticalDistance;
            else if (verticalDistance == Double.POSITIVE_INFINITY)
            	return horizontalDistance;
            else
            {
               	double distanceForHorizontalWall = horizontalDistance / angleHorizontal;
                double distanceForVerticalWall = verticalDistance / angleVertical;
                double magnitude;
                if (distanceForHorizontalWall < distanceForVerticalWall)
                    magnitude = distanceForHorizontalWall;
                else
                    magnitude = distanceForVerticalWall;
                if (magnitude < 0)
                	return 0;
                else
                	return magnitude;
            }
        }	
    }
    
    /**Returns where a robot at {@code start} moving along {@code angle} with
     * velocity {@code disp} ends up after braking to a stop, clamped to the
     * field.*/
    public static Vector2 advancePosition(Vector2 start, double angle, double disp)
    {
        double distance = 0;
        double velocity;
        if (disp >= 0)
            velocity = disp;
        else
        {
            angle = MathUtils.oppositeAngle(angle);
            velocity = -disp;
        }
        // decelerates by 2 each tick
        while (!((velocity -= 2) <= 0))
        	distance += velocity;
       	// The loop subtracts 2 before adding, so speed 8 covers 6 + 4 + 2 = 12 and speed 3 covers
       	// only 1. The end point is then clamped into the inset box.
       	return clampToField(MathUtils.project(start, distance, angle));
    }

	/**The angle the radar has to sweep in {@code time} ticks in order to find
	 * a robot that's {@code distance} away from it.*/
    public static final double angleForTime(double distance, long time)
    {
        // Distance 400 and 25 ticks give asinDeg(200/400). Once time times 8 reaches the distance,
        // 180 is returned.
        double timesRadarTurnRate = time * 8.0;
        if (timesRadarTurnRate >= distance)
        	return 180;
        else
        	return MathUtils.asinDeg(timesRadarTurnRate / distance);
    }
    
    public static double distanceToNearestWall(Vector2 p)
    {
        double xDist, yDist;
        // Uses the true edges: (100, 550) on an 800 by 600 field gives min(100, 50) = 50.
        if (p.x > Battlefield.fieldWidth / 2.0)
            xDist = Battlefield.fieldWidth - p.x;
        else
            xDist = p.x;
        
        if (p.y > Battlefield.fieldHeight / 2.0)
            yDist = Battlefield.fieldHeight - p.y;
        else
            yDist = p.y;

        return Math.min(xDist, yDist);
    }

    public static double wrappedDistance(Vector2 pos1, Vector2 pos2)
    {
        // Takes the smallest of the larger x, width minus the smaller x, the larger y and height
        // minus the smaller y. (100, 200) and (300, 500) on 800 by 600 give min(300, 700, 500,
        // 400) = 300.
        return Math.min(Math.min(Math.min(Math.max(pos1.x, pos2.x), Battlefield.fieldWidth - Math.min(pos1.x, pos2.x)),
                Math.max(pos1.y, pos2.y)), Battlefield.fieldHeight - Math.min(pos1.y, pos2.y));
    }
}
