package unnamed;

/**
 * A running transfer that can be cancelled.
 */
public interface CancellableSession {
    void cancel();
}
