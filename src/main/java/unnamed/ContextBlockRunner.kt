/*
 * Runs the stored block through the dispatcher at immediate priority.
 */
package unnamed

class ContextBlockRunner(private val dispatcher: PriorityRunner, private val block: j83) {
    suspend fun run(): Any? {
        return dispatcher.execute(RunPriority.IMMEDIATE, block)
    }
}
