package unnamed;

/**
 * What OperationStateRegistry publishes for one operation: its status, how many of the items are
 * done out of how many, the item being worked on and, for a failure, the error message.
 */
public final class OperationState {

    public final String id;
    public final OperationStatus status;
    public final int completed;
    public final int total;
    public final String currentName;
    public final String message;

    public OperationState(String id, OperationStatus status, int completed, int total, String currentName, String message) {
        this.id = id;
        this.status = status;
        this.completed = completed;
        this.total = total;
        this.currentName = currentName;
        this.message = message;
    }
}
