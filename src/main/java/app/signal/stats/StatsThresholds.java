/*
 * Mutable static limits for bin count, buffer, sample and chunk sizes.
 */
package app.signal.stats;

public class StatsThresholds  {
    public static int minBinCount=4;
    public static int maxBufferSize=12000;
    public static int sampleLimit=20000;
    public static int chunkSize=5120;

}
