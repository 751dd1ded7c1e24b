/*
 * The Google Drive client (Drive API v3): paths resolved and files parsed by GoogleDriveProvider,
 * search through FileListLoader, uploads through ResumableUploadFlow, and the other calls (folder
 * listing, media download, new file or folder, PATCH move / rename, DELETE, about's storage quota)
 * over the account's authorized client. The account is a saved connection whose password holds
 * the access token and whose username is the account id. Drive's root folder is "root".
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class GoogleDriveClient(okHttp: OkHttpClient, override val account: ConnectionInfo) :
    GoogleDriveProvider(AuthorizedHttpClient(okHttp) { account.password }), AccountTokenService {

    private fun parentOf(path: String) = path.removeSuffix("/").substringBeforeLast('/', "").ifEmpty { "/" }

    private fun isRoot(path: String) = path.removeSuffix("/").isEmpty()

    /** The Drive id of the file or folder at path ("root" for "/"). */
    private suspend fun idOf(path: String): String = if (isRoot(path)) "root" else (resolve(path) ?: throw FileNotFoundException(path)).id

    private fun files(id: String = "") = "https://www.googleapis.com/drive/v3/files" + (if (id.isEmpty()) "" else "/$id")

    override suspend fun getRootId(): String = "root"

    private suspend fun about(): JSONObject =
        client.requestJson(Request.Builder().url("https://www.googleapis.com/drive/v3/about?fields=user,storageQuota").build()).getOrThrow()

    override suspend fun getAccountName(): String = about().optJSONObject("user")?.optString("displayName").orEmpty().ifEmpty { account.name }

    @Suppress("UNCHECKED_CAST")
    override suspend fun search(query: String, parentId: String?): List<CloudDocument> =
        FileListLoader(query, this).loadDriveFiles().getOrThrow() as List<CloudDocument>

    /** Drive gives the numbers as strings; an unlimited account has no limit. */
    override suspend fun getQuota(): StorageQuota? {
        val quota = about().optJSONObject("storageQuota") ?: return null
        return StorageQuota(quota.optLong("usage"), quota.optLong("limit"))
    }

    override suspend fun openInputStream(path: String, offset: Long): InputStream? {
        return client.openStream(Request.Builder().url(files(idOf(path)) + "?alt=media"), offset)
    }

    /**
     * Collects the bytes in a cache file named like the target with a leading "~"; closing the
     * stream uploads it into the target's folder under that name (an empty file is created by its
     * metadata alone, as an upload session carries no bytes), and only then does a file of the
     * target's name go and the upload take its name.
     */
    override suspend fun openOutputStream(path: String): OutputStream {
        val upload = parentOf(path).removeSuffix("/") + "/~" + path.substringAfterLast('/')
        return UploadOnCloseStream.named("~" + path.substringAfterLast('/')) { file ->
            if (file.length() == 0L) create(upload, null)
            else ResumableUploadFlow(DocumentInfo2(DocumentsApplication.getInstance(), file), this@GoogleDriveClient, parentOf(path)).invoke(FlowCollector { })
            if (resolve(path) != null) delete(path)
            move(upload, path)
        }
    }

    private suspend fun create(path: String, mimeType: String?): CloudDocument {
        val body = JSONObject().put("name", path.removeSuffix("/").substringAfterLast('/'))
            .put("parents", JSONArray().put(idOf(parentOf(path))))
        if (mimeType != null) body.put("mimeType", mimeType)
        return parseFile(client.requestJson(Request.Builder().url(files() + "?fields=" + FIELDS)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()).getOrThrow())
    }

    override suspend fun exists(path: String?): Boolean = path != null && (isRoot(path) || resolve(path) != null)

    /** PATCH with the new name, moving it from its parents to the target's folder. */
    override suspend fun move(path: String, target: String?): Boolean {
        if (target == null) return false
        val source = resolve(path) ?: throw FileNotFoundException(path)
        val url = files(source.id).toHttpUrl().newBuilder()
            .addQueryParameter("addParents", idOf(parentOf(target)))
            .addQueryParameter("removeParents", source.parentId ?: "root")
            .build()
        val body = JSONObject().put("name", target.removeSuffix("/").substringAfterLast('/'))
        client.requestJson(Request.Builder().url(url).patch(body.toString().toRequestBody("application/json".toMediaType())).build()).getOrThrow()
        return true
    }

    override suspend fun delete(path: String): Boolean {
        client.requestJson(Request.Builder().url(files(idOf(path))).delete().build()).getOrThrow()
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument =
        if (isRoot(pathOrId)) fallback.copy(id = "root", name = "", path = "/", isFolder = true)
        else resolve(pathOrId) ?: throw FileNotFoundException(pathOrId)

    /** The folder's files page by page (nextPageToken). */
    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> {
        val parentId = idOf(folderIdOrPath)
        val items = ArrayList<CloudDocument>()
        var pageToken: String? = null
        do {
            val url = files().toHttpUrl().newBuilder()
                .addQueryParameter("q", "'$parentId' in parents and trashed=false")
                .addQueryParameter("fields", "files($FIELDS),nextPageToken")
                .addQueryParameter("pageSize", "1000")
            if (pageToken != null) url.addQueryParameter("pageToken", pageToken)
            val json = client.requestJson(Request.Builder().url(url.build()).build()).getOrThrow()
            val page = json.optJSONArray("files")
            for (i in 0 until (page?.length() ?: 0)) items.add(parseFile(page!!.getJSONObject(i)))
            pageToken = json.optString("nextPageToken").ifEmpty { null }
        } while (pageToken != null)
        return items
    }

    override suspend fun createFolder(path: String): CloudDocument = create(path, "application/vnd.google-apps.folder")

    companion object {
        const val FIELDS = "id,name,size,mimeType,createdTime,modifiedTime,parents,webViewLink,thumbnailLink,md5Checksum"
    }
}
