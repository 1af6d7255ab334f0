/*
 * Plain per-enemy record of hit counts, shot count, a history list and a head-on flag.
 */
package positive;

import java.util.ArrayList;

public final class EnemyRecord2 {
	public Enemy enemy;

	public int offLineHits = 0;
	public int matchedHits = 0;

	public ArrayList history = new ArrayList();
	public static Portia owner;
	
	public boolean headOn = false;
	
	public int shotCount = 0;
	
}
