/*
 * Wraps another media period so that every position it reports, seeks to or loads toward stays
 * within startUs and endUs, with Long.MIN_VALUE as endUs meaning no end bound. Calls pass through
 * to the wrapped period, and the results are clipped on the way back. selectTracks swaps the
 * caller's streams for ClippingSampleStream wrappers around the child streams. An optional first
 * discontinuity is held in pendingSeekUs until readDiscontinuity reports it once. prepare must run
 * first, since the child reports back through this object's callback.
 */
package unnamed;

import java.util.Objects;

/** A {@link MediaPeriod} that wraps another period and clips its positions to a start and end time. */
public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriodCallback {

  public final MediaPeriod mediaPeriod;
  /**
   * Wrappers from the last selectTracks call, one slot per stream and null where no stream is
   * enabled; seekToUs walks these to reset their end-of-stream flags.
   */
  public ClippingSampleStream[] childPeriods;
  public MediaPeriodCallback callback;
  /**
   * Last position that readDiscontinuity reported, so that the same position is not reported twice
   * in a row.
   */
  public long lastSeekUs;
  /**
   * Discontinuity position still to be reported; -9223372036854775807L is the sentinel this class
   * uses throughout for no value.
   */
  public long pendingSeekUs;
  public long startUs;
  public long endUs;
  public ClippingError pendingError;
  public boolean discontinuityRead;
  public boolean released;

  public ClippingMediaPeriod(
      MediaPeriod mediaPeriod,
      boolean enableInitialDiscontinuity,
      long startUs,
      long endUs,
      int channelCnt) {
    this.mediaPeriod = mediaPeriod;
    this.childPeriods = new ClippingSampleStream[0];
    // With the initial discontinuity enabled, the first readDiscontinuity call reports startUs.
    this.pendingSeekUs = enableInitialDiscontinuity ? startUs : -9223372036854775807L;
    this.lastSeekUs = -9223372036854775807L;
    this.startUs = startUs;
    this.endUs = endUs;
  }

  @Override
  public void onPrepared(MediaPeriod mediaPeriod) {
    // A stored clipping error suppresses the prepared callback, so maybeThrowError surfaces that
    // error instead.
    if (pendingError != null) return;
    callback.onPrepared(this);
  }

  /** Whether a pending initial discontinuity has not been read yet. */
  public final boolean hasPendingSeek() {
    return pendingSeekUs != -9223372036854775807L && !discontinuityRead;
  }

  @Override
  public final void onContinueLoadingRequested(SequenceableLoader sequenceableLoader) {
    callback.onContinueLoadingRequested(this);
  }

  @Override
  public long getAdjustedSeekUs(final long timeUs, SeekParameters seekParameters) {
    // A seek exactly to the clip start needs no adjustment by the child.
    if (timeUs == startUs) {
      return startUs;
    }
    // The tolerances are bounded by 0 and by the distance to each clip edge, so the child cannot
    // snap outside the clip; for example, startUs 1000, timeUs 1500 and toleranceBeforeUs 2000
    // bound the before-tolerance to 500.
    long clampedSeekStartTimeUs =
        MathUtil.clamp(seekParameters.toleranceBeforeUs, 0, timeUs - startUs);
    long clampedSeekEndTimeUs =
        MathUtil.clamp(
            seekParameters.toleranceAfterUs, 0, endUs == Long.MIN_VALUE ? Long.MAX_VALUE : (endUs - timeUs));
    SeekParameters clippedSeekParameters;
    // A new SeekParameters is built only when a bound changed anything; otherwise the caller's
    // instance is passed on as it is.
    if (clampedSeekStartTimeUs != seekParameters.toleranceBeforeUs
        || clampedSeekEndTimeUs != seekParameters.toleranceAfterUs) {
      clippedSeekParameters = new SeekParameters(clampedSeekStartTimeUs, clampedSeekEndTimeUs);
    } else {
      clippedSeekParameters = seekParameters;
    }
    return mediaPeriod.getAdjustedSeekUs(timeUs, clippedSeekParameters);
  }

  @Override
  public long selectTracks(
      ExoTrackSelection[] selections,
      boolean[] mayRetainStreamFlags,
      SampleStream[] streams,
      boolean[] streamResetFlags,
      long positionUs) {
    ClippingSampleStream[] clippingSampleStreams = new ClippingSampleStream[streams.length];
    childPeriods = clippingSampleStreams;
    SampleStream[] mediaPeriodStreams = new SampleStream[streams.length];
    for (int i = 0; i < streams.length; i++) {
      // Precondition: every non-null entry in streams must be a ClippingSampleStream from this
      // period, or the cast throws.
      clippingSampleStreams[i] = (ClippingSampleStream) streams[i];
      mediaPeriodStreams[i] = clippingSampleStreams[i] != null ? clippingSampleStreams[i].childStream : null;
    }
    long enablePositionUs = mediaPeriod.selectTracks(selections, mayRetainStreamFlags, mediaPeriodStreams, streamResetFlags, positionUs);
    // The start position is never earlier than the requested position and never later than endUs
    // when an end is set.
    long newTime = Math.max(enablePositionUs, positionUs);
    if (endUs != Long.MIN_VALUE) {
      newTime = Math.min(newTime, endUs);
    }
    boolean forceResetChild = false;
    for (int i = 0; i < streams.length; i++) {
      if (mediaPeriodStreams[i] == null) {
        clippingSampleStreams[i] = null;
      } else if (clippingSampleStreams[i] == null || clippingSampleStreams[i].childStream != mediaPeriodStreams[i]) {
        boolean resetStream = hasPendingSeek()
            && (enablePositionUs < positionUs
            || (enablePositionUs != 0L
            && selections[i] != null
            && !ObjectUtil.equals(
            selections[i].getSelectedFormat().sampleMimeType,
            selections[i].getSelectedFormat().codecs)));
        clippingSampleStreams[i] = new ClippingSampleStream(this, Objects.requireNonNull(mediaPeriodStreams[i]), resetStream);
        forceResetChild |= resetStream;
      }
      // The streams array is in-out: the caller gets back wrappers, or null where the child
      // dropped a stream.
      streams[i] = clippingSampleStreams[i];
    }
    // Only a newly reset wrapper re-arms the pending discontinuity at the clipped start; otherwise
    // any pending one is cleared.
    pendingSeekUs = forceResetChild ? newTime : -9223372036854775807L;
    if (released) discontinuityRead = true;
    return newTime;
  }

  @Override
  public final boolean isLoading() {
    return mediaPeriod.isLoading();
  }

  @Override
  public void releasePeriod() {
    released = true;
    mediaPeriod.releasePeriod();
  }

  @Override
  public long getBufferedPositionUs() {
    long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
    if (bufferedPositionUs != Long.MIN_VALUE) {
      // The child's end-of-source value, or a buffered position at or past endUs, both come back
      // as Long.MIN_VALUE; with endUs 5000 and a child buffered to 6000, the result is
      // Long.MIN_VALUE.
      if (endUs == Long.MIN_VALUE || bufferedPositionUs < endUs) {
        return bufferedPositionUs;
      }
    }
    return Long.MIN_VALUE;
  }

  @Override
  public void maybeThrowError() {
    try {
      // A stored clipping error takes priority over any error from the child.
      if (pendingError != null) {
        throw pendingError;
      }
      mediaPeriod.maybeThrowError();
    } catch (Throwable throwable) {
      // Checked exceptions are rethrown unchanged without being declared.
      throw sneakyThrow(throwable);
    }
  }

  @Override
  public long seekToUs(long positionUs) {
    pendingSeekUs = -9223372036854775807L;
    for (ClippingSampleStream childPeriod : childPeriods) {
      // Clearing sentEos lets each wrapper deliver samples again after the seek.
      if (childPeriod != null) childPeriod.sentEos = false;
    }
    positionUs = mediaPeriod.seekToUs(positionUs);
    // The child's actual position is clipped to the range; with startUs 1000 and endUs 5000, a
    // child result of 800 becomes 1000.
    long clippedPositionUs = Math.max(positionUs, startUs);
    return endUs != Long.MIN_VALUE ? Math.min(clippedPositionUs, endUs) : clippedPositionUs;
  }

  @Override
  public void discardBuffer(long positionUs) {
    mediaPeriod.discardBuffer(positionUs);
  }

  @Override
  public long readDiscontinuity() {
    if (hasPendingSeek()) {
      // The pending value is consumed and recorded before the recursive call, so that call sees no
      // pending seek and only asks the child.
      discontinuityRead = true;
      long pendingSeekUs = this.pendingSeekUs;
      this.pendingSeekUs = -9223372036854775807L;
      lastSeekUs = pendingSeekUs;
      long discontinuityUs = readDiscontinuity();
      // A discontinuity from the child wins; the pending position is the fallback.
      return discontinuityUs != -9223372036854775807L ? discontinuityUs : pendingSeekUs;
    }

    long discontinuityUs = mediaPeriod.readDiscontinuity();
    if (discontinuityUs != -9223372036854775807L) {
      discontinuityUs = Math.max(discontinuityUs, startUs);
      if (endUs != Long.MIN_VALUE) {
        discontinuityUs = Math.min(discontinuityUs, endUs);
      }
      // A clipped position equal to the last reported one is swallowed; for example, with startUs
      // 1000 and lastSeekUs 1000, a child value of 500 clips to 1000 and yields the sentinel.
      if (discontinuityUs != lastSeekUs) {
        lastSeekUs = discontinuityUs;
        return discontinuityUs;
      }
    }

    return -9223372036854775807L;
  }

  @Override
  public void prepare(MediaPeriodCallback callback, long positionUs) {
    // The callback is stored before the child is prepared because onPrepared forwards to it.
    this.callback = callback;
    mediaPeriod.prepare(this, positionUs);
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return mediaPeriod.getTrackGroups();
  }

  @Override
  public final boolean continueLoading(LoadingInfo info) {
    return mediaPeriod.continueLoading(info);
  }

  @Override
  public long getNextLoadPositionUs() {
    long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
    if (nextLoadPositionUs != Long.MIN_VALUE) {
      // Same clipping as getBufferedPositionUs: loading at or past endUs is reported as finished
      // with Long.MIN_VALUE.
      if (endUs == Long.MIN_VALUE || nextLoadPositionUs < endUs) {
        return nextLoadPositionUs;
      }
    }
    return Long.MIN_VALUE;
  }

  @Override
  public void reevaluateBuffer(long positionUs) {
    mediaPeriod.reevaluateBuffer(positionUs);
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    // Through erasure the cast is unchecked, so the original throwable propagates as it is.
    throw (T) throwable;
  }
}
