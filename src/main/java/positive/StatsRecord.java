package positive;

/**
 * The nine all-time counts that Statistics keeps, in its index order.
 */
public final class StatsRecord {
    public final int[] values;

    public StatsRecord() {
        values = new int[9];
    }

    /**
     * Keeps the given array itself; its length is not checked against nine.
     */
    public StatsRecord(int[] values) {
        this.values = values;
    }
}
