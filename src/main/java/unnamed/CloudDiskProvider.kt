/*
 * Shared base of the disk-style cloud clients (OneDrive through Microsoft Graph, Yandex Disk): the
 * account's authorized httpClient, Graph page collection (value + @odata.nextLink), and parsing of
 * a Graph driveItem or a Yandex resource into a CloudDocument. Each provider's client extends it
 * with the CloudService calls.
 */
package unnamed

import java.time.OffsetDateTime
import okhttp3.Request
import org.json.JSONObject

abstract class CloudDiskProvider(val httpClient: AuthorizedHttpClient) : CloudService {

    /**
     * Sends request, then follows each page's @odata.nextLink, parsing the "value" items, until
     * no link is left or limit items are kept (no limit when null).
     */
    suspend fun collectPages(request: Request, limit: Int?): Result<List<CloudDocument>> {
        val items = ArrayList<CloudDocument>()
        var next: Request? = request
        while (next != null) {
            val json = httpClient.requestJson(next).getOrElse { return Result.failure(it) }
            val value = json.optJSONArray("value")
            if (value != null) {
                for (i in 0 until value.length()) {
                    if (limit != null && items.size >= limit) break
                    items.add(parseDriveItem(null, value.getJSONObject(i)))
                }
            }
            if (limit != null && items.size >= limit) break
            val link = json.optString("@odata.nextLink")
            next = if (link.isEmpty()) null else Request.Builder().url(link).build()
        }
        return Result.success(items)
    }

    companion object {
        /**
         * A Graph driveItem; its path is parentReference.path after "root:" joined with its name,
         * or pathOrId itself when that is a path.
         */
        @JvmStatic
        fun parseDriveItem(pathOrId: String?, json: JSONObject): CloudDocument {
            val name = json.optString("name")
            val parent = json.optJSONObject("parentReference")
            val parentPath = parent?.optString("path").orEmpty().substringAfter("root:", "")
            val path = if (pathOrId != null && pathOrId.contains("/")) pathOrId
            else if (parent == null || !parent.has("path")) "/"
            else parentPath.trimEnd('/') + "/" + name
            val modified = json.optString("lastModifiedDateTime")
            val thumbnails = json.optJSONArray("thumbnails")
            val thumbnail = if (thumbnails != null && thumbnails.length() > 0)
                thumbnails.getJSONObject(0).optJSONObject("medium")?.optString("url") else null
            return CloudDocument(
                json.optString("id"),
                name,
                path,
                json.optLong("size"),
                json.has("folder"),
                if (modified.isEmpty()) 0L else OffsetDateTime.parse(modified).toInstant().toEpochMilli(),
                json.optJSONObject("file")?.optString("mimeType"),
                thumbnail,
                0,
                parent?.optString("id")
            )
        }

        /** A Yandex Disk path: with a leading slash, without a trailing one ("" and "/" are "/"). */
        @JvmStatic
        fun normalizePath(path: String): String {
            val trimmed = path.removePrefix("disk:").trim('/')
            return "/$trimmed"
        }

        /** A Yandex Disk resource; its path drops the "disk:" prefix. */
        @JvmStatic
        fun parseResource(json: JSONObject): CloudDocument {
            val path = normalizePath(json.optString("path"))
            val modified = json.optString("modified")
            return CloudDocument(
                json.optString("resource_id"),
                json.optString("name"),
                path,
                json.optLong("size"),
                json.optString("type") == "dir",
                if (modified.isEmpty()) 0L else OffsetDateTime.parse(modified).toInstant().toEpochMilli(),
                json.optString("mime_type").ifEmpty { null },
                json.optString("preview").ifEmpty { null },
                0,
                path.substringBeforeLast('/', "").ifEmpty { "/" }
            )
        }
    }
}
