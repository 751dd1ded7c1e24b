/*
 * Suspends the caller for delayMillis by delegating to RomUtils.delayFor.
 */
package unnamed

class DelayedAction {
    suspend operator fun invoke(delayMillis: Long) {
        RomUtils.delayFor(delayMillis)
    }
}
