/*
 * A cloud account's space: bytes used and bytes in total.
 */
package unnamed

data class StorageQuota(val used: Long, val total: Long)
