/*
 * Asks the store again which purchases this user owns (the daily billing re-check started at
 * launch) and notes when it did. The store answers through BillingManager; without a store,
 * nothing is bought and pro stays locked.
 */
package unnamed

import androidx.preference.PreferenceManager
import dev.seltadex.apps.anexplorer.DocumentsApplication
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class BillingCheckCoroutine(
    private val kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val application = DocumentsApplication.getInstance() ?: return
        PreferenceManager.getDefaultSharedPreferences(application).edit()
            .putLong("last_billing_check", System.currentTimeMillis())
            .apply()
        application.connectBilling(true)
    }
}
