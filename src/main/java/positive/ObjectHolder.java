/*
 * Holds a single object reference in a final field.
 */
package positive;

public final class ObjectHolder
{
	public final Object value;
	
	private ObjectHolder(Object obj, byte i)
	{
		value = obj;
	}

	public ObjectHolder(Object obj)
	{
		this(obj, (byte) 0);
	}
}
