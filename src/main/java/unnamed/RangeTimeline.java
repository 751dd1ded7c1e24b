/*
 * Keeps time ranges sorted by start time and answers questions about a playback time: the next
 * boundary, the ranges covering it, the last boundary passed, and which ranges have expired. Every
 * query relies on that start order to stop early. The value one above Long.MIN_VALUE is used as an
 * unset time.
 */
package unnamed;

import java.util.ArrayList;

public final class RangeTimeline implements RangeResolver {
    /**
     * Orders overlapping ranges by one key ascending, then by a second key descending.
     */
    public static final CompoundComparator COMPARATOR = new CompoundComparator(new KeyedComparator(new KeyOrder((byte) 14), RangeKey.ASCENDING), new KeyedComparator(new KeyOrder((byte) 15), RangeKey.DESCENDING));
    public final ArrayList ranges = new ArrayList<>();

    @Override
    public final void clear() {
        ranges.clear();
    }

    /**
     * Both start and duration must be set. Returns whether timeUs lies in [start, end), and
     * inserts the range after the last one whose start is less than or equal, so equal starts keep
     * insertion order.
     */
    @Override
    public final boolean add(TimeRange range, long timeUs) {
        long start = range.startUs;
        ListBuilder.checkArgument(start != -9223372036854775807L);
        ListBuilder.checkArgument(range.durationUs != -9223372036854775807L);
        long j = range.endUs;
        boolean z2 = start <= timeUs && timeUs < j;
        ArrayList ranges = this.ranges;
        for (int i = ranges.size() - 1; i >= 0; i--) {
            if (start >= ((TimeRange) ranges.get(i)).startUs) {
                ranges.add(i + 1, range);
                return z2;
            }
        }
        ranges.add(0, range);
        return z2;
    }

    /**
     * Gives the earliest start or end after timeUs. With ranges [0,10), [5,20) and [30,40) and
     * timeUs 7, the first two give 10, then start 30 stops the scan and min(10,30) = 10 is
     * returned. If there is no boundary, returns Long.MIN_VALUE.
     */
    @Override
    public final long getNextBoundary(long timeUs) {
        long j = -9223372036854775807L;
        for (int i = 0; i < ranges.size(); i++) {
            long start = ((TimeRange) ranges.get(i)).startUs;
            long end = ((TimeRange) ranges.get(i)).endUs;
            long min;
            if (timeUs >= start) {
                if (timeUs < end) {
                    min = j == -9223372036854775807L ? end : Math.min(j, end);
                } else {
                    continue;
                }
            } else {
                return j == -9223372036854775807L ? start : Math.min(j, start);
            }
            j = min;
        }
        return j != -9223372036854775807L ? j : Long.MIN_VALUE;
    }

    @Override
    public final ImmutableSequence getOverlapping(long timeUs) {
        ArrayList ranges = this.ranges;
        // Nothing can cover a time before the first start.
        if (ranges.isEmpty() || timeUs < ((TimeRange) ranges.get(0)).startUs) {
            return ImmutableSortedList.EMPTY;
        }
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < ranges.size(); i++) {
            TimeRange tag = (TimeRange) ranges.get(i);
            if (timeUs >= tag.startUs && timeUs < tag.endUs) {
                list.add(tag);
            }
            // Since starts are sorted, no later range can cover timeUs.
            if (timeUs < tag.startUs) {
                break;
            }
        }
        ImmutableSortedList sorted = ImmutableSequence.sortedCopy(COMPARATOR, list);
        ImmutableListBuilder m = ImmutableSequence.builder();
        for (int i2 = 0; i2 < sorted.size; i2++) {
            // Adds each covering range's items in comparator order, not start order.
            m.add(((TimeRange) sorted.get(i2)).items);
        }
        return m.build();
    }

    /**
     * Gives the latest start or end at or before timeUs. For [0,10) and [5,20) at time 12: the end
     * 10 is passed, the start 5 is smaller, so the result is 10.
     */
    @Override
    public final long getLastEnd(long timeUs) {
        ArrayList ranges = this.ranges;
        if (ranges.isEmpty() || timeUs < ((TimeRange) ranges.get(0)).startUs) {
            return -9223372036854775807L;
        }
        long start = ((TimeRange) ranges.get(0)).startUs;
        for (int i = 0; i < ranges.size(); i++) {
            long start1 = ((TimeRange) ranges.get(i)).startUs;
            long end = ((TimeRange) ranges.get(i)).endUs;
            if (end <= timeUs) {
                start = Math.max(start, end);
            } else {
                // A range starting after timeUs ends the scan, since all later ones start later
                // too.
                if (start1 > timeUs) {
                    return start;
                }
                start = Math.max(start, start1);
            }
        }
        return start;
    }

    /**
     * Removes ranges that both start and end strictly before timeUs, and stops at the first range
     * starting after it.
     */
    @Override
    public final void removeExpired(long timeUs) {
        int i = 0;
        while (true) {
            ArrayList ranges = this.ranges;
            if (i >= ranges.size()) {
                return;
            }
            long start = ((TimeRange) ranges.get(i)).startUs;
            if (timeUs > start && timeUs > ((TimeRange) ranges.get(i)).endUs) {
                ranges.remove(i);
                // Cancels the increment below so the element shifted into slot i is checked next.
                i--;
            } else if (timeUs < start) {
                return;
            }
            i++;
        }
    }
}
