/*
 * A plain mutable holder for a duration and start and end times.
 */
package unnamed;

public final class Timestamps {
    public long duration;
    public long startTime;
    public long endTime;
}
