/*
 * Shows storage use in the ProWrapper. refreshSummary treats a missing quota, or a total size of
 * -1, as data that is not ready yet. (The file's two other extensions, a delayed status step and a
 * database-open check, were library internals and are left out.)
 */
package unnamed

import android.view.View
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.ui.ProWrapper
import kotlinx.coroutines.delay

/**
 * Shows the storage summary and progress in the ProWrapper.
 * When no storage info is available yet, hides the wrapper and checks once more after a short delay.
 */
suspend fun ProWrapper.refreshSummary() {
    try {
        var quota = DocumentsApplication.getInstance(context).storageInfo
        // The wrapper is hidden while the quota is not ready, and the quota is read exactly once
        // more after the wait.
        if (quota == null || quota.totalSize == -1L) {
            visibility = View.GONE
            delay(500)
            quota = DocumentsApplication.getInstance(context).storageInfo
        }

        if (quota != null && quota.totalSize != -1L) {
            val percentStr = StorageUtils.getPercent(quota)
            summary.text = quota.summary

            progress.max = 100
            // The bar shows the remaining share, so 30 percent gives 70. Animation is requested
            // only while progressInitialized is still false, which means the first time the bar is
            // shown.
            progress.setProgressCompat(100 - percentStr, !progressInitialized)

            progress.visibility = View.VISIBLE
            summary.visibility = View.VISIBLE
            progressInitialized = true

            // Even with valid data, the wrapper is shown only when ProUtils reports no purchase.
            visibility = if (BillingApplication.isProUnlocked()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            progress.visibility = View.GONE
            summary.visibility = View.GONE
        }
    } catch (e: Exception) {
        progress.visibility = View.GONE
        summary.visibility = View.GONE
    }
}
