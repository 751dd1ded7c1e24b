/*
 * Box (api.box.com 2.0) paths and items: findItem walks a path from the root folder "0" one name
 * at a time, parseItem turns a Box file or folder object into a CloudDocument, and fetchAll pages
 * through an offset-paged "entries" collection.
 */
package unnamed

import java.time.OffsetDateTime
import okhttp3.Request
import org.json.JSONObject

class BoxStorage(val client: AuthorizedHttpClient) {

    /** The item at path ("/" is the root folder), or null when a name on the way is missing. */
    suspend fun findItem(path: String): CloudDocument? {
        var current = CloudDocument("0", "", "/", 0L, true, 0L, null, null, 0, null)
        for (name in path.split('/').filter { it.isNotEmpty() }) {
            val parent = current
            val children = fetchAll({ offset ->
                Request.Builder()
                    .url("https://api.box.com/2.0/folders/" + parent.id + "/items?fields=" + FIELDS + "&limit=1000&offset=" + offset)
                    .build()
            }, null).getOrNull() ?: return null
            current = children.firstOrNull { it.name == name } ?: return null
        }
        return current
    }

    /** A Box file or folder object; its path is built from path_collection and its name. */
    fun parseItem(json: JSONObject): CloudDocument {
        val name = json.optString("name")
        val folders = json.optJSONObject("path_collection")?.optJSONArray("entries")
        val path = StringBuilder()
        var parentId: String? = null
        if (folders != null) {
            for (i in 0 until folders.length()) {
                val folder = folders.getJSONObject(i)
                parentId = folder.optString("id")
                // The root "All Files" (id 0) is the path's leading slash.
                if (parentId != "0") path.append('/').append(folder.optString("name"))
            }
        }
        path.append('/').append(name)
        val modified = json.optString("modified_at")
        return CloudDocument(
            json.optString("id"),
            name,
            path.toString(),
            json.optLong("size"),
            json.optString("type") == "folder",
            if (modified.isEmpty()) 0L else OffsetDateTime.parse(modified).toInstant().toEpochMilli(),
            null,
            null,
            0,
            parentId
        )
    }

    /**
     * Requests pages from offset 0 on, each built by page(offset), and gathers their entries until
     * total_count is reached, a page comes back empty or limit entries are kept.
     */
    suspend fun fetchAll(page: (Int) -> Request, limit: Int?): Result<List<CloudDocument>> {
        val items = ArrayList<CloudDocument>()
        var offset = 0
        while (true) {
            val json = client.requestJson(page(offset)).getOrElse { return Result.failure(it) }
            val entries = json.optJSONArray("entries") ?: break
            for (i in 0 until entries.length()) {
                if (limit != null && items.size >= limit) break
                items.add(parseItem(entries.getJSONObject(i)))
            }
            offset += entries.length()
            if (entries.length() == 0 || (limit != null && items.size >= limit) || offset >= json.optInt("total_count")) break
        }
        return Result.success(items)
    }

    companion object {
        const val FIELDS = "id,name,size,type,created_at,modified_at,path_collection"
    }
}
