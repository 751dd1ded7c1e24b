/*
 * Transport exception for pipe failures that passes only a message to its parent.
 */
package unnamed;

public final class PipeException extends TransportException {
    public PipeException(String message) {
        super(message);
    }
}
