package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Follows OperationFragment's operation in the view's lifecycle scope: shows its progress on the
 * progress bar and, once the operation has ended, hands the final state to the operation
 * manager's completion callback.
 */
class OperationProgressTracker(private val fragment: OperationFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            val id = fragment.operationId
            val state = if (id != null) OperationStateRegistry.states[id] else null
            if (state != null) {
                fragment.viewModel.value.state.value = state
                fragment.progressBar?.let { bar ->
                    if (state.total > 0) {
                        bar.isIndeterminate = false
                        bar.max = state.total
                        bar.progress = state.completed
                    }
                }
                if (state.status.ordinal >= OperationStatus.SUCCESS.ordinal) {
                    fragment.operationManager?.finish(state)
                    return
                }
            }
            delay(250)
        }
    }
}
