/*
 * Item and key arrays of length 13, with capacity 12 and size starting at zero.
 */
package positive;

public final class NeighborHeap 
{
	public final Object[] items;
	public final double[] keys;
	public final int capacity;
	public int size;
	
	public NeighborHeap()
	{
		capacity = 12;
		size = 0;
		items = new Object[13];
		keys = new double[13];
	}
}
