/*
 * Contract for a transfer that can be started, paused, cancelled and reset, with readable
 * progress, deadline, error state and elapsed time.
 */
package unnamed;

public interface TransferState extends StateListener {

    void start();

    void pause();

    boolean isCancelled();

    void cancel();

    void setDeadline(Long deadline);

    Long getDeadline();

    boolean isRunning();

    boolean isFinished();

    void setProgress(long progress);

    int getProgress();

    int getErrorCode();

    Exception getError();

    void setError(Exception exception);

    void reset();

    long getElapsed();
}
