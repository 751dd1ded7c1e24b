package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest state of every operation, keyed by operation id, for whoever follows the
 * operations.
 */
public final class OperationStateRegistry {

    public static final ConcurrentHashMap<String, OperationState> states = new ConcurrentHashMap<>();

    public static void update(String operationId, OperationState state) {
        states.put(operationId, state);
    }
}
