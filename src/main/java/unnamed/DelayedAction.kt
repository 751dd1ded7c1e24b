/*
 * Suspends the caller for delayMillis by delegating to kotlinx.coroutines.delay.
 */
package unnamed

class DelayedAction {
    suspend operator fun invoke(delayMillis: Long) {
        kotlinx.coroutines.delay(delayMillis)
    }
}
