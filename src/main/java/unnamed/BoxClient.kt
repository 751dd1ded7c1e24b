/*
 * The Box client (API 2.0): listing, metadata, new folder, delete and search through
 * BoxApiRequest over the account's BoxStorage, and the other calls (content download, upload,
 * move / rename by PUT, users/me quota) over its authorized client. The account is a saved
 * connection whose password holds the access token and whose username is the account id.
 */
package unnamed

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class BoxClient(okHttp: OkHttpClient, override val account: ConnectionInfo) : AccountTokenService {
    private val storage = BoxStorage(AuthorizedHttpClient(okHttp) { account.password })

    private fun parentOf(path: String) = path.removeSuffix("/").substringBeforeLast('/', "").ifEmpty { "/" }

    private suspend fun item(path: String): CloudDocument = storage.findItem(path) ?: throw FileNotFoundException(path)

    @Suppress("UNCHECKED_CAST")
    private suspend fun run(kind: Int, path: String): Any? = (BoxApiRequest(kind.toByte(), storage, path).run() as Result<Any?>).getOrThrow()

    override suspend fun getRootId(): String = "0"

    private suspend fun me(): JSONObject =
        storage.client.requestJson(Request.Builder().url("https://api.box.com/2.0/users/me?fields=name,login,space_amount,space_used").build()).getOrThrow()

    override suspend fun getAccountName(): String = me().optString("name").ifEmpty { account.name }

    @Suppress("UNCHECKED_CAST")
    override suspend fun search(query: String, parentId: String?): List<CloudDocument> = run(5, query) as List<CloudDocument>

    override suspend fun getQuota(): StorageQuota? {
        val me = me()
        return StorageQuota(me.optLong("space_used"), me.optLong("space_amount"))
    }

    override suspend fun openInputStream(path: String, offset: Long): InputStream? {
        return storage.client.openStream(Request.Builder().url("https://api.box.com/2.0/files/" + item(path).id + "/content"), offset)
    }

    /**
     * Collects the bytes in a cache file; closing the stream uploads it: a new version of the file
     * at path when there is one, else a new file in its folder.
     */
    override suspend fun openOutputStream(path: String): OutputStream {
        return UploadOnCloseStream.inCache("box") { file -> upload(file, path) }
    }

    private suspend fun upload(file: File, path: String) {
        val name = path.removeSuffix("/").substringAfterLast('/')
        val existing = storage.findItem(path)
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        val url = if (existing != null) {
            "https://upload.box.com/api/2.0/files/" + existing.id + "/content"
        } else {
            form.addFormDataPart("attributes", JSONObject().put("name", name)
                .put("parent", JSONObject().put("id", item(parentOf(path)).id)).toString())
            "https://upload.box.com/api/2.0/files/content"
        }
        form.addFormDataPart("file", name, file.asRequestBody("application/octet-stream".toMediaType()))
        storage.client.requestJson(Request.Builder().url(url).post(form.build()).build()).getOrThrow()
    }

    override suspend fun exists(path: String?): Boolean = path != null && storage.findItem(path) != null

    /** PUT with the new name and the new parent's id; target is the item's new path. */
    override suspend fun move(path: String, target: String?): Boolean {
        if (target == null) return false
        val source = item(path)
        val body = JSONObject().put("name", target.removeSuffix("/").substringAfterLast('/'))
            .put("parent", JSONObject().put("id", item(parentOf(target)).id))
        storage.client.requestJson(Request.Builder().url("https://api.box.com/2.0/" + (if (source.isFolder) "folders/" else "files/") + source.id)
            .put(body.toString().toRequestBody("application/json".toMediaType())).build()).getOrThrow()
        return true
    }

    override suspend fun delete(path: String): Boolean {
        run(1, path)
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument {
        if (pathOrId.removeSuffix("/").isEmpty()) return fallback.copy(id = "0", name = "", path = "/", isFolder = true)
        return run(2, pathOrId) as CloudDocument
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> = run(4, folderIdOrPath) as List<CloudDocument>

    override suspend fun createFolder(path: String): CloudDocument = run(0, path) as CloudDocument
}
