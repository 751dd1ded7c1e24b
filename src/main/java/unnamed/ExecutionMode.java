package unnamed;

/**
 * Where an operation started from OperationFragment runs: in the app's process, or in
 * OperationService.
 */
public enum ExecutionMode {
    IN_PROCESS,
    SERVICE
}
