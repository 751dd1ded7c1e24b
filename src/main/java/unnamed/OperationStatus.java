package unnamed;

/**
 * Where an operation stands. The notifications switch on the ordinals: 0 pending, 1 running,
 * 2 completed, 3 failed, 4 cancelled.
 */
public enum OperationStatus {
    PENDING,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELLED
}
