/*
 * Writes the four fields of an e11 event, always in the same order, into a wu5 context, each under
 * a named cs2 descriptor that the static block builds once.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventEncoder implements ExtendedCallback {
    /**
     * INSTANCE is created before the static block assigns the descriptors, since static
     * initialisers run in textual order; this works because encode reads them only when called.
     */
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();
    public static final cs2 windowField;
    public static final cs2 logSourceMetricsField;
    public static final cs2 globalMetricsField;
    public static final cs2 appNamespaceField;

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        e11 event = (e11) value;
        wu5 ctx = (wu5) encoderContext;
        ctx.a(windowField, event.a);
        ctx.a(logSourceMetricsField, event.b);
        ctx.a(globalMetricsField, event.c);
        ctx.a(appNamespaceField, event.d);
    }

    static {
        // Each descriptor pairs a field name with an ll6 annotation whose zx number runs from 1 to
        // 4 in the order a() writes the fields.
        HashMap windowAnnotation = RequestBuilders.i(ll6.class, new zx(1));
        windowField = new cs2("window", xp9.l(windowAnnotation));
        HashMap logSourceMetricsAnnotation = RequestBuilders.i(ll6.class, new zx(2));
        logSourceMetricsField = new cs2("logSourceMetrics", xp9.l(logSourceMetricsAnnotation));
        HashMap globalMetricsAnnotation = RequestBuilders.i(ll6.class, new zx(3));
        globalMetricsField = new cs2("globalMetrics", xp9.l(globalMetricsAnnotation));
        HashMap appNamespaceAnnotation = RequestBuilders.i(ll6.class, new zx(4));
        appNamespaceField = new cs2("appNamespace", xp9.l(appNamespaceAnnotation));
    }

}
