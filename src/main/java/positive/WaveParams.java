/*
 * Groups wave values; maxTime starts at 50, the rest at defaults.
 */
package positive;

public final class WaveParams {
    double bearing;
    long elapsed;
    double energy;
    double matchTime;
    double power;
    int hits;
    long maxTime = 50L;
    boolean active;
}
