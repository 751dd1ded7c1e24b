package unnamed;

/**
 * A progress report of a running operation: completed of total items, and the name of the item
 * being worked on.
 */
public final class OperationProgress {

    public final OperationStatus status;
    public final int completed;
    public final int total;
    public final String currentName;

    public OperationProgress(OperationStatus status, int completed, int total, String currentName) {
        this.status = status;
        this.completed = completed;
        this.total = total;
        this.currentName = currentName;
    }
}
