/*
 * Reads the field size, gun cooling rate and opponent count from the robot in init and caches
 * them, with geometry derived from them, in static fields that other classes read. init must
 * therefore run before any of these fields is used. Until then they hold zero or null.
 */
package positive;

public final class Battlefield
{
	private static Portia robot;

	public static double fieldWidth;
	public static double fieldHeight;
	public static double diagonal;
	public static double halfWidth;
	public static double halfHeight;
	
	public static double maxX;
	public static double minX;
	public static double maxY;
	public static double minY;
	public static double gunCoolingRate;
    
    public static Vector2 center;
    
    public static long startTime;
    public static long recentTimeThreshold;
    
    public static long othersCount;
    
    public static Vector2 topLeft;
    public static Vector2 topRight;
    public static Vector2 bottomLeft;
    public static Vector2 bottomRight;
    
    public static Bounds fieldBounds;
    
	public static void init(Portia robot)
	{
		Battlefield.robot = robot;
		
		fieldWidth = Battlefield.robot.getBattleFieldWidth();
		halfWidth = fieldWidth / 2.0;
		fieldHeight = Battlefield.robot.getBattleFieldHeight();
		halfHeight = fieldHeight / 2.0;
		
		// The movement box is inset 18 from each wall. An 800 by 600 field gives x from 18 to 782
		// and y from 18 to 582, and the four corner vectors sit at those limits.
		maxX = fieldWidth - 18;
		minX = 18;
		
		maxY = fieldHeight - 18;
		minY = 18;
		
	    topLeft = new Vector2(minX, maxY);
	    topRight = new Vector2(maxX, maxY);
	    bottomLeft = new Vector2(minX, minY);
	    bottomRight = new Vector2(maxX, minY);
	    
		diagonal = Math.sqrt(fieldWidth * fieldWidth + fieldHeight * fieldHeight);
		gunCoolingRate = Battlefield.robot.getGunCoolingRate();
	    center = new Vector2(fieldWidth / 2.0, fieldHeight / 2.0);

	    startTime = MathUtils.ticksToCool(3);
	    recentTimeThreshold = startTime - 9;
	    
	    othersCount = Battlefield.robot.getOthers();
	    
	    fieldBounds = new Bounds();
	    fieldBounds.minX = 0;
	    fieldBounds.minY = 0;
	    fieldBounds.maxY = fieldHeight;
	    fieldBounds.maxX = fieldWidth;
	}
}
