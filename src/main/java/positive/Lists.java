/*
 * Offers a static init hook that Portia.run calls during round setup.
 */
package positive;

import java.util.ArrayList;

public final class Lists
{
    public static void init()
    {
        new ArrayList();
    }
}
