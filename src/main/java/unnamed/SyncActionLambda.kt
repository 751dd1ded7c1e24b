/*
 * Runs one of two suspending actions on the holder's current target: mode 0 calls primary.perform
 * and any other mode calls secondary.process.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Suspendable lambda that runs one of two suspending actions of the holder's target,
 * chosen by [mode].
 */
class SyncActionLambda(
    private val holder: ActionHolder,
    private val mode: Byte
) {

    suspend fun invoke(scope: CoroutineScope) {
        // The target is read once per invocation, so the chosen branch acts on that reference.
        val ref = holder.target

        when (mode.toInt()) {
            0 -> ref.primary.perform()
            else -> ref.secondary.process()
        }
    }
}
