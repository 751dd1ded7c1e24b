/*
 * One file or folder of a cloud account: its id, name, path, size, folder flag, modification
 * time, MIME type, thumbnail link, flags and parent id.
 */
package unnamed

data class CloudDocument(
    val id: String,
    val name: String,
    val path: String,
    val size: Long,
    val isFolder: Boolean,
    val lastModified: Long,
    val mimeType: String?,
    val thumbnailUrl: String?,
    val flags: Int,
    val parentId: String?
)
