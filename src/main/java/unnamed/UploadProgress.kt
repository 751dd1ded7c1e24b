/*
 * How far an upload has come: bytes sent so far out of the total, and whether it has finished.
 */
package unnamed

data class UploadProgress(val uploaded: Long, val total: Long, val completed: Boolean)
