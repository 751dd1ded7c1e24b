/*
 * Chooses which track in a group to stream, from a bandwidth estimate and the buffered media.
 * getPlaybackBitrateEstimate scales the meter's estimate and, when a curve of points is supplied,
 * maps it through that curve. getIndexForBitrate then takes the first allowed format within the
 * budget. updateSelectedTrack applies this with hysteresis against the last queued chunk, and
 * evaluateQueueSize, at most once a second, finds queued chunks to discard for a better format.
 * notifyBandwidthSamples builds the points that the estimate interpolates.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public final class AdaptiveTrackSelection extends TrackSelectionBase {
   public final BandwidthEstimator bandwidthMeter;
   /**
    * An upward switch needs at most 10 s of buffer, and less when little media is available.
    */
   public final long minDurationForQualityIncreaseUs;
   /**
    * A downward switch is refused once 25 s or more is buffered.
    */
   public final long maxDurationForQualityDecreaseUs;
   /**
    * Only chunks that start at least 25 s ahead of the playback position may be discarded.
    */
   public final long minDurationToRetainAfterDiscardUs;
   /**
    * Discarded chunks must have a known width of at most 1279 and a known height of at most 719.
    */
   public final short maxWidth;
   public final short maxHeight;
   /**
    * Only 70% of the measured bandwidth is budgeted.
    */
   public final float bandwidthFraction;
   /**
    * Scales the remaining available duration when the buffer needed for an upward switch is
    * computed.
    */
   public final float switchThresholdFraction;
   public final FrozenList bitrateEstimateList;
   public final SystemTimeSource clock;
   public float playbackSpeed;
   public int currentIndex;
   /**
    * 0 means no choice has been made yet, 1 means the initial choice, and 3 means a switch.
    * Otherwise the value is carried over from the last queued chunk.
    */
   public int reason;
   /**
    * The negative sentinel marks that no evaluation has run, which forces the next call to
    * evaluateQueueSize to evaluate.
    */
   public long lastEvaluationTimeMs;
   public MediaChunkItem lastChunkSeen;

   public AdaptiveTrackSelection(MediaTrackGroup group, int[] tracks, BandwidthEstimator bandwidthMeter, FrozenList bitrateEstimates) {
      super(0, group, tracks);
      this.bandwidthMeter = bandwidthMeter;
      this.minDurationForQualityIncreaseUs = 10000000L;
      this.maxDurationForQualityDecreaseUs = 25000000L;
      this.minDurationToRetainAfterDiscardUs = 25000000L;
      this.maxWidth = 1279;
      this.maxHeight = 719;
      this.bandwidthFraction = 0.7F;
      this.switchThresholdFraction = 0.75F;
      this.bitrateEstimateList = FrozenList.copyOf(bitrateEstimates);
      this.clock = SystemTimeSource.DEFAULT;
      this.playbackSpeed = 1.0F;
      this.reason = 0;
      this.lastEvaluationTimeMs = -9223372036854775807L;
   }

   /**
    * Sums all allocations and adds to each non-null builder one point that pairs that total with
    * the allocation at the builder's index. The allocations array must be at least as long as the
    * builder list.
    */
   public static void notifyBandwidthSamples(ArrayList builders, long[] allocations) {
      long total = 0L;
      int index = 0;

      for (int i = 0; i < allocations.length; ++i) {
         total += allocations[i];
      }

      for (; index < builders.size(); ++index) {
         CollectionBuilder builder = (ListBuilder)builders.get(index);
         if (builder != null) {
            builder.add(new BitratePoint(total, allocations[index]));
         }
      }
   }

   /**
    * Returns the last chunk's end minus its start. The sentinel is returned for an empty queue or
    * when either time is unset.
    */
   public static long getPlaylistDurationUs(List queue) {
      if (!queue.isEmpty()) {
         LoadedChunk lastChunk = (MediaChunkItem)ListHelpers.last(queue);
         long startTimeUs = lastChunk.startTimeUs;
         if (startTimeUs != -9223372036854775807L) {
            long endTimeUs = lastChunk.endTimeUs;
            if (endTimeUs != -9223372036854775807L) {
               return endTimeUs - startTimeUs;
            }
         }
      }

      return -9223372036854775807L;
   }

   /**
    * Returns the first format not excluded at nowMs whose bitrate fits the estimate. Otherwise it
    * returns the last allowed format. A nowMs of Long.MIN_VALUE skips the exclusion check. For
    * example, with bitrates 3000, 1500 and 800, an estimate of 1000 gives index 2, and so does an
    * estimate of 500. If every format is excluded, the result is 0.
    */
   public final int getIndexForBitrate(long nowMs, long effectiveBitrate) {
      int lowestAllowedIndex = 0;

      for (int i = 0; i < length; ++i) {
         if (nowMs == Long.MIN_VALUE || !isExcluded(i, nowMs)) {
            if (formats[i].bitrate <= effectiveBitrate) {
               return i;
            }

            lowestAllowedIndex = i;
         }
      }

      return lowestAllowedIndex;
   }

   /**
    * Budgets 0.7 of the meter's estimate, divided by the playback speed. For example, 10,000,000
    * at speed 2 gives 3,500,000. With no curve points that is the result. Otherwise the loop finds
    * the first point whose total reaches the estimate, held within the last segment, and the
    * result interpolates linearly. With points (0, 0) and (10, 4), an estimate of 5 gives 2.
    */
   public final long getPlaybackBitrateEstimate() {
      long estimate = (long)((long)(this.bandwidthMeter.getBitrateEstimate() * this.bandwidthFraction) / this.playbackSpeed);
      FrozenList estimates = this.bitrateEstimateList;
      if (estimates.isEmpty()) {
         return estimate;
      }

      int index;
      for (index = 1; index < estimates.size() - 1 && ((BitratePoint)estimates.get(index)).totalBandwidth < estimate; ++index) {
      }

      BitratePoint previous = (BitratePoint)estimates.get(index - 1);
      BitratePoint next = (BitratePoint)estimates.get(index);
      long previousTotal = previous.totalBandwidth;
      float fraction = (float)(estimate - previousTotal) / (next.totalBandwidth - previousTotal);
      long previousAllocated = previous.allocatedBandwidth;
      return previousAllocated + (long)(fraction * (next.allocatedBandwidth - previousAllocated));
   }

   @Override
   public final void releaseChunkReference() {
      // Clearing the chunk means the next evaluateQueueSize cannot match it, so the throttle does
      // not skip that call.
      this.lastChunkSeen = null;
   }

   @Override
   public final void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List queue, ChunkIterator[] iterators) {
      // getClass only checks that the clock is non-null. The time itself comes from SystemClock.
      this.clock.getClass();
      long nowMs = SystemClock.elapsedRealtime();
      int index = this.currentIndex;
      long chunkDurationUs;
      computeDuration: {
         long endTimeUs;
         long startTimeUs;
         // The chunk duration comes from the current track's iterator when it reports a chunk,
         // otherwise from the first iterator that does, otherwise from the last queued chunk.
         if (index >= iterators.length || !iterators[index].next()) {
            int count = iterators.length;
            int i = 0;
            while (true) {
               if (i >= count) {
                  chunkDurationUs = getPlaylistDurationUs(queue);
                  break computeDuration;
               }

               ChunkIterator iterator = iterators[i];
               if (iterator.next()) {
                  endTimeUs = iterator.getEndTimeUs();
                  startTimeUs = iterator.getStartTimeUs();
                  break;
               }

               ++i;
            }
         } else {
            ChunkIterator iterator = iterators[this.currentIndex];
            endTimeUs = iterator.getEndTimeUs();
            startTimeUs = iterator.getStartTimeUs();
         }

         chunkDurationUs = endTimeUs - startTimeUs;
      }

      long bitrateEstimate = this.getPlaybackBitrateEstimate();
      int previousReason = this.reason;
      // The first call picks purely by bitrate and records reason 1, with no hysteresis.
      if (previousReason == 0) {
         this.reason = 1;
         this.currentIndex = this.getIndexForBitrate(nowMs, bitrateEstimate);
         return;
      }

      int previousIndex = this.currentIndex;
      int queueIndex;
      if (queue.isEmpty()) {
         queueIndex = -1;
      } else {
         queueIndex = this.indexOf(((MediaChunkItem)ListHelpers.last(queue)).format);
      }

      // When the last queued chunk belongs to this selection, its format and reason become the
      // baseline instead of the stored index.
      if (queueIndex != -1) {
         previousReason = ((MediaChunkItem)ListHelpers.last(queue)).selectionReason;
         previousIndex = queueIndex;
      }

      int newIndex = this.getIndexForBitrate(nowMs, bitrateEstimate);
      if (newIndex != previousIndex && !this.isExcluded(previousIndex, nowMs)) {
         long minDurationForIncrease = this.minDurationForQualityIncreaseUs;
         // For example, with 8 s available and a 2 s chunk, (8 - 2) * 0.75 = 4.5 s, which is below
         // the 10 s cap, so 4.5 s of buffer is required.
         long requiredBufferUs = availableDurationUs != -9223372036854775807L
               ? Math.min((long)((chunkDurationUs != -9223372036854775807L ? availableDurationUs - chunkDurationUs : availableDurationUs) * this.switchThresholdFraction), minDurationForIncrease) : minDurationForIncrease;
         // Stay on the current track when switching up without enough buffer, or switching down with plenty of it.
         if (newIndex < previousIndex && bufferedDurationUs < requiredBufferUs || newIndex > previousIndex && bufferedDurationUs >= this.maxDurationForQualityDecreaseUs) {
            newIndex = previousIndex;
         }
      }

      // Reason 3 marks an actual switch. Otherwise the baseline reason is kept.
      this.reason = newIndex != previousIndex ? 3 : previousReason;
      this.currentIndex = newIndex;
   }

   @Override
   public final int getSelectedIndex() {
      return this.currentIndex;
   }

   @Override
   public final void resetEvaluationState() {
      // Resetting both fields makes the next evaluateQueueSize run in full.
      this.lastEvaluationTimeMs = -9223372036854775807L;
      this.lastChunkSeen = null;
   }

   @Override
   public final int evaluateQueueSize(long playbackPositionUs, List queue) {
      this.clock.getClass();
      long nowMs = SystemClock.elapsedRealtime();
      long lastEvaluation = this.lastEvaluationTimeMs;
      // The evaluation is skipped, keeping the whole queue, when less than 1000 ms has passed
      // since the last one and the last chunk is unchanged.
      if (lastEvaluation != -9223372036854775807L && nowMs - lastEvaluation < 1000L
            && (queue.isEmpty() || ((MediaChunkItem)ListHelpers.last(queue)).equals(this.lastChunkSeen))) {
         return queue.size();
      }

      this.lastEvaluationTimeMs = nowMs;
      this.lastChunkSeen = queue.isEmpty() ? null : (MediaChunkItem)ListHelpers.last(queue);
      boolean empty = queue.isEmpty();
      int index = 0;
      if (empty) {
         return 0;
      }

      int size = queue.size();
      long lastChunkPlayoutUs = TimeUtil.playoutDuration(((MediaChunkItem)queue.get(size - 1)).startTimeUs - playbackPositionUs, this.playbackSpeed);
      long minRetainUs = this.minDurationToRetainAfterDiscardUs;
      // A discard is considered only when the last chunk starts at least 25 s ahead. The index
      // returned is that of the first such chunk with a lower bitrate than the ideal format, a
      // known size within the limits, and a height below the ideal's.
      if (lastChunkPlayoutUs >= minRetainUs) {
         getPlaylistDurationUs(queue);
         int idealIndex = this.getIndexForBitrate(nowMs, this.getPlaybackBitrateEstimate());
         TrackFormat idealFormat = this.formats[idealIndex];
         for (; index < size; ++index) {
            LoadedChunk chunk = (MediaChunkItem)queue.get(index);
            TrackFormat format = chunk.format;
            if (TimeUtil.playoutDuration(chunk.startTimeUs - playbackPositionUs, this.playbackSpeed) >= minRetainUs && format.bitrate < idealFormat.bitrate) {
               int height = format.height;
               if (height != -1 && height <= this.maxHeight) {
                  int width = format.width;
                  if (width != -1 && width <= this.maxWidth && height < idealFormat.height) {
                     return index;
                  }
               }
            }
         }
      }

      // Returning the size keeps every queued chunk.
      return size;
   }

   @Override
   public final int getSelectionReason() {
      return this.reason;
   }

   @Override
   public final void setPlaybackSpeed(float playbackSpeed) {
      this.playbackSpeed = playbackSpeed;
   }

   @Override
   public final Object getSelectionData() {
      return null;
   }
}
