/*
 * For each whole starting speed 0 to 8 and each of 12 ticks, stores the mean of the distances
 * covered while accelerating and while decelerating.
 */
package positive;

//Average travel distance by starting speed and elapsed ticks
public final class DecayTable {
        public static double[][] table;
        
		/**
		* Initialize decay calculation table
		*/
        public static final void initTable() {
			if (table != null) return;
			
			table = new double[9][12];
			for (double velocity = 0; velocity <= 8; velocity++) {
				double velocityLeft = velocity, velocityRight = velocity;
				double distanceLeft = 0, distanceRight = 0;
				for (int time = 0; time < 12; time++) {
					velocityLeft = MathUtils.accelerate(velocityLeft);
					velocityRight = MathUtils.decelerate(velocityRight);
					
					distanceLeft += velocityLeft;
					distanceRight += velocityRight;
					
					// Speed changes before each tick's distance is added, so entry [v][t] sums t+1
					// ticks.
					table[(int) velocity][time] = (distanceLeft + distanceRight) * 0.5;
				}
			}
       }
}
