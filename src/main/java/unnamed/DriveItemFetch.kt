/*
 * Fetches Microsoft Graph drive data for an item, and the command byte picks the endpoint. An
 * itemId containing a slash is treated as a path and addressed through root:, and any other value
 * as an item id. Commands 0 and 1 send one request through httpClient. Command 2 and the search
 * default hand their request to collectPages instead, and search passes 100 as its second
 * argument.
 */
package unnamed

import java.net.URLEncoder
import okhttp3.Request

// command: 0 = item, 1 = item with thumbnails, 2 = children listing, other = search
suspend fun CloudDiskProvider.fetchDriveItem(command: Byte, itemId: String): Result<Any?> {
    val response = httpClient
    return when (command) {
        0x00.toByte() -> {
            val url = buildString {
                // A path such as /Docs/a.txt gives .../drive/root:/Docs/a.txt, while an id such as
                // ABC123 gives .../drive/items/ABC123.
                if (itemId.contains("/")) {
                    append("https://graph.microsoft.com/v1.0/me/drive/root:")
                    append(encodeDrivePath(itemId))
                } else {
                    append("https://graph.microsoft.com/v1.0/me/drive/items/")
                    append(itemId)
                }
            }
            val request = Request.Builder().also {
                it.url(url)
                it.get()
            }
            // The response body is mapped to Unit, so the caller learns only whether the request
            // succeeded.
            response.requestJson(request.build()).map { }
        }
        0x02.toByte() -> {
            val url = buildString {
                // Both "/" and an empty id mean the drive root, which has its own children
                // endpoint instead of root: followed by a path.
                if (itemId == "/" || itemId.isEmpty()) {
                    append("https://graph.microsoft.com/v1.0/me/drive/root/children")
                } else if (itemId.contains("/")) {
                    append("https://graph.microsoft.com/v1.0/me/drive/root:")
                    append(itemId)
                    // The colon closes the path segment so that children is read as the action, as
                    // in root:/Docs:/children.
                    append(":/children")
                } else {
                    append("https://graph.microsoft.com/v1.0/me/drive/items/")
                    append(itemId)
                    append("/children")
                }
            }
            val request = Request.Builder().also {
                // The dollar sign is escaped so that $expand is sent literally and not read as a
                // Kotlin string template.
                it.url("$url?\$expand=thumbnails")
            }
            collectPages(request.build(), null)
        }
        0x01.toByte() -> {
            val url = buildString {
                if (itemId.contains("/")) {
                    append("https://graph.microsoft.com/v1.0/me/drive/root:")
                    append(itemId)
                    append("?\$expand=thumbnails")
                } else {
                    append("https://graph.microsoft.com/v1.0/me/drive/items/")
                    append(itemId)
                    append("?\$expand=thumbnails")
                }
            }
            val request = Request.Builder().also {
                it.url(url)
            }
            response.requestJson(request.build()).mapCatching {
                // Parsing runs inside mapCatching, so a parse exception becomes a failed Result
                // instead of being thrown.
                CloudDiskProvider.parseDriveItem(itemId, it)
            }
        }
        else -> {
            // Single quotes are doubled so they stay inside the quoted search term
            val query = URLEncoder.encode(itemId.replace("'", "''"), "UTF-8").replace("+", "%20")
            // For example, it's becomes it''s and then encodes as it%27%27s, which sits between
            // the quotes of search(q='...').
            val url = buildString {
                append("https://graph.microsoft.com/v1.0/me/drive/root/search(q='")
                append(query)
                append("')")
            }
            val request = Request.Builder().also {
                it.url(url)
            }
            collectPages(request.build(), 100)
        }
    }
}

private fun encodeDrivePath(path: String): String =
    path.split("/").joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
