/*
 * A Dropbox account (api.dropboxapi.com / content.dropboxapi.com 2): api sends its calls with the
 * account's token, and parseMetadata turns a Dropbox file or folder metadata object into a
 * CloudDocument.
 */
package unnamed

import java.time.Instant
import org.json.JSONObject

class FileRepository(val api: AuthorizedHttpClient) {

    companion object {
        /** Folders carry ".tag" folder and no size or time; files give server_modified. */
        @JvmStatic
        fun parseMetadata(json: JSONObject): CloudDocument {
            val path = json.optString("path_display")
            val modified = json.optString("server_modified")
            return CloudDocument(
                json.optString("id"),
                json.optString("name"),
                path,
                json.optLong("size"),
                json.optString(".tag") == "folder",
                if (modified.isEmpty()) 0L else Instant.parse(modified).toEpochMilli(),
                null,
                null,
                0,
                path.substringBeforeLast('/', "").ifEmpty { "/" }
            )
        }
    }
}
