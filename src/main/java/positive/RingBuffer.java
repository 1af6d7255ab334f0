package positive;

/**
 * The arrays hold one slot more than capacity: 13 for 12.
 */
public final class RingBuffer 
{
	public final Object[] items;
	public final double[] values;
	public final int capacity;
	public int size;
	
	public RingBuffer()
	{
		capacity = 12;
		size = 0;
		items = new Object[13];
		values = new double[13];
	}
}
