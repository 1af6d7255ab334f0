package positive;

import java.util.ArrayList;

/**
 * Picks which of our candidate paths to follow from two scores: the bullet danger along the path and
 * the danger grid at its positions.
 */
public final class TargetManager
{
    public Portia robot;
    public DangerGrid grid;
    private TrackedTarget chosen = null;

    public TargetManager(Portia robot)
    {
        this.robot = robot;
        grid = new DangerGrid();
    }

    /**
     * Picks the candidate path that carries the least bullet and
     * grid danger; stops the robot when no path qualifies.
     */
    public final void choosePath() 
    {
    	// Runs only after tick 20. While the radar is not locked index runs from tick 5 on.
    	if (robot.status.time > 20 || (!robot.radar.active && robot.status.time > 4))
    	{
    		double minScore = Double.POSITIVE_INFINITY;
            TrackedTarget best = null;
	        ArrayList<TrackedTarget> paths = robot.paths.generateSegments();
	        
	        // The current path is kept as a candidate only if its step was reached in this round.
	        // Otherwise index is cleared, so a path from an earlier round is never chosen. If the
	        // path is also in generateSegments(), index is scored twice, and the strict comparison below
	        // keeps the first.
	        if (chosen != null && robot.status.roundId == chosen.scan.roundId)
	        {
	        	paths.add(chosen);
	        }
	        else
	        {
	        	chosen = null;
	        }
	        int len = paths.size();
	        for (int i = 0; i < len; i++)
	        {
	        	TrackedTarget path = paths.get(i);
	            // Needs at least 20 recent samples, because the grid loop below reads samples 0 to
	            // 19.
	        	ArrayList<Aim> samples = robot.paths.simulate(path, 20);
	            if (samples.size() < 20)
	            {
	                continue;
	            }
	            BulletList bl;
	            int bulletCount;
                int level;
                Vector2 location;
                ArrayList<TargetPosition> positions;
	            
	            BulletShadowIndex index = Simulations.current.bulletIndex;
	            double dangerX = 0;
	            int sampleLen = samples.size();
	            Bounds b;

	            // Each flight path's score is counted once per path, even when it is near several
	            // samples.
	            ArrayList<FlightPath> flightList = new ArrayList<>();
	            
	            location = samples.get(0).point;
	            b = BoundsUtils.rectAround(location, 38, 38);
	            // Sample 0 is checked against bullets one tick ahead. Sample i is checked against
	            // tick i+1, and sample i-1 against that same tick, which covers the move between
	            // the two samples.
	            positions = index.getBulletsAt(index.owner.status.time + 1).bulletsNear(b);

	            bulletCount = positions.size();
	            for (int i2 = 0; i2 < bulletCount; i2++)
	            {
	                FlightPath p2 = positions.get(i2).path;
	                dangerX += p2.getScore();
	                flightList.add(p2);
	            }
	            
	            for (int i1 = 1; i1 < sampleLen; i1++)
	            {
	                bl = index.getBulletsAt(index.owner.status.time + i1 + 1);
	                
	                // bullets near this sample's position
	                location = samples.get(i1).point;
	                b = BoundsUtils.rectAround(location, 38, 38);
	                positions = bl.bulletsNear(b);

	                bulletCount = positions.size();
	                level = 0;
	                while (level < bulletCount)
	                {
	                    FlightPath p2 = positions.get(level).path;
	                    if (!flightList.contains(p2))
	                    {
	                        flightList.add(p2);
	                        dangerX += p2.getScore();
	                    }
	                    level++;
	                }
	                
	                // and near the previous sample's position
		            location = samples.get(i1-1).point;
		            b = BoundsUtils.rectAround(location, 38, 38);
	                positions = bl.bulletsNear(b);

	                bulletCount = positions.size();
	                level = 0;
	                while (level < bulletCount)
	                {
	                    FlightPath p2 = positions.get(level).path;
	                    if (!flightList.contains(p2))
	                    {
	                        flightList.add(p2);
	                        dangerX += p2.getScore();
	                    }
	                    level++;
	                }
	                
	            }
	            double danger = dangerX;
	            
	            // grid.init must have run first, because cells is only filled there.
	            for (int k = 0; k < 20; k++)
	            {
	                Vector2 p2 = samples.get(k).point;

	                // Math.round(v - 0.5) equals floor(v). With cellWidth 40, x = 79.9 gives cell
	                // 1 and x = 80 gives cell 2. Sample points must lie inside the field to index
	                // the grid.
	                int m = (int) Math.round(p2.x / grid.cellWidth - 0.5);
	                int n = (int) Math.round(p2.y / grid.cellHeight - 0.5);
	                danger += grid.cells[m][n].danger * 0.12;
	            }
	            
	            if (danger < minScore)
                {
                    minScore = danger;
                    best = path;
                }
	        }
            if (best != null)
            {
           		chosen = best;
               	robot.paths.advance(chosen);
            }
            else
            {
                // No candidate path had 20 samples, so the robot stops.
                robot.driver.setVelocity(0);
            }
    	}
    }
}
