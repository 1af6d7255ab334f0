package positive;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A tree of recorded situations: a leaf keeps up to its bucket size of points and then splits in
 * the middle of its widest dimension. The root maps each point to the path node it was recorded
 * at and holds the weights of the dimensions.
 */
public final class KdNode {
    public VisitState status = VisitState.NONE;
    public KdNode parent;
    public KdNode left;
    public KdNode right;
    public double[][] points;
    public int size;
    public double[] weights;
    public int splitDimension;
    public double splitValue;
    public double[] maxBounds;
    public double[] minBounds;
    public Map values;

    public KdNode(int bucketSize) {
        points = new double[bucketSize][];
    }

    /**
     * Weights and values are created by the first add on the root, so points must be added through
     * the root.
     */
    public final void add(double[] point, WaveNode value) {
        if (values == null) {
            values = new IdentityHashMap();
            weights = new double[point.length];
            Arrays.fill(weights, 1.0);
        }
        // An identity map, so two equal arrays are kept as separate points.
        values.put(point, value);
        KdNode node = this;
        while (true) {
            // Every node on the way down counts the point and widens its bounds, so size is the
            // number of points beneath it.
            node.extend(point);
            if (node.points != null) {
                break;
            }
            // A point equal to splitValue goes left, as in split.
            node = point[node.splitDimension] > node.splitValue ? node.right : node.left;
        }
        // Only a leaf whose split was refused can overflow; it then doubles its array.
        if (node.size > node.points.length) {
            node.points = Arrays.copyOf(node.points, node.points.length * 2);
        }
        node.points[node.size - 1] = point;
        if (node.size == node.points.length) {
            node.split();
        }
    }

    /**
     * Counts the point in this node and widens its bounds to hold it.
     */
    private void extend(double[] point) {
        size++;
        if (maxBounds == null) {
            maxBounds = point.clone();
            minBounds = point.clone();
        }
        for (int k = 0; k < point.length; k++) {
            maxBounds[k] = Math.max(maxBounds[k], point[k]);
            minBounds[k] = Math.min(minBounds[k], point[k]);
        }
    }

    private void split() {
        // Only a dimension with a positive spread is picked, and ties keep the lower dimension.
        double widest = 0;
        for (int k = 0; k < maxBounds.length; k++) {
            if (maxBounds[k] - minBounds[k] > widest) {
                widest = maxBounds[k] - minBounds[k];
                splitDimension = k;
            }
        }
        // All points are identical, so the leaf stays a leaf and grows its array instead.
        if (widest == 0) {
            return;
        }
        splitValue = (maxBounds[splitDimension] + minBounds[splitDimension]) / 2;
        double[][] all = points;
        int n = size;
        left = new KdNode(all.length);
        // The children take the parent's present bucket size, which may already have doubled.
        right = new KdNode(all.length);
        left.parent = this;
        right.parent = this;
        // Marks this node as internal before its points are handed down.
        points = null;
        for (int i = 0; i < n; i++) {
            KdNode child = all[i][splitDimension] > splitValue ? right : left;
            child.extend(all[i]);
            child.points[child.size - 1] = all[i];
        }
    }
}
