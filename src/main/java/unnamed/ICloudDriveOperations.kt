/*
 * iCloud Drive's items and calls for ICloudStorage: DriveItem and its parser (the drivews service's
 * JSON), and the operations on the drive web services: moveItemsToTrash, createFolders,
 * renameItems (drivews), the storage usage (setup), the download by document id and the web upload
 * (upload/web, the bytes posted to its url, then update/documents) on the docws service.
 */
package unnamed

import java.io.FilterInputStream
import java.net.URLEncoder
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.channels.ProducerScope
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/** An iCloud Drive file or folder; a folder read with its items has them in children. */
class DriveItem(
    val driveWsId: String,
    val parentId: String?,
    val etag: String?,
    val name: String,
    val extension: String?,
    val zone: String?,
    val docWsId: String?,
    val type: String,
    val size: Long?,
    val dateCreated: Long?,
    val dateModified: Long?,
    val lastOpenTime: Long?,
    val children: List<DriveItem>
) {
    val isFolder get() = type == "FOLDER" || type == "APP_LIBRARY"
}

/** What the upload's url answers (its singleFile), which update/documents hands back. */
class UploadReceipt(
    val fileChecksum: String,
    val referenceChecksum: String,
    val wrappingKey: String,
    val receipt: String?,
    val size: Long
)

/** A download's bytes; closing it releases the response. */
class ICloudDownloader(private val response: Response, body: ResponseBody) : FilterInputStream(body.byteStream()) {
    override fun close() {
        response.close()
    }
}

object ICloudItemParser {
    val jsonMediaType = "application/json".toMediaType()

    /** "/" and the path's names joined by single slashes: "a//b/" gives "/a/b". */
    fun normalizePath(path: String): String = "/" + path.split('/').filter { it.isNotEmpty() }.joinToString("/")

    /** The name with its extension, as the drive shows it. */
    fun buildFileName(item: DriveItem): String =
        if (item.extension.isNullOrEmpty()) item.name else item.name + "." + item.extension

    /** Only https urls go out: the services' and their download and upload links. */
    fun validateDownloadUrl(url: String) {
        require(url.toHttpUrlOrNull()?.isHttps == true) { "Not an https url" }
    }

    /** retrieveItemDetailsInFolders' answer: one folder a request, each with its items. */
    fun parseItemList(json: String): List<DriveItem> {
        val array = JSONArray(json)
        return (0 until array.length()).map { parseItem(array.getJSONObject(it)) }
    }

    /** The first item of an answer's "items" (renameItems) or "folders" (createFolders). */
    fun parseItem(json: String): DriveItem {
        val answer = JSONObject(json)
        val items = answer.optJSONArray("items") ?: answer.optJSONArray("folders")
        if (items == null || items.length() == 0) throw ICloudException.InvalidResponse
        return parseItem(items.getJSONObject(0))
    }

    private fun parseItem(json: JSONObject): DriveItem {
        fun text(name: String) = json.optString(name).ifEmpty { null }
        fun time(name: String) = text(name)?.let { Instant.parse(it).toEpochMilli() }
        val items = json.optJSONArray("items")
        return DriveItem(
            json.getString("drivewsid"), text("parentId"), text("etag"), json.optString("name"), text("extension"),
            text("zone"), text("docwsid"), json.optString("type"), if (json.has("size")) json.optLong("size") else null,
            time("dateCreated"), time("dateModified"), time("lastOpenTime"),
            (0 until (items?.length() ?: 0)).map { parseItem(items!!.getJSONObject(it)) }
        )
    }
}

object ICloudDriveOperations {
    private const val ZONE = "com.apple.CloudDocs"
    private const val STORAGE_USAGE = "https://setup.icloud.com/setup/ws/1/storageUsageInfo"

    private fun parentOf(path: String) = path.substringBeforeLast('/', "").ifEmpty { "/" }

    /**
     * SuspendTask3's moveItemToTrash in plain form: the item goes to iCloud's trash, and must then
     * be gone from its folder's listing before its cached entries are dropped.
     */
    suspend fun delete(storage: ICloudStorage, path: String) {
        val normalized = ICloudItemParser.normalizePath(path)
        require(normalized != "/") { "The root can't be trashed" }
        val item = storage.resolveItem(normalized)
        val parentPath = parentOf(normalized)
        val treeItem = JSONObject()
            .put("drivewsid", item.driveWsId)
            .put("etag", item.etag)
            .put("clientId", UUID.randomUUID().toString())
        storage.requestChecked("/moveItemsToTrash", JSONObject().put("items", JSONArray().put(treeItem)).toString(), false)
        if (storage.fetchFolderItems(storage.resolveItem(parentPath).driveWsId).any { it.driveWsId == item.driveWsId }) {
            error("iCloud item still listed after trashing it")
        }
        storage.evictItems(parentPath, normalized)
    }

