/*
 * Wraps an IBinder as a proxy and passes p0a the telemetry service's interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class ClientTelemetryProxy extends p0a {
    public ClientTelemetryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", (byte) 0);
    }
}
