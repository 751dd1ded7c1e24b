/*
 * Waits a delay inside a coroutine block and then acts on a UI object: one class hides a view, the
 * other reloads a directory fragment's content through its activity's LoaderController.
 */
package unnamed

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Hides [view] after a delay.
 */
internal class DelayedViewAction(private val delay: Long, private val view: View) {
    /**
     * Returns the block rather than running it, so the caller chooses the scope and dispatcher
     * that launch it.
     */
    operator fun invoke(): suspend CoroutineScope.() -> Unit = {
        // the full delay is used
        delay(delay)
        view.visibility = View.GONE
    }
}

/**
 * Calls [LoaderController.reinit] for [view] after a delay.
 */
internal class DelayedFragmentReload(private val delay: Long, private val view: DirectoryFragment) {
    /**
     * The fragment's current query and options are read only after the delay, so changes made
     * meanwhile are used.
     */
    operator fun invoke(): suspend CoroutineScope.() -> Unit = {
        // the full delay is used
        delay(delay)
        LoaderController.of(view.requireActivity()).reinit(view.query, null, view.options)
    }
}
