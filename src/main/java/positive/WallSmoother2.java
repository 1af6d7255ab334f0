package positive;

/**
 * A window of the last values: each push lowers the older values it is smaller than, so the
 * oldest slot holds the smallest value of the window.
 */
public final class WallSmoother2 {
    /**
     * Null until the first push, which fills the window with that value.
     */
    public double[] values;
    /**
     * The window size until the first push, then the write index.
     */
    public int index;

    /**
     * windowSize must be at least 1: with 0 the second push indexes an empty array.
     */
    public WallSmoother2(int windowSize) {
        index = windowSize;
    }

    public final void push(double value) {
        if (values == null) {
            values = new double[index];
            for (int b = 0; b < index; b++)
                values[b] = value;
            index = 0;
            return;
        }
        // b starts at the slot just written; the walk steps back from there.
        int b = index;
        values[index] = value;
        index++;
        if (index >= values.length)
            index = 0;
        // walk backwards around the ring, lowering larger values
        while (true) {
            // The walk always ends: if every older value is larger, it wraps round to the written
            // slot, whose equal value stops it.
            if (--b < 0)
                b = values.length - 1;
            if (values[b] > value)
                values[b] = value;
            else
                break;
        }
    }

    /**
     * The smallest value of the window.
     */
    public final double minimum() {
        // After a push, index is the oldest slot. With window 3, pushes 5, 2, 7, 9, 8 leave [8, 7,
        // 8] and index 1, so the minimum is 7. Calling this before any push throws, as values is
        // still null.
        return values[index];
    }
}
