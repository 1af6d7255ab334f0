/*
 * Records, from one RobotState, whether it moves backward and which battlefield halves it lies in,
 * using strict comparisons with the midlines.
 */
package positive;

/**
 * Robot's possible position around walls.
 */
public final class EdgeInfo {
    public final boolean movingBackward;
    public final boolean inTopHalf;
    public final boolean inRightHalf;
    
    public EdgeInfo(RobotState robot) {
    	this.movingBackward = robot.velocity < 0;
        Vector2 p = robot.position;
        this.inTopHalf = p.y > (Battlefield.fieldHeight / 2.0);
        this.inRightHalf = p.x > (Battlefield.fieldWidth / 2.0);
    }

}
