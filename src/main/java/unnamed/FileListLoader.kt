/*
 * Searches or lists files on two cloud stores and gathers the parsed entries into one shared list.
 * loadDriveFiles builds a name-contains query from arg and requests pages through the provider's
 * JSON client. It parses each entry with the provider and follows nextPageToken until no token
 * remains or 100 files are kept. listYandexFolder walks a folder by offset through fetchYandexPage
 * until the reported total is reached, a page comes back empty, or the optional limit is met. Both
 * listing methods assign a fresh list to collected before filling it and return it.
 */
package unnamed

import java.net.URLEncoder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class FileListLoader(
    private val arg: String,
    val extra: Any,
) {
    /**
     * Holds the last Drive query built by loadDriveFiles and is rebuilt on every call.
     */
    private var query: String = ""
    /**
     * Shared result buffer for both listing methods and the list they return.
     */
    private var collected: MutableList<Any> = mutableListOf()

    //Google Drive
    suspend fun loadDriveFiles(): Result<List<Any>> {
        // Backslashes and quotes are escaped so the name stays inside the quoted query term
        val escapedName = arg.replace("\\", "\\\\").replace("'", "\\'")
        // For arg a'b this becomes: name contains 'a\'b' and trashed=false.
        query = "name contains '$escapedName' and trashed=false"
        collected = mutableListOf()
        val prov = extra as GoogleDriveProvider
        // Serves both as the per-request page size and as the cap on the total number of files
        // kept.
        val pageSize = 100
        var pageToken: String? = null
        while (true) {
            // The URL is rebuilt from scratch on each pass, so only the current pageToken is ever
            // attached.
            val base = "https://www.googleapis.com/drive/v3/files".toHttpUrl()
            val urlb = base.newBuilder()
            urlb.addQueryParameter("q", query)
            urlb.addQueryParameter(
                "fields",
                "files(id,name,size,mimeType,createdTime,modifiedTime,parents,webViewLink,thumbnailLink,md5Checksum),nextPageToken"
            )
            urlb.addQueryParameter("pageSize", pageSize.toString())
            val token = pageToken
            // The first request carries no token, and later ones use the token saved from the
            // previous page.
            if (token != null) urlb.addQueryParameter("pageToken", token)
            val r = Request.Builder().url(urlb.build().toString())
            val q = r.build()
            val s = prov.client.requestJson(q)
            // A failed fetch or a parse error is rethrown by getOrThrow and leaves the loop, so
            // partial results are not returned.
            s.mapCatching { body ->
                val resp = body as JSONObject
                val arr = resp.getJSONArray("files")
                val count = arr.length()
                var ix = 0
                while (ix < count) {
                    // The cap counts across pages: if 60 files were kept from page one, page two
                    // stops after 40 more.
                    if (collected.size >= pageSize) break
                    val fileObj = arr.getJSONObject(ix)
                    val file = prov.parseFile(fileObj)
                    // Drive shortcuts are left out of the results
                    if (file.mimeType != "application/vnd.google-apps.shortcut") {
                        collected.add(file)
                    }
                    ix++
                }
                // We've hit our configured page-size limit; don't fetch more pages
                if (collected.size >= pageSize) pageToken = null
                else pageToken = resp.optString("nextPageToken").ifEmpty { null }
            }.getOrThrow()
            // A null token ends paging, whether the cap was reached or Drive sent no
            // nextPageToken.
            if (pageToken == null) break
        }
        return Result.success(collected)
    }

    // Yandex.Disk: pages through a folder by offset, stopping at limit items when a limit is given.
    suspend fun listYandexFolder(limit: Int?): Result<List<Any>> {
        // This cast runs outside the try, so a wrong extra type throws rather than becoming a
        // failure Result.
        val prov = extra as CloudDiskProvider
        return try {
            val path = CloudDiskProvider.normalizePath(arg)
            collected = mutableListOf()
            var offset = 0
            while (true) {
                val r = fetchYandexPage(path, offset, prov.httpClient)
                val err = r.exceptionOrNull()
                if (err != null) return Result.failure(err)
                val emb = (r.getOrNull() as JSONObject).optJSONObject("_embedded") ?: JSONObject()
                val items = emb.optJSONArray("items") ?: JSONArray()
                for (i in 0 until items.length()) {
                    // Checked before each add, so collected never grows past limit.
                    if (limit != null && collected.size >= limit) break
                    items.optJSONObject(i)?.let { collected.add(CloudDiskProvider.parseResource(it)) }
                }
                if (limit != null && collected.size >= limit) break
                // Offset advances by the items received, not the items kept, so the next request
                // resumes where this page ended.
                offset += items.length()
                // A missing total reads as -1 and is treated as an error below, unless the page
                // was empty.
                val total = emb.optInt("total", -1)
                if (items.length() == 0) break
                if (total < 0) return Result.failure(IllegalStateException("Yandex response missing total"))
                // With total 2500 the offsets go 0, 1000, 2000, and the loop stops once offset
                // reaches 3000.
                if (offset >= total) break
            }
            Result.success(collected)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Requests one page of up to 1000 items, starting at the given offset.
    private suspend fun fetchYandexPage(path: String, offset: Int, client: AuthorizedHttpClient): Result<Any?> {
        // The path is URL-encoded as UTF-8 before it goes into the query string, and the limit of
        // 1000 sets how far each page moves the offset.
        val url = "https://cloud-api.yandex.net/v1/disk/resources" +
                "?path=${URLEncoder.encode(path, "UTF-8")}&limit=1000&offset=$offset"
        val r = Request.Builder()
        r.url(url)
        r.get()
        return client.requestJson(r.build())
    }
}
