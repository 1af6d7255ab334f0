/*
 * A fixed grid point whose danger score callers set and add to.
 */
package positive;

public final class DangerCell {
    public final Vector2 point;
    public double danger;

    public DangerCell(Vector2 point) {
        this.point = point;
    }
}
