/*
 * The Dropbox client (API v2): metadata, new folder and delete through DropboxApiCall, and the
 * other calls (list_folder, search_v2, download, upload, move_v2, get_space_usage) over the
 * account's FileRepository. The account is a saved connection whose password holds the access
 * token and whose username is the account id. Dropbox names the root "" and has no metadata for it.
 */
package unnamed

import java.io.InputStream
import java.io.OutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class DropboxClient(okHttp: OkHttpClient, override val account: ConnectionInfo) : AccountTokenService {
    /**
     * The client is given a lambda over account.password, so the token comes from the account
     * rather than from a string fixed here.
     */
    private val repository = FileRepository(AuthorizedHttpClient(okHttp) { account.password })

    /**
     * Dropbox paths carry no trailing slash, and the root is the empty string: "/Photos/" becomes
     * "/Photos", and "/" becomes "".
     */
    private fun apiPath(path: String) = path.removeSuffix("/")

    /**
     * getOrThrow rethrows a failed call, so every rpc caller sees failures as exceptions, not
     * results.
     */
    private suspend fun rpc(endpoint: String, args: JSONObject): JSONObject =
        repository.api.requestJson(Request.Builder().url("https://api.dropboxapi.com/2/$endpoint")
            .post(args.toString().toRequestBody("application/json".toMediaType())).build()).getOrThrow()

    override suspend fun getRootId(): String = "/"

    /**
     * Falls back to the saved connection's name when name.display_name is missing or empty.
     */
    override suspend fun getAccountName(): String =
        rpc("users/get_current_account", JSONObject()).optJSONObject("name")?.optString("display_name").orEmpty().ifEmpty { account.name }

    /**
     * Returns at most 100 matches; a parentId limits the search to that folder.
     */
    override suspend fun search(query: String, parentId: String?): List<CloudDocument> {
        val options = JSONObject().put("max_results", 100)
        if (parentId != null) options.put("path", apiPath(parentId))
        val matches = rpc("files/search_v2", JSONObject().put("query", query).put("options", options)).optJSONArray("matches")
        return (0 until (matches?.length() ?: 0)).map {
            // search_v2 nests each item's metadata twice, as matches[i].metadata.metadata.
            FileRepository.parseMetadata(matches!!.getJSONObject(it).getJSONObject("metadata").getJSONObject("metadata"))
        }
    }

    override suspend fun getQuota(): StorageQuota? {
        val usage = rpc("users/get_space_usage", JSONObject())
        // Allocated space is 0 when the reply carries no allocation.allocated value.
        return StorageQuota(usage.optLong("used"), usage.optJSONObject("allocation")?.optLong("allocated") ?: 0L)
    }

    override suspend fun openInputStream(path: String, offset: Long): InputStream? {
        // The path travels in the Dropbox-API-Arg header with an empty POST body; offset is handed
        // on to openStream.
        return repository.api.openStream(Request.Builder().url("https://content.dropboxapi.com/2/files/download")
            .header("Dropbox-API-Arg", JSONObject().put("path", apiPath(path)).toString())
            .post("".toRequestBody(null)), offset)
    }

    /** Collects the bytes in a cache file; closing the stream uploads it over the file at path. */
    override suspend fun openOutputStream(path: String): OutputStream {
        return UploadOnCloseStream.inCache("dropbox") { file ->
            repository.api.requestJson(Request.Builder().url("https://content.dropboxapi.com/2/files/upload")
                .header("Dropbox-API-Arg", JSONObject().put("path", apiPath(path)).put("mode", "overwrite").toString())
                .post(file.asRequestBody("application/octet-stream".toMediaType())).build()).getOrThrow()
        }
    }

    /**
     * The root exists without a request, because Dropbox has no metadata for it; otherwise a
     * failed FILE lookup counts as absent.
     */
    override suspend fun exists(path: String?): Boolean =
        path != null && (apiPath(path).isEmpty() || (DropboxApiCall(DropboxApiCall.Kind.FILE, repository, apiPath(path)).invoke() as Result<*>).isSuccess)

    /** target is the item's new path. */
    override suspend fun move(path: String, target: String?): Boolean {
        // Without a target nothing is sent; a failed move throws from rpc rather than returning
        // false.
        if (target == null) return false
        rpc("files/move_v2", JSONObject().put("from_path", apiPath(path)).put("to_path", apiPath(target)))
        return true
    }

    override suspend fun delete(path: String): Boolean {
        (DropboxApiCall(DropboxApiCall.Kind.DELETE, repository, apiPath(path)).invoke() as Result<*>).getOrThrow()
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument {
        // The root is built from the fallback, since metadata cannot be fetched for "".
        if (apiPath(pathOrId).isEmpty()) return fallback.copy(name = "", path = "/", isFolder = true)
        return (DropboxApiCall(DropboxApiCall.Kind.FILE, repository, apiPath(pathOrId)).invoke() as Result<*>).getOrThrow() as CloudDocument
    }

    /** list_folder, then list_folder/continue while has_more. */
    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> {
        val items = ArrayList<CloudDocument>()
        var page = rpc("files/list_folder", JSONObject().put("path", apiPath(folderIdOrPath)))
        // Each page is read before has_more is checked; its cursor then fetches the next page, so
        // a folder of 2,500 entries may take several requests.
        while (true) {
            val entries = page.optJSONArray("entries")
            for (i in 0 until (entries?.length() ?: 0)) items.add(FileRepository.parseMetadata(entries!!.getJSONObject(i)))
            if (!page.optBoolean("has_more")) break
            page = rpc("files/list_folder/continue", JSONObject().put("cursor", page.getString("cursor")))
        }
        return items
    }

    override suspend fun createFolder(path: String): CloudDocument =
        (DropboxApiCall(DropboxApiCall.Kind.CREATE_FOLDER, repository, apiPath(path)).invoke() as Result<*>).getOrThrow() as CloudDocument
}
