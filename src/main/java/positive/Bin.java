/*
 * A holder for one raw, untyped list that callers fill directly.
 */
package positive;

import java.util.ArrayList;

public final class Bin {
    public ArrayList entries = new ArrayList();
}
