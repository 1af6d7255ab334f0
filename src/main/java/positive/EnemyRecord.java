package positive;

/**
 * One shot an enemy was seen to fire: where and when, its power and its bullet speed.
 */
public final class EnemyRecord
{
    public Vector2 position;
    public long time;
    public double power;
    public double bulletSpeed;
}
