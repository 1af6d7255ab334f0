/*
 * Pairs an enemy with an InterceptFinder state, both fixed at construction.
 */
package positive;

final class EnemyStatePair
{
	public final InterceptFinder state;
	public final Enemy enemy;
	
	public EnemyStatePair(Enemy enemy, InterceptFinder state)
	{
		this.enemy = enemy;
		this.state = state;
	}
}
