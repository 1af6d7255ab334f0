/*
 * Plain data holder for a raw value, a score and tick marks.
 */
package positive;

public final class TrackRecord
{
	double rawValue;
	long tick;
	
	public double score;

	long startTick;
	public long lastTick;
}
