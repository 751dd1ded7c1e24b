/*
 * Thrown when an upload goes over the web server's size limit.
 */
package unnamed;

import java.io.IOException;

public final class SizeLimitException extends IOException {

    public SizeLimitException() {
        super("Request body is too large");
    }
}
