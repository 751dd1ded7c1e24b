/*
 * Unchecked exception whose getCause returns the ioCause field, which stays null until it is
 * assigned.
 */
package unnamed;

import java.io.IOException;

public final class WrappedIOException extends RuntimeException {

    public IOException ioCause;

	@Override
	public final Throwable getCause() {
		return ioCause;
    }

    public WrappedIOException(String message) {
		super(message);
    }
}
