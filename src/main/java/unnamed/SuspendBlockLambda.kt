/*
 * Wraps a suspending block so it can be invoked with a scope, with the mode byte selecting an
 * optional preliminary call.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Suspendable lambda that runs [block] inside a coroutine scope and returns its result.
 * Mode 4 first calls into the ads SDK before running the block.
 */
class SuspendBlockLambda(
    private val block: suspend () -> Any?,
    private val mode: Byte
) {
    suspend fun invoke(scope: CoroutineScope): Any? {
        if (mode.toInt() == 4) {
            ads_mobile_sdk.ji3.a(ads_mobile_sdk.ji3.b(), null)
        }
        // The block runs for every mode, after the extra call when there is one, and its result is
        // returned unchanged.
        return block()
    }
}
