/*
 * Counts matches, rounds, placings, skipped turns and exceptions in one array of nine integers
 * that persists between battles through a data file. load replaces the counts with the file's
 * contents, and save writes them back in the same order. Skip and exception counts rise at most
 * once per round and once per match, guarded by static flags. countRound clears the round flags,
 * so it marks the start of a new counting period for rounds.
 */
package positive;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import robocode.RobocodeFileOutputStream;

/**
 * Keeps track of performance over time.
 * It loads the historical stats from a file, tracks performance during the match, and saves them back to
 * the file.
 */
public final class Statistics {
    /**
     * Slots: 0 matches, 1 matches with a skip, 2 matches with an exception, 3 rounds, 4 rounds
     * with a skip, 5 rounds with an exception, 6 to 8 first, second and third places.
     */
    private static StatsRecord stats = new StatsRecord();
    /**
     * No method here clears the two match flags, so each match counter rises at most once while
     * this class stays loaded.
     */
    private static boolean matchSkipped = false;
    private static boolean roundSkipped = false;
    private static boolean matchException = false;
    private static boolean roundException = false;

    public static void load(Portia robot){
        // Read from the robot's data directory. The object stream expects the header that save
        // writes.
        try (FileInputStream strm = new FileInputStream(robot.getDataFile("statistics.dat"))) {
            ObjectInputStream o = new ObjectInputStream(strm);

            // Exactly nine ints are read, in the order save writes them.
            int[] data = new int[9];
            for (int i = 0; i < data.length; i++)
                data[i] = o.readInt();

            stats = new StatsRecord(data);
            o.close();
        }
        catch (FileNotFoundException evt){
            System.out.println("FileNotFoundException");
        }
        catch (IOException evt){
            System.out.println("IOException");
        }
    }

    public static void save(Portia robot){
        // RobocodeFileOutputStream is needed to write inside the robot's data directory.
        try (RobocodeFileOutputStream strm = new RobocodeFileOutputStream(robot.getDataFile("statistics.dat"))) {
            ObjectOutputStream o = new ObjectOutputStream(strm);

            for (int i : stats.values)
                o.writeInt(i);

            o.flush();
            o.close();
        }
        catch (IOException evt){
            System.out.println("IOException");
            evt.printStackTrace();
        }
    }

    public static void countMatch(){
        stats.values[0]++;
    }

    public static void countRound(int rank){
        // Clearing the round flags here lets the next round's first skip or exception be counted
        // again.
        roundSkipped = false;
        roundException = false;
        stats.values[3]++;
        // Rank 0 is first place. Ranks beyond 2 count only as a round fought.
        if (rank == 0) {
            stats.values[6]++;
        } else if (rank == 1) {
            stats.values[7]++;
        } else if (rank == 2) {
            stats.values[8]++;
        }
    }

    public static void countSkip(){
        // A second skip in the same match or round adds nothing.
        if(!matchSkipped) {
            matchSkipped = true;
            stats.values[1]++;
        }
        if(!roundSkipped) {
            roundSkipped = true;
            stats.values[4]++;
        }
    }

    public static void countException(){
        if(!matchException) {
            matchException = true;
            stats.values[2]++;
        }
        if(!roundException) {
            roundException = true;
            stats.values[5]++;
        }
    }

    public static String getReport() {
        String report = "Total, all-game statistics for Portia:\r\n";
        report += "- Matches fought: " + stats.values[0] + "\r\n";
        report += "- Rounds fought: " + stats.values[3] + "\r\n";
        report += "- 1st places: " + stats.values[6] + Statistics.percent(stats.values[6], stats.values[3]) + "\r\n";
        report += "- 2nd places: " + stats.values[7] + Statistics.percent(stats.values[7], stats.values[3]) + "\r\n";
        report += "- 3rd places: " + stats.values[8] + Statistics.percent(stats.values[8], stats.values[3]) + "\r\n";
        report += "- Rounds one or more turns was skipped: " + stats.values[4] + "\r\n";
        report += "- Matches one or more turns was skipped: " + stats.values[1] + "\r\n";
        report += "- Rounds one or more strange exceptions were thrown: " + stats.values[5] + "\r\n";
        report += "- Matches one or more strange exceptions were thrown: " + stats.values[2] + "\r\n";
        return report;
    }

    private static String percent(int count, int total){
        if (total > 0) {
            // For example, 3 of 12 gives " (25.0%)". With no rounds counted, the percentage is
            // left out instead of dividing by zero.
            return " (" + (count * 100.0 / total) + "%)";
        } else {
            return "";
        }
    }
}
