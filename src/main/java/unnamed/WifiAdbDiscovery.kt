/*
 * Finds this device's wireless-debugging (ADB) service on the local network with NSD: the first
 * "_<serviceType>._tcp" service found is resolved to its host and port.
 */
package unnamed

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class WifiAdbDiscovery(
    val cached: Boolean,
    val forceRediscover: String,
    val context: Context,
    val serviceType: String,
) {
    /**
     * Resumes once, with the first service that resolves or with a start failure; if neither
     * happens the call stays suspended until the caller cancels it.
     */
    suspend fun discover(): WifiAdbResult = suspendCancellableCoroutine { continuation ->
        val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        val listener = object : NsdManager.DiscoveryListener {
            override fun onServiceFound(serviceInfo: NsdServiceInfo) {
                // Kept because this inside the resolve listener below refers to that listener.
                val discoveryListener = this
                nsd.resolveService(serviceInfo, object : NsdManager.ResolveListener {
                    override fun onServiceResolved(info: NsdServiceInfo) {
                        // Several services can resolve; only the first resumes, since resuming
                        // twice would throw IllegalStateException.
                        if (continuation.isActive) {
                            // host may be null when the resolved info has no address; code 0 marks
                            // success.
                            continuation.resume(WifiAdbResult(info.host?.hostAddress, null, true, info.port, 0))
                            try {
                                nsd.stopServiceDiscovery(discoveryListener)
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // A failed resolve is ignored; discovery keeps running for other services.
                    override fun onResolveFailed(info: NsdServiceInfo, errorCode: Int) {}
                })
            }

            override fun onStartDiscoveryFailed(type: String, errorCode: Int) {
                if (continuation.isActive) {
                    // Code 6 with the system's error code in the text.
                    continuation.resume(WifiAdbResult(null, "Discovery failed: $errorCode", false, 0, 6))
                }
            }

            override fun onDiscoveryStarted(type: String) {}
            override fun onDiscoveryStopped(type: String) {}
            override fun onServiceLost(serviceInfo: NsdServiceInfo) {}
            override fun onStopDiscoveryFailed(type: String, errorCode: Int) {}
        }
        nsd.discoverServices("_$serviceType._tcp", NsdManager.PROTOCOL_DNS_SD, listener)
        // Cancelling stops discovery; errors from stopping, such as after the resolve path already
        // stopped it, are ignored.
        continuation.invokeOnCancellation {
            try {
                nsd.stopServiceDiscovery(listener)
            } catch (e: Exception) {
            }
        }
    }
}
