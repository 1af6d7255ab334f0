/*
 * Bundles the chosen aim point, its enemy and the history segment behind it.
 */
package positive;

final class FireSolution {
    public final Vector2 point;
    public final WaveNode segment;
    public final Enemy enemy;

    public FireSolution(Enemy e, Vector2 v, WaveNode s) {
        enemy = e;
        point = v;
        segment = s;
    }
}
