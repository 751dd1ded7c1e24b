/*
 * The OneDrive client (Microsoft Graph v1.0, /me/drive): metadata, listing and search through
 * fetchDriveItem, uploads through ResumableUploadFlow, and the drive's other calls (content, new
 * folder, delete, move, quota) over the account's authorized httpClient. The account is a saved
 * connection whose password holds the access token and whose username is the account id.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class OneDriveClient(okHttp: OkHttpClient, override val account: ConnectionInfo) :
    CloudDiskProvider(AuthorizedHttpClient(okHttp) { account.password }), AccountTokenService {

    /** The item a path ("/", "/a/b") or an id addresses. */
    private fun itemUrl(pathOrId: String): String = when {
        pathOrId == "/" || pathOrId.isEmpty() -> "$DRIVE/root"
        pathOrId.contains("/") -> "$DRIVE/root:" + pathOrId.removeSuffix("/")
        else -> "$DRIVE/items/$pathOrId"
    }

    /** itemUrl followed by an action such as content or children. */
    private fun actionUrl(pathOrId: String, action: String): String =
        if (pathOrId.contains("/") && pathOrId != "/") itemUrl(pathOrId) + ":/" + action else itemUrl(pathOrId) + "/" + action

    private fun parentOf(path: String) = path.removeSuffix("/").substringBeforeLast('/', "").ifEmpty { "/" }

    override suspend fun getRootId(): String = "/"

    override suspend fun getAccountName(): String {
        val drive = httpClient.requestJson(Request.Builder().url(DRIVE).build()).getOrThrow()
        return drive.optJSONObject("owner")?.optJSONObject("user")?.optString("displayName").orEmpty().ifEmpty { account.name }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun search(query: String, parentId: String?): List<CloudDocument> =
        fetchDriveItem(3, query).getOrThrow() as List<CloudDocument>

    override suspend fun getQuota(): StorageQuota? {
        val quota = httpClient.requestJson(Request.Builder().url(DRIVE).build()).getOrThrow().optJSONObject("quota") ?: return null
        return StorageQuota(quota.optLong("used"), quota.optLong("total"))
    }

    override suspend fun openInputStream(path: String, offset: Long): InputStream? {
        return httpClient.openStream(Request.Builder().url(actionUrl(path, "content")), offset)
    }

    /**
     * Collects the bytes in a cache file named like the target with a leading "~"; closing the
     * stream uploads it into the target's folder and gives it the target's name (an empty file by a
     * simple PUT to the target, as an upload session carries no bytes).
     */
    override suspend fun openOutputStream(path: String): OutputStream {
        return UploadOnCloseStream.named("~" + path.substringAfterLast('/')) { file -> upload(file, path) }
    }

    private suspend fun upload(file: File, path: String) {
        if (file.length() == 0L) {
            httpClient.requestJson(Request.Builder().url(actionUrl(path, "content"))
                .put(ByteArray(0).toRequestBody("application/octet-stream".toMediaType())).build()).getOrThrow()
            return
        }
        // The session renames on a name clash, so the bytes go up under the cache file's "~" name;
        // only then does a file of the target's name go and the upload take its name.
        val document = DocumentInfo2(DocumentsApplication.getInstance(), file)
        ResumableUploadFlow(document, parentOf(path), this).invoke(FlowCollector { })
        if (fetchDriveItem(0, path).isSuccess) delete(path)
        move(parentOf(path).removeSuffix("/") + "/" + file.name, path)
    }

    override suspend fun exists(path: String?): Boolean = path != null && fetchDriveItem(0, path).isSuccess

    /** PATCH with the new name and the new parent's id; target is the item's new path. */
    override suspend fun move(path: String, target: String?): Boolean {
        if (target == null) return false
        val parent = fetchDriveItem(1, parentOf(target)).getOrThrow() as CloudDocument
        val body = JSONObject()
            .put("name", target.removeSuffix("/").substringAfterLast('/'))
            .put("parentReference", JSONObject().put("id", parent.id))
        httpClient.requestJson(Request.Builder().url(itemUrl(path))
            .patch(body.toString().toRequestBody("application/json".toMediaType())).build()).getOrThrow()
        return true
    }

    override suspend fun delete(path: String): Boolean {
        httpClient.requestJson(Request.Builder().url(itemUrl(path)).delete().build()).getOrThrow()
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument =
        fetchDriveItem(1, pathOrId).getOrThrow() as CloudDocument

    @Suppress("UNCHECKED_CAST")
    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> =
        fetchDriveItem(2, folderIdOrPath).getOrThrow() as List<CloudDocument>

    override suspend fun createFolder(path: String): CloudDocument {
        val body = JSONObject()
            .put("name", path.removeSuffix("/").substringAfterLast('/'))
            .put("folder", JSONObject())
            .put("@microsoft.graph.conflictBehavior", "fail")
        val json = httpClient.requestJson(Request.Builder().url(actionUrl(parentOf(path), "children"))
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()).getOrThrow()
        return parseDriveItem(null, json)
    }

    companion object {
        const val DRIVE = "https://graph.microsoft.com/v1.0/me/drive"
    }
}
