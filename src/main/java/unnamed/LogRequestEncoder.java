/*
 * Singleton encoder that writes a LogBatch as a single field named logRequest, holding that
 * batch's list of requests.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ExtendedCallback {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final cs2 LOG_REQUEST_FIELD = cs2.a("logRequest");

    @Override
    public final void encode(Object value, Object context) throws IOException {
        LogBatch request = (LogBatch) value;
        wu5 encoder = (wu5) context;
        // The value must be a LogBatchValue as well as a LogBatch, otherwise this cast throws
        // ClassCastException.
        ArrayList logRequests = ((LogBatchValue) request).requests;
        encoder.a(LOG_REQUEST_FIELD, logRequests);
    }
}
