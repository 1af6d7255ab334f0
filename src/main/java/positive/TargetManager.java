package positive;

import java.util.ArrayList;

/**
 * Picks which tracked enemy to target from two scores: the bullet danger along its recent path and
 * the danger grid at those positions.
 */
public final class TargetManager
{
    public Portia robot;
    public DangerGrid grid;
    private TrackedTarget target = null;

    public TargetManager(Portia robot)
    {
        this.robot = robot;
        grid = new DangerGrid();
    }

    /**
     * Picks the tracked enemy whose recent path carries the least bullet and
     * grid danger; stops the robot when no path qualifies.
     */
    public final void selectTarget() 
    {
    	// Runs only after tick 20. While the radar is not locked it runs from tick 5 on.
    	if (robot.status.time > 20 || (!robot.targeting.active && robot.status.time > 4))
    	{
    		double minScore = Double.POSITIVE_INFINITY;
            TrackedTarget best = null;
	        ArrayList<TrackedTarget> enemies = robot.enemies.generateSegments();
	        
	        // The current target is kept as a candidate only if its last scan is from this round.
	        // Otherwise it is cleared, so a target from an earlier round is never chosen. If the
	        // target is also in generateSegments(), it is scored twice, and the strict comparison below
	        // keeps the first.
	        if (target != null && robot.status.roundId == target.scan.roundId)
	        {
	        	enemies.add(target);
	        }
	        else
	        {
	        	target = null;
	        }
	        int len = enemies.size();
	        for (int i = 0; i < len; i++)
	        {
	        	ArrayList<Aim> samples;
	        	TrackedTarget enemy = enemies.get(i);
	            // Needs at least 20 recent samples, because the grid loop below reads samples 0 to
	            // 19.
	            if ((samples = robot.enemies.simulate(enemy, 20)).size() < 20)
	            {
	                continue;
	            }
	            BulletList bl;
	            int enemyLength;
                int level;
                Vector2 location;
                ArrayList<TargetPosition> positions;
	            
	            BulletShadowIndex it = Simulations.current.bulletIndex;
	            double dangerX = 0;
	            int sampleLen = samples.size();
	            Bounds b;

	            // Each flight path's score is counted once per enemy, even when it is near several
	            // samples.
	            ArrayList<FlightPath> flightList = new ArrayList<>();
	            
	            location = samples.get(0).point;
	            b = BoundsUtils.rectAround(location, 38, 38);
	            // Sample 0 is checked against bullets one tick ahead. Sample i is checked against
	            // tick i+1, and sample i-1 against that same tick, which covers the move between
	            // the two samples.
	            positions = it.getBulletsAt(it.owner.status.time + 1).bulletsNear(b);

	            enemyLength = positions.size();
	            for (int i2 = 0; i2 < enemyLength; i2++)
	            {
	                FlightPath p2 = positions.get(i2).face;
	                dangerX += p2.getScore();
	                flightList.add(p2);
	            }
	            
	            for (int i1 = 1; i1 < sampleLen; i1++)
	            {
	                bl = it.getBulletsAt(it.owner.status.time + i1 + 1);
	                
	                // bullets near this sample's position
	                location = samples.get(i1).point;
	                b = BoundsUtils.rectAround(location, 38, 38);
	                positions = bl.bulletsNear(b);

	                ArrayList<TargetPosition> bp = positions;
	                enemyLength = bp.size();
	                level = 0;
	                while (level < enemyLength)
	                {
	                    FlightPath p2 = bp.get(level).face;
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

	                ArrayList<TargetPosition> bp1 = positions;
	                enemyLength = bp1.size();
	                level = 0;
	                while (level < enemyLength)
	                {
	                    FlightPath p2 = bp1.get(level).face;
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
	            DangerGrid g = grid;
	            for (int k = 0; k < 20; k++)
	            {
	                Vector2 p2 = samples.get(k).point;

	                // Math.round(v - 0.5) equals floor(v). With cellWidth 40, x = 79.9 gives cell
	                // 1 and x = 80 gives cell 2. Sample points must lie inside the field to index
	                // the grid.
	                int m = (int) Math.round(p2.x / g.cellWidth - 0.5);
	                int n = (int) Math.round(p2.y / g.cellHeight - 0.5);
	                danger += g.cells[m][n].danger * 0.12;
	            }
	            
	            if (danger < minScore)
                {
                    minScore = danger;
                    best = enemy;
                }
	        }
            if (best != null)
            {
           		target = best;
               	robot.enemies.advance(target);
            }
            else
            {
                // No candidate path had 20 samples, so the robot stops.
                robot.driver.applyAngle(0);
            }
    	}
    }
}
