/*
 * Builds an account of the given type for the activity and stores it as the activity's pending
 * result before starting it, then checks acceptance by name.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * One-shot job that adds a new cloud account: starts the type-specific
 * [CloudAccountFactory.create] flow and, once the account is accepted, waits a
 * second and runs a follow-up step on the main thread.
 */
internal class AddCloudAccountJob(
    private val name: String,
    private val activity: DocumentsActivity,
    private val type: Int,
) {
    suspend fun run() {
        AndroidUtils.CLOUD_TAG = name
        val account = CloudAccountFactory.create(type, activity, name)
        activity.pendingResult = account
        account.start()
        // Acceptance is looked up by name, not on the account object; both branches log add_cloud
        // exactly once.
        val isAccepted = CloudAccountFactory.isAccepted(name)
        if (!isAccepted) {
            dev.seltadex.apps.anexplorer.misc.AnalyticsManager.logEventNoParams("add_cloud")
            return
        }
        // The one-second pause runs on the caller's dispatcher before switching to the main thread
        // for showAsync(false).
        delay(1000L)
        withContext(Dispatchers.Main) {
            activity.showAsync(false)
        }
        dev.seltadex.apps.anexplorer.misc.AnalyticsManager.logEventNoParams("add_cloud")
    }
}
