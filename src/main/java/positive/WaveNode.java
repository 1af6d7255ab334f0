/*
 * A node of a singly linked chain; next stays null at the tail.
 */
package positive;

public final class WaveNode {
    public final Vector2 position;
    public final double angle;
    public WaveNode next = null;

    public WaveNode(Vector2 position, double angle) {
        this.position = position;
        this.angle = angle;
    }
}
