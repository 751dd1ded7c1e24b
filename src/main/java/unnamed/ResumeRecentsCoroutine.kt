/*
 * The activity's two delayed launch jobs, chosen by the variant byte: 3 restores the last folder
 * stack from the recents provider (run on IO), any other value shows the ads after consent (run on
 * Main). See RecentsRestoreTask.kt.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ResumeRecentsCoroutine(
    private val activity: DocumentsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val variant: Byte
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (variant == 3.toByte()) {
            activity.restoreRecents()
        } else {
            activity.showDelayedAds()
        }
    }
}
