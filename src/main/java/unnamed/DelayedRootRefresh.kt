/*
 * Refreshes the storage monitor and, when asked, reloads the storage roots again after a short
 * pause.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import kotlinx.coroutines.delay

class DelayedRootRefresh(private val withDelay: Boolean) {
    suspend fun run() {
        DocumentsApplication.storageMonitor().refresh()
        if (withDelay) {
            // Waits half a second before the follow-up reload.
            delay(500L)
            StorageRoot.reload()
        }
    }
}
