/*
 * Logs each NsdManager registration callback as a warning under the "AirDropNsdController" tag,
 * giving the service name and, for the two failure callbacks, the numeric error code as well. It
 * keeps no state and takes no other action, so the outcome of registering or unregistering a
 * service shows up only in the log.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

public final class NsdRegistrationLogger implements NsdManager.RegistrationListener {
    @Override
    public final void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
        Log.w("AirDropNsdController", "Registration failed: name=" + info.getServiceName() + ", error=" + errorCode);
    }
    @Override
    public final void onServiceRegistered(NsdServiceInfo info) {
        Log.w("AirDropNsdController", "Service registered: " + info.getServiceName());
    }
    @Override
    public final void onServiceUnregistered(NsdServiceInfo info) {
        Log.w("AirDropNsdController", "Service unregistered: " + info.getServiceName());
    }
    @Override
    public final void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
        Log.w("AirDropNsdController", "Unregistration failed: name=" + info.getServiceName() + ", error=" + errorCode);
    }
}
