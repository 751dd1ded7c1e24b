/*
 * The Yandex Disk client (cloud-api.yandex.net v1): folder listing through FileListLoader,
 * resources parsed by CloudDiskProvider, and the other calls (resource metadata, the download and
 * upload links, new folder by PUT, DELETE, move, the flat file list for search, the disk's space)
 * over the account's authorized httpClient. The account is a saved connection whose password holds
 * the access token and whose username is the account id.
 */
package unnamed

import java.io.InputStream
import java.io.OutputStream
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class YandexDiskClient(okHttp: OkHttpClient, override val account: ConnectionInfo) :
    CloudDiskProvider(AuthorizedHttpClient(okHttp) { account.password }), AccountTokenService {

    /** DISK/endpoint with the query parameters given. */
    private fun url(endpoint: String, vararg params: Pair<String, String>): String {
        val url = "$DISK$endpoint".toHttpUrl().newBuilder()
        for ((name, value) in params) url.addQueryParameter(name, value)
        return url.build().toString()
    }

    private fun empty() = ByteArray(0).toRequestBody(null)

    override suspend fun getRootId(): String = "/"

    private suspend fun disk(): JSONObject = httpClient.requestJson(Request.Builder().url(DISK).build()).getOrThrow()

    override suspend fun getAccountName(): String = disk().optJSONObject("user")?.optString("display_name").orEmpty().ifEmpty { account.name }

    /** Yandex has no name search: the account's flat file list, filtered by name. */
    override suspend fun search(query: String, parentId: String?): List<CloudDocument> {
        val items = httpClient.requestJson(Request.Builder().url(url("/resources/files", "limit" to "1000")).build()).getOrThrow().optJSONArray("items")
        return (0 until (items?.length() ?: 0)).map { parseResource(items!!.getJSONObject(it)) }
            .filter { it.name.contains(query, ignoreCase = true) }
    }

    override suspend fun getQuota(): StorageQuota? {
        val disk = disk()
        return StorageQuota(disk.optLong("used_space"), disk.optLong("total_space"))
    }

    /** Asks for the file's download link, then reads it. */
    override suspend fun openInputStream(path: String, offset: Long): InputStream? {
        val link = httpClient.requestJson(Request.Builder().url(url("/resources/download", "path" to normalizePath(path))).build()).getOrThrow()
        return httpClient.openStream(Request.Builder().url(link.getString("href")), offset)
    }

    /** Collects the bytes in a cache file; closing the stream asks for an upload link and PUTs them. */
    override suspend fun openOutputStream(path: String): OutputStream {
        return UploadOnCloseStream.inCache("yandex") { file ->
            val link = httpClient.requestJson(Request.Builder()
                .url(url("/resources/upload", "path" to normalizePath(path), "overwrite" to "true")).build()).getOrThrow()
            httpClient.requestJson(Request.Builder().url(link.getString("href"))
                .put(file.asRequestBody("application/octet-stream".toMediaType())).build()).getOrThrow()
        }
    }

    override suspend fun exists(path: String?): Boolean =
        path != null && httpClient.requestJson(Request.Builder().url(url("/resources", "path" to normalizePath(path), "limit" to "0")).build()).isSuccess

    /** target is the item's new path. */
    override suspend fun move(path: String, target: String?): Boolean {
        if (target == null) return false
        httpClient.requestJson(Request.Builder().url(url("/resources/move", "from" to normalizePath(path), "path" to normalizePath(target)))
            .post(empty()).build()).getOrThrow()
        return true
    }

    override suspend fun delete(path: String): Boolean {
        httpClient.requestJson(Request.Builder().url(url("/resources", "path" to normalizePath(path), "permanently" to "true"))
            .delete().build()).getOrThrow()
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument =
        parseResource(httpClient.requestJson(Request.Builder().url(url("/resources", "path" to normalizePath(pathOrId), "limit" to "0")).build()).getOrThrow())

    @Suppress("UNCHECKED_CAST")
    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> =
        FileListLoader(folderIdOrPath, this).listYandexFolder(null).getOrThrow() as List<CloudDocument>

    override suspend fun createFolder(path: String): CloudDocument {
        httpClient.requestJson(Request.Builder().url(url("/resources", "path" to normalizePath(path))).put(empty()).build()).getOrThrow()
        return getDocument(path, CloudDocument("", "", path, 0L, true, 0L, null, null, 0, null))
    }

    companion object {
        const val DISK = "https://cloud-api.yandex.net/v1/disk"
    }
}
