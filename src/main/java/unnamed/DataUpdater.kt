/*
 * Applies a caller-supplied transform to the held value under the store's lock, writing and
 * storing the result only when it differs from the current value.
 */
package unnamed

class DataUpdater (
    val store: DataStore,
    val initState: InitState,
    val valueHolder: ObjectWrapper,
    val migration: MigrationStep
) {
    suspend fun updateData(transform: UpdateScope): Any? {
        store.lock()
        try {
            if (initState.initialized) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val current = valueHolder.value
            val newData = transform(current)
            if (newData != valueHolder.value) {
                migration.writeData(newData, false)
                valueHolder.value = newData
            }
            return valueHolder.value
        } finally {
            // The lock is released in finally so it is freed even when the initialization check,
            // the transform or the write throws.
            store.unlock(null)
        }
    }
}
