package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.PurchaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * The purchase screen's billing refresh. With delay, it waits for the store's product details to
 * arrive and shows the prices once they have; without, it only refreshes the menu, whose items
 * follow the pro state.
 */
class SuspendTask2(
    private val activity: PurchaseActivity,
    private val delay: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (delay) {
            delay(3000L)
            val billingManager = DocumentsApplication.getInstance().billingManager
            if (billingManager != null && billingManager.isProductsLoaded()) {
                activity.refreshPricing(false)
            }
        } else {
            activity.invalidateOptionsMenu()
        }
    }
}
