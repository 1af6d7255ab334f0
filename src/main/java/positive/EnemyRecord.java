package positive;

/**
 * Data record of one observed enemy state at a given tick.
 */
public final class EnemyRecord
{
    public Vector2 position;
    public long time;
    public double speed;
    public double heading;
}
