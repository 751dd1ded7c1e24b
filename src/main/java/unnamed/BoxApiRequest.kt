/*
 * Runs one Box API call chosen by kind against a path resolved through the storage. The kinds
 * create a folder, make an item request that keeps only success, fetch item details, open a
 * thumbnail stream, or list entries. findItem maps paths to Box item ids, and a missing item gives
 * a failed Result, except for thumbnails, which give null. Requests go through the storage client
 * cast to AuthorizedHttpClient, and JSON replies become items through parseItem.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class BoxApiRequest(
    private val kind: Byte,
    private val storage: BoxStorage,
    private val path: String
) {
    suspend fun run(): Any? {
        return when (kind.toInt()) {
            0 -> {
                // Creates a folder under the parent path: POST /2.0/folders
                val fullPath = path
                val normPath = fullPath.removeSuffix("/")
                val lastSlash = normPath.lastIndexOf('/')
                // For "/a/b/" the trimmed path is "/a/b" with its last slash at 2, so the parent
                // is "/a"; both "/a" and "a" give "/".
                val parentPathApi = if (lastSlash <= 0) "/" else normPath.substring(0, lastSlash)

                // Resolve parent folder ID
                val parentItem = storage.findItem(parentPathApi)
                    ?: return Result.failure<Any>(Exception("Parent path not found: $parentPathApi"))
                val folderName = normPath.substring(lastSlash + 1)
                val parentId = parentItem.id

                // The body holds the new folder's name and the parent's id, nested under parent.
                val body = JSONObject().apply {
                    put("name", folderName)
                    put("parent", JSONObject().apply { put("id", parentId) })
                }
                val reqBuilder = Request.Builder()
                reqBuilder.url("https://api.box.com/2.0/folders")
                val bodyStr = body.toString()
                val mediaType = "application/json".toMediaType()
                reqBuilder.method("POST", bodyStr.toRequestBody(mediaType))

                val res = (storage.client as AuthorizedHttpClient).requestJson(reqBuilder.build())
                // mapCatching turns a parseItem exception into a failed Result instead of throwing
                // it.
                res.mapCatching { storage.parseItem(it) }
            }
            1 -> {
                // Request on /2.0/{type}/{id}; only success or failure is kept
                val item = storage.findItem(path)
                    ?: return Result.failure<Any>(Exception("Path not found: $path"))
                // The folder flag picks the URL segment, so files and folders share this code.
                val typeStr = if (item.isFolder) "folders" else "files"
                val builder = Request.Builder()
                builder.url("https://api.box.com/2.0/" + typeStr + "/" + item.id)
                builder.delete()
                val res = (storage.client as AuthorizedHttpClient).requestJson(builder.build())
                // The reply body is dropped, leaving either Unit or the failure.
                res.map { Unit }
            }
            2 -> {
                // Item details with the listed fields: GET /2.0/{type}/{id}
                val item = storage.findItem(path)
                    ?: return Result.failure<Any>(Exception("Path not found: $path"))
                val typeStr = if (item.isFolder) "folders" else "files"
                val builder = Request.Builder().url(
                    "https://api.box.com/2.0/" + typeStr + "/" + item.id +
                        "?fields=id,name,size,type,created_at,modified_at,path_collection,item_collection"
                )
                val res = (storage.client as AuthorizedHttpClient).requestJson(builder.build())
                res.mapCatching { storage.parseItem(it) }
            }
            3 -> {
                // getThumbnailStream: GET thumbnail; folders have none
                val item = storage.findItem(path)
                // Missing paths and folders give null rather than a failed Result.
                if (item == null || item.isFolder) {
                    null
                } else {
                    val builder = Request.Builder()
                    builder.url("https://api.box.com/2.0/files/" + item.id + "/thumbnail")
                    builder.get()
                    val resRaw = (storage.client as AuthorizedHttpClient).requestBytes(builder.build())
                    // A failed byte request also gives null, so callers get no error detail.
                    val bytes = resRaw.getOrNull()
                    if (bytes != null) {
                        ByteArrayInputStream(bytes)
                    } else {
                        null
                    }
                }
            }
            4 -> {
                // Entries collected for the resolved item
                val item = storage.findItem(path)
                    ?: return Result.failure<Any>(Exception("Path not found: $path"))
                // Kind 4 passes a null limit; every other kind lists by the raw path with a cap of
                // 100 and never calls findItem.
                storage.fetchAll({ offset ->
                    Request.Builder().url("https://api.box.com/2.0/folders/" + item.id + "/items?fields=" +
                        BoxStorage.FIELDS + "&limit=1000&offset=" + offset).build()
                }, null)
            }
            else -> {
                // Entries collected for the path, limited to 100
                storage.fetchAll({ offset ->
                    Request.Builder().url("https://api.box.com/2.0/search?query=" + URLEncoder.encode(path, "UTF-8") +
                        "&fields=" + BoxStorage.FIELDS + "&limit=100&offset=" + offset).build()
                }, 100)
            }
        }
    }
}
