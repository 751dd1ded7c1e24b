/*
 * Shared part of the Google Drive client (googleapis.com/drive/v3): the account's authorized
 * client, resolve from a slash path to the Drive file, and parsing of a Drive file object into a
 * CloudDocument. The client's CloudService calls extend it.
 */
package unnamed

import java.time.OffsetDateTime
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

abstract class GoogleDriveProvider(val client: AuthorizedHttpClient) : CloudService {

    /**
     * The Drive file at a slash path, found one name at a time from "root"; null for "/" (the
     * root itself has no file object here) and when a name is missing.
     */
    suspend fun resolve(path: String): CloudDocument? {
        var current: CloudDocument? = null
        for (name in path.split('/').filter { it.isNotEmpty() }) {
            val parentId = current?.id ?: "root"
            val url = "https://www.googleapis.com/drive/v3/files".toHttpUrl().newBuilder()
                .addQueryParameter("q", "'" + parentId + "' in parents and name = '" +
                    name.replace("\\", "\\\\").replace("'", "\\'") + "' and trashed=false")
                .addQueryParameter("fields", "files(id,name,size,mimeType,createdTime,modifiedTime,parents,webViewLink,thumbnailLink,md5Checksum)")
                .build()
            val json = client.requestJson(Request.Builder().url(url).build()).getOrNull() ?: return null
            val files = json.optJSONArray("files")
            if (files == null || files.length() == 0) return null
            current = parseFile(files.getJSONObject(0))
        }
        return current
    }

    /** A Drive file object; folders have the mime type application/vnd.google-apps.folder. */
    fun parseFile(json: JSONObject): CloudDocument {
        val modified = json.optString("modifiedTime")
        val mimeType = json.optString("mimeType")
        return CloudDocument(
            json.optString("id"),
            json.optString("name"),
            json.optString("id"),
            json.optLong("size"),
            mimeType == "application/vnd.google-apps.folder",
            if (modified.isEmpty()) 0L else OffsetDateTime.parse(modified).toInstant().toEpochMilli(),
            mimeType.ifEmpty { null },
            json.optString("thumbnailLink").ifEmpty { null },
            0,
            json.optJSONArray("parents")?.optString(0)
        )
    }
}
