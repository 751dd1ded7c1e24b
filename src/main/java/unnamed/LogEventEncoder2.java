/*
 * Encodes a kn4 by writing field a under logSource and then field b under logEventDropped.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventEncoder2 implements vu5
{
    public static final LogEventEncoder2 INSTANCE;
    public static final cs2 LOG_EVENT_DROPPED_DESCRIPTOR;
    public static final cs2 LOG_SOURCE_DESCRIPTOR;
    @Override
    public final void a(final Object value, final Object encoderContext) throws IOException {
        final kn4 metrics = (kn4)value;
        final wu5 context = (wu5)encoderContext;
        context.a(LogEventEncoder2.LOG_SOURCE_DESCRIPTOR, metrics.a);
        context.a(LogEventEncoder2.LOG_EVENT_DROPPED_DESCRIPTOR, metrics.b);
    }
    
    static {
        INSTANCE = new LogEventEncoder2();
        // Each descriptor carries an ll6 property built from zx, with 1 for logSource and 2 for
        // logEventDropped, which tells the two fields apart.
        final HashMap sourceProperties = wr9.i(ll6.class, new zx(1));
        LOG_SOURCE_DESCRIPTOR = new cs2("logSource", xp9.l(sourceProperties));
        final HashMap droppedProperties = wr9.i(ll6.class, new zx(2));
        LOG_EVENT_DROPPED_DESCRIPTOR = new cs2("logEventDropped", xp9.l(droppedProperties));
    }
}
