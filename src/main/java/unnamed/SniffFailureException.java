/*
 * A parsing failure that keeps the sniff failures from failureSource as a FrozenList and adds them
 * to getMessage() when that list is not empty.
 */
package unnamed;

import java.util.AbstractCollection;

public final class SniffFailureException extends ParsingFailure {
    public final FrozenList failures;

    public SniffFailureException(String message, ElementSource failureSource) {
        super(message, null, false, 1);
        this.failures = FrozenList.copyOf(failureSource);
    }

    @Override
    public final String getMessage() {
        String message = super.getMessage();
        AbstractCollection failureList = this.failures;
        // With an empty list the base message is returned alone; otherwise the list follows on a
        // new line after "sniff failures: ".
        return failureList.isEmpty() ? message : new StringBuilder(message).append("\nsniff failures: ").append(failureList).toString();
    }
}
