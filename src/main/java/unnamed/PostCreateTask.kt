package unnamed

import dev.seltadex.apps.anexplorer.misc.AnalyticsManager
import kotlinx.coroutines.CoroutineScope

/**
 * Runs once the purchase screen is built: records that the screen was seen.
 */
class PostCreateTask : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AnalyticsManager.logEventNoParams("purchase_view")
    }
}
