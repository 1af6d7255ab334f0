package positive;

import java.awt.Color;

/**
 * The shot a virtual bullet stands for: its colour when painted and how likely it is aimed at us.
 */
public final class ColorInfo {
    public Color color;
    /**
     * Weight of the virtual bullet; ShotDetector sets it to 1 / (1 + robots nearer the shooter).
     */
    public double weight;

    public ColorInfo(Color color, double weight) {
        this.color = color;
        this.weight = weight;
    }
}
