/*
 * Runs one of four suspending actions picked by the variant byte, casting the single payload to
 * the type that branch expects. The secondary constructor fixes variant 0, which waits timeout
 * milliseconds and then notifies the DirectoryFragment as resumed or pending based on isResumed.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ResumableDispatchLambda(
    private val variant: Byte,
    private val timeout: Long,
    private val payload: Any
) {
    constructor(timeout: Long, fragment: DirectoryFragment) : this(0, timeout, fragment)

    suspend operator fun invoke(scope: CoroutineScope) {
        when (variant.toInt()) {
            0 -> run {
                val fragment = payload as DirectoryFragment
                delay(timeout)
                fragment.apply {
                    if (isResumed) notifyResumed(true) else notifyPending(true, false)
                }
                Unit
            }
            1 -> {
                val waiter = payload as ads_mobile_sdk.w20
                waiter.a(waiter.m, waiter.o, timeout)
            }
            2 -> (payload as ads_mobile_sdk.q22).a(timeout, null, null, false)
            else -> {
                val source = payload as ads_mobile_sdk.sv1
                val driver = source.c as ads_mobile_sdk.iv1
                driver.e(timeout)
            }
        }
    }
}