    suspend fun createFolder(storage: ICloudStorage, path: String): DriveItem {
        val normalized = ICloudItemParser.normalizePath(path)
        val parentPath = parentOf(normalized)
        val parent = storage.resolveItem(parentPath)
        val folder = JSONObject().put("clientId", UUID.randomUUID().toString()).put("name", normalized.substringAfterLast('/'))
        val payload = JSONObject().put("destinationDrivewsId", parent.driveWsId).put("folders", JSONArray().put(folder))
        val created = ICloudItemParser.parseItem(storage.requestChecked("/createFolders", payload.toString(), false))
        storage.evictItems(parentPath)
        storage.cacheItem(created, parentPath)
        return created
    }

    /** Renames the item in its folder; newName is the whole name, extension included. */
    suspend fun rename(storage: ICloudStorage, path: String, newName: String): DriveItem {
        val normalized = ICloudItemParser.normalizePath(path)
        require(normalized != "/") { "The root can't be renamed" }
        val item = storage.resolveItem(normalized)
        val payload = JSONObject().put("items", JSONArray().put(
            JSONObject().put("drivewsid", item.driveWsId).put("etag", item.etag).put("name", newName)
        ))
        val renamed = ICloudItemParser.parseItem(storage.requestChecked("/renameItems", payload.toString(), false))
        val parentPath = parentOf(normalized)
        storage.evictItems(parentPath, normalized)
        storage.cacheItem(renamed, parentPath)
        return renamed
    }

    fun storageUsage(storage: ICloudStorage): CloudStorageInfo {
        val answer = JSONObject(storage.postRequest(STORAGE_USAGE, "{}".toRequestBody(ICloudItemParser.jsonMediaType)))
        val usage = answer.getJSONObject("storageUsageInfo")
        return CloudStorageInfo(usage.getLong("usedStorageInBytes"), usage.getLong("totalStorageInBytes"))
    }

    /** The file's link from the docs service (download/by_id), then the file from offset on. */
    suspend fun download(storage: ICloudStorage, path: String, offset: Long): Result<ICloudDownloader> = runCatching {
        val item = storage.resolveItem(path)
        require(!item.isFolder && item.docWsId != null) { "Not a file: $path" }
        val endpoint = "/ws/" + (item.zone ?: ZONE) + "/download/by_id?document_id=" + URLEncoder.encode(item.docWsId, "UTF-8")
        val answer = JSONObject(storage.request(endpoint, null, true))
        storage.openDownload(offset, answer.getJSONObject("data_token").getString("url"))
    }

    /**
     * The web upload: upload/web gives a document id and the url the bytes are posted to, whose
     * singleFile receipt update/documents then adds as the file at path (over one there).
     */
    suspend fun upload(storage: ICloudStorage, path: String, source: UploadSource, progress: ProducerScope<UploadProgress>) {
        val normalized = ICloudItemParser.normalizePath(path)
        val parentPath = parentOf(normalized)
        val name = normalized.substringAfterLast('/')
        val parent = storage.resolveItem(parentPath)
        val zone = parent.zone ?: ZONE
        val size = source.file.length()
        progress.send(UploadProgress(0L, size, false))
        val request = JSONObject().put("filename", name).put("type", "FILE").put("size", size)
            .put("content_type", FileMimeTypes.forExtension(name.substringAfterLast('.', "")))
        val slot = JSONArray(storage.requestChecked("/ws/$zone/upload/web", request.toString(), true)).getJSONObject(0)
        val receipt = ICloudStorage.parseUploadResponse(
            storage.postRequest(slot.getString("url"), source.file.asRequestBody("application/octet-stream".toMediaType()))
        )
        val data = JSONObject()
            .put("signature", receipt.fileChecksum)
            .put("wrapping_key", receipt.wrappingKey)
            .put("reference_signature", receipt.referenceChecksum)
            .put("receipt", receipt.receipt)
            .put("size", receipt.size)
        val now = System.currentTimeMillis()
        val document = JSONObject()
            .put("data", data)
            .put("command", "add_file")
            .put("document_id", slot.getString("document_id"))
            .put("path", JSONObject().put("starting_document_id", parent.docWsId).put("path", name))
            .put("allow_conflict", true)
            .put("mtime", now)
            .put("btime", now)
        storage.requestChecked("/ws/$zone/update/documents", document.toString(), true)
        storage.evictItems(parentPath, normalized)
        progress.send(UploadProgress(size, size, true))
    }
}
