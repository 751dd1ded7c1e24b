/*
 * Pairs a coroutine Mutex with an integer counter kept in a wrapper. increment and current work on
 * the AtomicInteger directly and never take the mutex. withLock suspends until it holds the lock,
 * while withLockStatus tries the lock only once.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.sync.Mutex

class LockedCounter(name: String) : CountedLock {
    @JvmField
    val mutex = Mutex()
    @JvmField
    val counter = MultiRoleWrapper(7)
    override val context: EventSource = BlockSource(SuspendBlock(2, null, 5), 3)

    @Suppress("UNCHECKED_CAST")
    override suspend fun current(): Int {
        // Assumes the wrapper's value is an AtomicInteger; any other type throws
        // ClassCastException.
        return (counter.value as AtomicInteger).get()
    }

    override suspend fun increment(): Int {
        @Suppress("UNCHECKED_CAST")
        val atomicInteger = counter.value as AtomicInteger
        return atomicInteger.incrementAndGet()
    }

    override suspend fun <T> withLock(func: suspend () -> T): T {
        mutex.lock(null)
        try {
            return func()
        }finally {
            // Released in finally, so an exception or cancellation inside func does not leave the
            // mutex held.
            mutex.unlock(null)
        }
    }

    override suspend fun <T> withLockStatus(func: suspend (Boolean) -> T): T {
        val mutexLocal = mutex
        // tryLock never suspends; when the mutex is busy it returns false and func still runs,
        // only without the lock.
        val isLocked = mutexLocal.tryLock()
        try {
            return func(isLocked)
        }finally {
            // Only release the lock if it was acquired above
            if (isLocked) {
                mutex.unlock(null)
            }
        }
    }
}
