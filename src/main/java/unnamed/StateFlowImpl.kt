/*
 * Holds one current value that many collectors observe, with null stored as the Symbols.NULL
 * sentinel. Writers go through updateState, which swaps the value under the object lock and then
 * wakes every collector slot outside the lock. The sequence counter is odd while a wake-up pass
 * runs, so a concurrent writer only bumps it and lets the running pass loop again. Each collector
 * owns a slot whose state is NONE, PENDING or a parked continuation, and it suspends on that slot
 * until an updater marks or resumes it.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine

internal class StateFlowImpl(
        initialState: Any?
) : SlottedFlow<SlotImpl>(), Stream, FusibleStream, MutableStateStream, CancellableStream, StreamCollector {
    private companion object {
        /**
         * Offset of the backing field, found by its name, so the field name must match for the
         * volatile reads and writes through unsafe to work.
         */
        @JvmField
        val VALUE_OFFSET = UnsafeHolder.unsafe.objectFieldOffset(StateFlowImpl::class.java.getDeclaredField("_state\$volatile"))
    }

    /**
     * Even when idle, odd while a wake-up pass runs; concurrent writers add 2 so the parity stays
     * odd.
     */
    @JvmField
    var sequence = 0
    @Volatile
    private var `_state$volatile`: Any? = initialState
    override var value: Any?
        get() {
            val state = UnsafeHolder.unsafe.getObjectVolatile(this, VALUE_OFFSET)
            return if (state === Symbols.NULL) null else state
        }
        set(value) {
            updateState(null, value ?: Symbols.NULL)
        }

    /**
     * Capacity 0, 1 or -2 with DROP_OLDEST returns this flow as is; every other combination is
     * passed to FlowFusion.
     */
    override fun fuse(context: ExecutionContext, capacity: Int, onBufferOverflow: OverflowPolicy): Stream =
            if ((capacity in 0..1 || capacity == -2) && onBufferOverflow == OverflowPolicy.DROP_OLDEST) this
            else FlowFusion.fuse(this, context, capacity, onBufferOverflow)

    override fun createSlot() = SlotImpl()

    /**
     * Slot arrays start with room for two collectors.
     */
    override fun createSlotArray(): Array<SlotImpl?> = arrayOfNulls(2)

    override suspend fun emit(value: Any?) {
        this.value = value
    }

    /**
     * Null on either side is mapped to the sentinel, so a null expect matches a stored null
     * instead of disabling the comparison.
     */
    fun compareAndSet(expect: Any?, update: Any?) = updateState(
        expect ?: Symbols.NULL,
        update ?: Symbols.NULL
    )

    @OptIn(InternalCoroutinesApi::class)
    override suspend fun collect(collector: StreamCollector): Nothing {
        val slot = allocateSlot()
        // Starts as null so the first pass always emits, since a stored value is never null.
        var prevState: Any? = null
        try {
            val prevJob = currentCoroutineContext()[Job]
            while (true) {
                val newState = UnsafeHolder.unsafe.getObjectVolatile(this, VALUE_OFFSET) // one volatile read
                // Checked on every lap so a cancelled collector stops even when values keep
                // arriving without suspension.
                if (prevJob != null && !prevJob.isActive) {
                    throw prevJob.getCancellationException()
                }
                // Values are compared with equals, so an update that replaces a value with an
                // equal one reaches no collector.
                if (prevState === null || prevState != newState) {
                    collector.emit(if (newState === Symbols.NULL) null else newState)
                    prevState = newState
                }
                // wait for the next update unless one is already pending
                if (slot.state.getAndSet(SlotStates.NONE)!! !== SlotStates.PENDING) {
                    suspendCancellableCoroutine<Unit> { cont ->
                        if (!SlotUpdates.tryPark(slot.state, cont)) {
                            // Parking failed because an update arrived first, so the loop goes on
                            // without waiting.
                            cont.resumeWith(Result.success(Unit))
                        }
                    }
                }
            }
        } finally {
            freeSlot(slot)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<SlotImpl?>?
        synchronized(this) {
            val unsafe = UnsafeHolder.unsafe
            val oldState = unsafe.getObjectVolatile(this, VALUE_OFFSET)
            // A non-null expectedState makes this a compare-and-set; the value setter passes null
            // to write unconditionally.
            if (expectedState != null && oldState != expectedState) return false // CAS support
            if (oldState == newState) return true // Don't do anything if the values are equals
            unsafe.putObjectVolatile(this, VALUE_OFFSET, newState)
            val current = sequence
            // Fast path if another collector update is already in progress
            if (current and 1 != 0) {
                sequence = current + 2
                return true
            }
            // Example: sequence 0 becomes 1 here; a writer that arrives during the pass sets it to
            // 3, the check below sees 3 instead of 1 and runs another lap, then stores 4.
            curSequence = current + 1 // becomes odd -> update is in process
            sequence = curSequence
            curSlots = slots
        }
        while (true) {
            // Benign race on element read from array
            val slotsToUpdate = curSlots
            if (slotsToUpdate != null) {
                for (slot in slotsToUpdate) {
                    if (slot == null) continue
                    val stateRef = slot.state
                    while (true) {
                        val state = AtomicReads.get(stateRef)
                        // A null state is skipped, and a slot already PENDING will re-read the
                        // value when its collector loops.
                        if (state == null || state === SlotStates.PENDING) break
                        if (state === SlotStates.NONE) {
                            // An idle collector is only marked, so its next check finds PENDING
                            // and reads the value without suspending.
                            if (SlotUpdates.tryMarkPending(stateRef, state)) break
                        } else if (SlotUpdates.tryClear(stateRef, state)) {
                            (state as CancellableContinuation<Unit>).resumeWith(Result.success(Unit)) // wakey-wakey!
                            break
                        }
                    }
                }
            }
            // check if update has finished
            synchronized(this) {
                val current = sequence
                if (current == curSequence) {
                    sequence = curSequence + 1
                    return true
                }
                // Re-reads the slots because collectors may have been added or freed during the
                // lap.
                curSlots = slots
                curSequence = current
            }
            // release to go through another lap
        }
    }
}
