/*
 * A map whose entries are forgotten ttlMs milliseconds after they were put.
 */
package unnamed

class ExpiringCache<T>(private val ttlMs: Long) {
    private val entries = HashMap<String, Pair<Long, T>>()

    @Synchronized
    fun put(key: String, value: T) {
        entries[key] = Pair(System.currentTimeMillis() + ttlMs, value)
    }

    /** The value put under key, or null when there is none or it has expired. */
    @Synchronized
    fun get(key: String): T? {
        val entry = entries[key] ?: return null
        if (entry.first < System.currentTimeMillis()) {
            entries.remove(key)
            return null
        }
        return entry.second
    }

    @Synchronized
    fun remove(key: String) {
        entries.remove(key)
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }
}
