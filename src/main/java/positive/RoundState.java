/*
 * reset clears lastNode, entries and lastState but keeps history, the KdNode built with 5000 in
 * the constructor.
 */
package positive;

import java.util.HashMap;

public final class RoundState
{
    public WaveNode lastNode;
    public HashMap entries;
    public KdNode history;
    public InterceptFinder lastState;

    public RoundState()
    {
        entries = new HashMap();
        history = new KdNode(5000);
    }
    
    public final void reset()
    {
        lastNode = null;
        entries.clear();
        lastState = null;
    }
}
