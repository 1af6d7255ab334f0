/*
 * Covers the field with cells about 40 units square, and each updateDanger call rebuilds every
 * cell's danger from zero. Each recent enemy adds falloff disks scaled by its energy, or a
 * negative pull when it is weak and idle. Mode 2 adds four corner disks. A center-weighted term is
 * large for 12 ticks past Battlefield.startTime and small after that. init reads Battlefield's
 * sizes, so it needs Battlefield.init first, and it must run before the cells are touched.
 */
package positive;

import java.awt.Color;
import java.awt.Graphics2D;

public final class DangerGrid 
{
    private Portia robot;
    private int rows, cols;
    double cellWidth, cellHeight;
    DangerCell cells[][];
    
    public final void init(Portia robot)
    {
        this.robot = robot;
        // Cell counts round up, so cells shrink to fit: width 800 gives 20 columns of 40, and
        // width 810 gives 21 columns of about 38.57.
        cols = (int) Math.ceil(Battlefield.fieldWidth / 40);
        rows = (int) Math.ceil(Battlefield.fieldHeight / 40);
        cellWidth = Battlefield.fieldWidth / cols;
        cellHeight = Battlefield.fieldHeight / rows;

        // Cells are indexed [col][row], and each cell's point is its center.
        cells = new DangerCell[cols][rows];
        
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
            	cells[col][row] = new DangerCell(new Vector2(cellWidth / 2
                        + (col * cellWidth), cellHeight / 2 + (row * cellHeight)));
            }
        }
    }
    
    public final void updateDanger() 
    {
        for (int i = 0; i < this.cols; i++)
	        for (int j = 0; j < this.rows; j++) 
	            this.cells[i][j].danger = 0;
        
        int len = EnemyRegistry.enemies.size();
        for (int i = 0; i < len; i++)
        {
        	Enemy t = (Enemy) EnemyRegistry.enemies.get(i);
            if (t.isRecent) 
            {
                // An enemy is relevant when its energy is under 8, it last fired more than 30
                // ticks ago and it has less energy than our robot. Such an enemy gets a 900-radius
                // disk running from -4 at its position to 0 at the edge, instead of the squad
                // rings.
                boolean relevant = (t.energy < 8 && this.robot.status.time - t.lastShot.time > 30 && t.energy < robot.status.energy);
                double scale;
                
                // Below energy 16, scale grows with energy and is capped at 0.9, so energy 5 gives
                // about 0.31. From 16 upward it is 0.9 + energy/100, capped at 1.
                if (t.energy < 16) {
                	scale = Math.min(0.90, (t.energy + 0.01) / 16);
                } else {
                	scale = Math.min(1.0, 0.90 + t.energy / 100);
                }
                // Mode 2 nearly cancels enemy danger.
                if (robot.status.mode == 2)
                	scale *= 0.001;
                
                if (!relevant)
                {
	                // The squad rings are added only when another recent enemy exists.
	                double minDistBetweenEnemies = Double.POSITIVE_INFINITY;
	                for (int j = 0; j < EnemyRegistry.enemies.size(); j++) 
	                {
	                    double newDist;
	                    Enemy t2 = (Enemy) EnemyRegistry.enemies.get(j);
	                    if (t2.isRecent && j != i) 
	                    {
	                        newDist = MathUtils.distance(t.lastPosition,
	                                t2.lastPosition);
	                        if (newDist < minDistBetweenEnemies)
	                        {
								minDistBetweenEnemies = newDist;
	                        }
	                    }
	                }
	                if (minDistBetweenEnemies != Double.POSITIVE_INFINITY)
	                {
		                // The nearest-neighbour distance is clamped to 100..900 and sets both the
		                // ring size and how much danger is left at the ring edge. Distance 100
		                // gives innerScale about 0.867, 400 gives 1 - 20/30 = 0.333 and then
		                // 0.733, and 900 gives 0.6.
		                double squadRadius = Math.max(100, Math.min(900, minDistBetweenEnemies));
		                double innerScale = 1 - Math.sqrt(squadRadius) / 30.0;
		                innerScale = innerScale * 0.4 + 0.6;
		                // The added term is multiplied by zero, so newRadius equals squadRadius
		                // and the second ring reaches 72 further.
		                double newRadius = squadRadius + 0 * 18 * 4;
		                addDanger(t.lastPosition, newRadius, scale * 2 * 4 * 1, innerScale * 2 * 4 * scale);
		                addDanger(t.lastPosition, newRadius + 0 + 72, scale * 6, innerScale * 6 * scale);
	                }
                } 
                else
                	addDanger(t.lastPosition, 900, -1 * 2 * 2, 0);

                // Each recent enemy always gets these two disks. The 52-radius core runs from
                // 1000*scale to 999*scale, about 60 times the 16*scale peak of the 180 ring.
                addDanger(t.lastPosition, 180, scale * 2 * 2 * 4, scale * 1 * 4);
                addDanger(t.lastPosition, 52, scale * 1000, scale * 999);
            }
        }
	    
        // ADD DANGER FOR CORNERS
        if(this.robot.status.mode == 2)
        {
	        // In mode 2 each corner of the inset box gets danger 1, fading to 0 at distance 100.
	        Vector2[] corners = new Vector2[4];
	        corners[0] = Battlefield.bottomLeft;
	        corners[1] = Battlefield.bottomRight;
	        corners[2] = Battlefield.topRight;
	        corners[3] = Battlefield.topLeft;        
	        for (int i = 0; i < corners.length; i++){
	            addDanger(corners[i], 100, 1, 0);
	        }
        }
        
        double dangerValue;
       	if (this.robot.status.time < Battlefield.startTime + 12)
        {
            dangerValue = 10;
        }
        else
            dangerValue = 0.05;
       	
        double centerX = Battlefield.center.x;
        double centerY = Battlefield.center.y;
        double dx;
        double dy;
        for (int i = 0; i < this.cols; i++)
	        for (int j = 0; j < this.rows; j++) 
	        {
	        	DangerCell n = this.cells[i][j];
	        	Vector2 np = n.point;
	            dx = Math.abs(np.x - centerX);
	            dy = Math.abs(np.y - centerY);

	            // dist2 shrinks the larger axis offset by a factor of 0.8 under the root, so dx
	            // 300 and dy 100 give sqrt(100² + 0.8·300²) ≈ 286 instead of 316. The added danger
	            // is (1 - dist2/diagonal) times the weight, so it is highest at the center.
	            double diff = dx > dy ? dx : dy;
	            double mindiff = dx > dy ? dy : dx;
	            double dist2 = Math.sqrt(mindiff * mindiff + diff * diff * 0.8);
                n.danger += (1 - dist2 / Battlefield.diagonal) * dangerValue;
	        }
    }

	/**
	 * Adds danger to each cell whose center lies within radius of point, moving from beginDanger
	 * at the point to endDanger at the edge, linear in squared distance. Radius 100 with begin 1
	 * and end 0 gives 0.75 at distance 50. Only the clamped index box around the circle is
	 * scanned.
	 */
	private void addDanger(Vector2 point, double radius, double beginDanger,
			double endDanger) {
		int xMinBound = (int) Math.max(0, Math
				.floor((point.x - radius) / cellWidth));
		int xMaxBound = (int) Math.min(cols - 1, Math
				.ceil((point.x + radius) / cellWidth));
		int yMinBound = (int) Math.max(0, Math
				.floor((point.y - radius) / cellHeight));
		int yMaxBound = (int) Math.min(rows - 1, Math
				.ceil((point.y + radius) / cellHeight));

		double squaredRadius = radius * radius;
		double dangerDelta = beginDanger - endDanger;
		
		double distSq;
		DangerCell cell;
        for (int x = xMinBound; x <= xMaxBound; x++)
	        for (int y = yMinBound; y <= yMaxBound; y++) 
	            if ((distSq = MathUtils.distanceSq(point, (cell = cells[x][y]).point)) <= squaredRadius) 
	                cell.danger += endDanger + dangerDelta
	                        * (1 - distSq / squaredRadius);
	}
	   
	/**
	 * Draws a ring around each recent enemy, sized by the nearest other one plus 33. A lone one
	 * keeps an infinite distance, so no ring is drawn for it.
	 */
	public final void drawTargets(Graphics2D graphics)
	{
		robot.status.update();
		
		graphics.setColor(new Color(255, 0, 0, 144));
		// positions is indexed like the registry and holds null for enemies that are not recent.
		// The loops below read it only at recent indices.
		Vector2[] positions = new Vector2[EnemyRegistry.enemies.size()];
        for (int i = 0; i < EnemyRegistry.enemies.size(); i++) 
        {
        	Enemy t = (Enemy) EnemyRegistry.enemies.get(i);
            if (!t.isRecent) 
            {
                positions[i] = null;
            } 
            else 
            {
                positions[i] = t.lastPosition;
            }
        }
        for (int i = 0; i < EnemyRegistry.enemies.size(); i++)
        {
            if (((Enemy) EnemyRegistry.enemies.get(i)).isRecent) 
            {
                double minDistance = Double.POSITIVE_INFINITY;
                for (int j = 0; j < EnemyRegistry.enemies.size(); j++) 
                {
                    if (((Enemy) EnemyRegistry.enemies.get(j)).isRecent
                            && j != i)
                    {
                        double dist = MathUtils.distance(positions[i], positions[j]);
                        if (dist < minDistance)
                            minDistance = dist;
                    }
                }
	            if ((minDistance += 33) < 1000)
	                graphics.drawOval((int) (positions[i].x - minDistance), (int) (positions[i].y - minDistance), ((int) minDistance) << 1, ((int) minDistance) << 1);
            }
        }
	}
}
