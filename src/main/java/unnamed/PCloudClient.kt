/*
 * The pCloud client (api.pcloud.com, methods called with query parameters; a reply's "result" is 0
 * on success, else the error code): listfolder, stat, createfolder, deletefile /
 * deletefolderrecursive, renamefile / renamefolder, uploadfile, userinfo, and the download of
 * DownloadContinuation's variant 4 in plain form (getfilelink, then the file from the first host,
 * from a byte offset). The account is a saved connection whose password holds the access token and
 * whose username is the account id.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class PCloudClient(okHttp: OkHttpClient, override val account: ConnectionInfo) : AccountTokenService {
    private val api = AuthorizedHttpClient(okHttp) { account.password }

    private fun pathOf(path: String) = "/" + path.trim('/')

    private fun parentOf(path: String) = path.removeSuffix("/").substringBeforeLast('/', "").ifEmpty { "/" }

    /** Calls method; a non-zero result fails with pCloud's error text. */
    private suspend fun call(method: String, vararg params: Pair<String, String>, build: (Request.Builder) -> Unit = {}): JSONObject {
        val url = "$API/$method".toHttpUrl().newBuilder()
        for ((name, value) in params) url.addQueryParameter(name, value)
        val request = Request.Builder().url(url.build())
        build(request)
        val json = api.requestJson(request.build()).getOrThrow()
        val result = json.optInt("result")
        if (result != 0) throw IOException("pCloud error $result: " + json.optString("error"))
        return json
    }

    private fun parse(json: JSONObject): CloudDocument {
        val folder = json.optBoolean("isfolder")
        val modified = json.optString("modified")
        return CloudDocument(
            if (folder) "d" + json.optLong("folderid") else "f" + json.optLong("fileid"),
            json.optString("name"),
            json.optString("path"),
            json.optLong("size"),
            folder,
            if (modified.isEmpty()) 0L else ZonedDateTime.parse(modified, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli(),
            json.optString("contenttype").ifEmpty { null },
            null,
            0,
            if (json.has("parentfolderid")) "d" + json.optLong("parentfolderid") else null
        )
    }

    override suspend fun getRootId(): String = "/"

    override suspend fun getAccountName(): String = call("userinfo").optString("email").ifEmpty { account.name }

    /** pCloud's API has no name search: the folders are walked from the root. */
    override suspend fun search(query: String, parentId: String?): List<CloudDocument> {
        val found = ArrayList<CloudDocument>()
        val folders = ArrayDeque(listOf("/"))
        while (folders.isNotEmpty()) {
            for (item in listFiles(folders.removeFirst())) {
                if (item.name.contains(query, ignoreCase = true)) found.add(item)
                if (item.isFolder) folders.add(item.path)
            }
        }
        return found
    }

    override suspend fun getQuota(): StorageQuota? {
        val info = call("userinfo")
        return StorageQuota(info.optLong("usedquota"), info.optLong("quota"))
    }

    /**
     * DownloadContinuation's variant 4: a link for the file's id, then the file from the link's
     * first host, from offset on.
     */
    override suspend fun openInputStream(path: String, offset: Long): InputStream? {
        val file = call("stat", "path" to pathOf(path)).getJSONObject("metadata")
        val link = call("getfilelink", "fileid" to file.optLong("fileid").toString())
        val host = link.optJSONArray("hosts")?.optString(0).orEmpty()
        val linkPath = link.optString("path", "")
        if (host.isBlank() || linkPath.isBlank()) return null
        val request = Request.Builder().url("https://$host$linkPath")
        if (offset > 0) request.header("Range", "bytes=$offset-")
        val response = api.defaultClient.newCall(request.build()).execute()
        if (!response.isSuccessful) {
            response.close()
            return null
        }
        return response.body?.byteStream()
    }

    /** Collects the bytes in a cache file; closing the stream uploads it over the file at path. */
    override suspend fun openOutputStream(path: String): OutputStream {
        return UploadOnCloseStream.inCache("pcloud") { file ->
            call("uploadfile", "path" to pathOf(parentOf(path)), "filename" to path.removeSuffix("/").substringAfterLast('/'), "nopartial" to "1") {
                it.put(file.asRequestBody("application/octet-stream".toMediaType()))
            }
        }
    }

    override suspend fun exists(path: String?): Boolean = path != null && runCatching { call("stat", "path" to pathOf(path)) }.isSuccess

    /** target is the item's new path. */
    override suspend fun move(path: String, target: String?): Boolean {
        if (target == null) return false
        val folder = call("stat", "path" to pathOf(path)).getJSONObject("metadata").optBoolean("isfolder")
        call(if (folder) "renamefolder" else "renamefile", "path" to pathOf(path), "topath" to pathOf(target))
        return true
    }

    override suspend fun delete(path: String): Boolean {
        val folder = call("stat", "path" to pathOf(path)).getJSONObject("metadata").optBoolean("isfolder")
        call(if (folder) "deletefolderrecursive" else "deletefile", "path" to pathOf(path))
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument =
        parse(call("stat", "path" to pathOf(pathOrId)).getJSONObject("metadata"))

    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> {
        val contents = call("listfolder", "path" to pathOf(folderIdOrPath)).getJSONObject("metadata").optJSONArray("contents")
        return (0 until (contents?.length() ?: 0)).map { parse(contents!!.getJSONObject(it)) }
    }

    override suspend fun createFolder(path: String): CloudDocument =
        parse(call("createfolder", "path" to pathOf(path)).getJSONObject("metadata"))

    companion object {
        const val API = "https://api.pcloud.com"
    }
}
