/*
 * Immutable start and end pair; UNSET uses -9223372036854775807, which is Long.MIN_VALUE + 1, for
 * both.
 */
package unnamed;

public final class TimeRange {
    public static final TimeRange UNSET = new TimeRange(-9223372036854775807L, -9223372036854775807L);
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
