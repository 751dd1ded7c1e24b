/*
 * Answers seek requests from per-track arrays of times and byte positions held in two
 * SparseArrays, snapping each request to the latest entry at or before it.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseSeekMap implements SeekMap {
    public final SparseArray timesUs;
    public final SparseArray positions;
    public final long durationUs;
    public final long endPosition;
    public final int trackId;

    public SparseSeekMap(SparseArray timesUs, SparseArray positions, long durationUs, long endPosition, int trackId) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
        this.endPosition = endPosition;
        this.trackId = trackId;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        long[] times = (long[]) this.timesUs.get(this.trackId);
        long[] offsets = (long[]) this.positions.get(this.trackId);
        // A track with no arrays falls back to the first entry of each SparseArray.
        if (times == null || offsets == null) {
            times = (long[]) this.timesUs.get(this.trackId);
            offsets = (long[]) this.positions.get(this.trackId);
            if (times == null || offsets == null) {
                times = (long[]) this.timesUs.valueAt(0);
                offsets = (long[]) this.positions.valueAt(0);
            }
        }
        if (times.length != 0 && timeUs >= times[0]) {
            // floorIndex picks the last time not after timeUs: times {0, 1000, 2000} and timeUs
            // 1500 give index 1, so the seek goes to 1000 and offsets[1].
            int index = SearchUtils.floorIndex(times, timeUs, true);
            SeekPoint seekPoint = new SeekPoint(times[index], offsets[index]);
            return new SeekPoints(seekPoint, seekPoint);
        }
        // Before the first time, or with no entries, the seek point is time 0 at endPosition.
        SeekPoint startPoint = new SeekPoint(0L, this.endPosition);
        return new SeekPoints(startPoint, startPoint);
    }
}
