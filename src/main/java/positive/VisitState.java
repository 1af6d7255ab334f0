/*
 * Four visit states: none, left, right or all visited.
 */
package positive;

public enum VisitState {
    NONE, LEFTVISITED, RIGHTVISITED, ALLVISITED
}
