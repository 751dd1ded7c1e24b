/*
 * Implements a cloud-storage backend that exchanges JSON over HTTP with the iCloud Drive web
 * service, using the session held by ICloudAuthManager. Public operations run their work through
 * execute, which moves it to the IO dispatcher and turns exceptions into a failed Result.
 * resolveItem maps paths to drive items by walking up toward the root and listing each parent
 * folder with fetchFolderItems. It stores hits in itemCache, which the auth manager's callback can
 * empty. Every network call gets its headers from createRequest, treats redirects and non-success
 * statuses as failure, and reads bodies through a size-capped reader.
 */
package unnamed

import android.content.Context
import android.content.Intent
import dev.seltadex.apps.anexplorer.cloud.CloudAuthActivity
import dev.seltadex.apps.anexplorer.provider.CloudDocumentsProvider
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * accountLevel only feeds accountId, so instances with levels 0 and 1 get the ids cloud_icloud_0
 * and cloud_icloud_1.
 */
class ICloudStorage(
    val context: Context,
    accountLevel: Int,
) : CloudDriveService {
    companion object {
        private val TAG = ICloudStorage::class.simpleName

        /**
         * Sets fixed JSON and origin headers, then copies each value that parseAuthHeaders found
         * into its own header. A null value leaves that header out rather than sending it empty.
         * The trust token comes straight from the session, not from the parsed auth data.
         */
        fun createRequest(url: String, session: ICloudSession): Request.Builder {
            val request = Request.Builder()
            request.url(url)
            request.header("Accept", "application/json")
            request.header("Content-Type", "application/json")
            request.header("Origin", "https://www.icloud.com")
            request.header("Referer", "https://www.icloud.com/")
            request.header("User-Agent", "anexplorer-icloud/1")
            val authHeaders = parseAuthHeaders(session.authData)
            val cookies = authHeaders.cookies
            authHeaders.sessionId?.let { request.header("X-Apple-ID-Session-Id", it) }
            authHeaders.sessionToken?.let { request.header("X-Apple-Session-Token", it) }
            authHeaders.accountCountry?.let { request.header("X-Apple-ID-Account-Country", it) }
            authHeaders.authAttributes?.let { request.header("X-Apple-Auth-Attributes", it) }
            authHeaders.scnt?.let { request.header("scnt", it) }
            session.trustToken?.let { request.header("X-Apple-TwoSV-Trust-Token", it) }
            if (cookies != null) {
                // Scans for the web auth cookie; the result is not used.
                cookies.split(';').any { it.trim().startsWith("X-APPLE-WEBAUTH-TOKEN=") }
            }
            // The parsed cookie string is sent verbatim as one header. When none was parsed, no
            // Cookie header is added.
            if (cookies != null) {
                request.header("Cookie", cookies)
            }
            return request
        }

        /**
         * A response without a body yields an empty string. The size is checked twice, first the
         * declared length and then the bytes actually read. A body that declares -1, meaning
         * unknown, passes the first check but is still capped at 2,097,152 bytes after reading.
         * Either breach throws IllegalArgumentException.
         */
        fun readResponseBody(response: Response): String {
            val body = response.body ?: return ""
            require(body.contentLength() <= 2_097_152L)
            val bytes = body.bytes()
            require(bytes.size <= 2_097_152)
            return String(bytes, StandardCharsets.UTF_8)
        }

        /**
         * Unparseable JSON and a missing singleFile object fail the same require. A missing size
         * defaults to -1, which the combined check rejects. So does any missing or blank checksum
         * or key, since optString returns an empty string for an absent key. Only receipt is
         * optional, and a blank receipt becomes null.
         */
        fun parseUploadResponse(json: String): UploadReceipt {
            val root = runCatching { JSONObject(json) }.getOrNull()
            require(root != null)
            val singleFile = root.optJSONObject("singleFile")
            require(singleFile != null)
            val size = singleFile.optLong("size", -1L)
            val fileChecksum = singleFile.optString("fileChecksum")
            val referenceChecksum = singleFile.optString("referenceChecksum")
            val wrappingKey = singleFile.optString("wrappingKey")
            require(
                size >= 0L &&
                    fileChecksum.isNotBlank() &&
                    referenceChecksum.isNotBlank() &&
                    wrappingKey.isNotBlank()
            )
            val receipt = singleFile.optString("receipt").takeIf { it.isNotBlank() }
            return UploadReceipt(fileChecksum, referenceChecksum, wrappingKey, receipt, size)
        }
    }

    val accountId = "cloud_icloud_$accountLevel"
    /**
     * Maps normalised paths to resolved items. LinkedHashMap is not thread-safe, so every access
     * locks on the map itself. The map has no size bound; entries leave only through the auth
     * callback or evictItems.
     */
    private val itemCache = LinkedHashMap<String, DriveItem>()

    /**
     * With redirects disabled, a 3xx response reaches the status checks below and counts as
     * failure instead of being followed. The 45-second call timeout bounds the whole exchange,
     * including connect, write and read.
     */
    private val httpClient: OkHttpClient = CloudDocumentsProvider.newHttpClient(context).newBuilder().apply {
        followRedirects(false)
        followSslRedirects(false)
        connectTimeout(15L, TimeUnit.SECONDS)
        readTimeout(30L, TimeUnit.SECONDS)
        writeTimeout(30L, TimeUnit.SECONDS)
        callTimeout(45L, TimeUnit.SECONDS)
    }.build()

    /**
     * The trailing lambda empties itemCache under its lock; ICloudAuthManager decides when to
     * invoke it.
     */
    private val authManager = ICloudAuthManager(context, httpClient) {
        synchronized(itemCache) {
            itemCache.clear()
        }
    }

    /**
     * Fixed item returned for "/", so the root needs no lookup of its own and resolveItem's
     * recursion always ends here.
     */
    private val rootItem = DriveItem(
        "FOLDER::com.apple.CloudDocs::root", null, null, "iCloud Drive", null, null,
        "root", "FOLDER", null, null, null, null, emptyList()
    )

    /**
     * The sign-in outcome arrives later through handleAuthResult, not from this call.
     */
    override fun signIn() {
        val intent = Intent(context, CloudAuthActivity::class.java).apply {
            putExtra("AUTH_URL", "https://idmsa.apple.com/appleauth/auth/signin")
            putExtra("REDIRECT_URL", "https://auth.files.example/authentication")
            putExtra("SERVICE_TYPE", "cloud_icloud")
            putExtra("USE_WEBVIEW", false)
        }
        context.startActivity(intent)
    }

    /**
     * Returns an empty string both when no session is stored and when the stored one has expired.
     * In the expired case it also clears the session, so later calls find none.
     */
    override fun getSessionToken(): String {
        val stored = (authManager.authState as IcloudAuthState).snapshot().value ?: return ""
        if (stored.isExpired(System.currentTimeMillis())) {
            authManager.clearSession()
            return ""
        }
        return stored.authData
    }

    /**
     * Any return value of validateSession is discarded, so it can only change the outcome by
     * throwing. With no stored session the result is an empty string.
     */
    override fun getSessionJson(): String {
        val stored = (authManager.authState as IcloudAuthState).snapshot().value
        val json = if (stored != null) {
            validateSession(stored)
            JsonSerializer().toJson(stored)
        } else null
        return json ?: ""
    }

    override fun logout(accountKey: String) {
        authManager.logout(accountKey)
    }

    override suspend fun handleAuthResult(intent: Intent): Result<Unit> {
        return authManager.handleAuthResult(intent)
    }

    override suspend fun getAccountInfo(): Result<CloudAccountInfo> {
        val session = authManager.currentSession()
            ?: return Result.failure(ICloudException.LoginRequired)
        val appleId = session.appleId
        val localPart = appleId.substringBefore('@')
        val displayName = if (localPart.isBlank()) appleId else localPart
        return Result.success(CloudAccountInfo(56, appleId, displayName, appleId, null, null, null))
    }

    override suspend fun getItem(path: String): Result<DriveItem> {
        return execute { resolveItem(path) }
    }

    /**
     * Failures are logged here before the failed Result is returned.
     */
    override suspend fun listFiles(path: String): Result<List<DriveItem>> {
        val result = execute { fetchFolderItems(resolveItem(path).driveWsId) }
        result.exceptionOrNull()?.let { logException(it, false) }
        return result
    }

    /**
     * rootId is ignored. The result is the first 100 entries of the folder listing, in listing
     * order.
     */
    override suspend fun getRecentFiles(rootId: String, path: String): Result<List<DriveItem>> {
        return listFiles(path).map { it.take(100) }
    }

    override suspend fun deleteFile(path: String): Result<Unit> {
        return execute { ICloudDriveOperations.delete(this, path) }
    }

    override suspend fun createFolder(path: String): Result<DriveItem> {
        return execute { ICloudDriveOperations.createFolder(this, path) }
    }

    override suspend fun renameFile(path: String, newName: String): Result<DriveItem> {
        return execute { ICloudDriveOperations.rename(this, path, newName) }
    }

    override suspend fun getStorageUsage(): Result<CloudStorageInfo> {
        return execute { ICloudDriveOperations.storageUsage(this) }
    }

    /**
     * Does not go through execute; ICloudDriveOperations.download itself produces the Result.
     */
    override suspend fun openFile(path: String, offset: Long): Result<ICloudDownloader> {
        return withContext(Dispatchers.IO) {
            ICloudDriveOperations.download(this@ICloudStorage, path, offset)
        }
    }

    /**
     * The channelFlow scope is passed to upload so it can send progress values. flowOn runs that
     * producer on the IO dispatcher while collection stays in the caller's context.
     */
    override fun uploadFile(path: String, source: UploadSource): Flow<UploadProgress> {
        return channelFlow {
            ICloudDriveOperations.upload(this@ICloudStorage, path, source, this)
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun getFileDetails(path: String): DriveItem? {
        return null
    }

    override suspend fun getShareLink(path: String): String? {
        return null
    }

    /**
     * Resolves recursively. For /a/b it checks the cache, then resolves /a (which resolves / to
     * rootItem), lists /a's folder and picks the child whose built file name is b. Each level that
     * misses the cache costs one folder request. A found item is cached under its full path, and a
     * miss throws IllegalStateException.
     */
    suspend fun resolveItem(path: String): DriveItem {
        val normalizedPath = ICloudItemParser.normalizePath(path)
        if (normalizedPath == "/") return rootItem

        // The lock covers only the lookup, not the network fetch, so concurrent callers may fetch
        // the same folder; the later write simply overwrites the earlier one.
        synchronized(itemCache) {
            itemCache[normalizedPath]
        }?.let { return it }

        // For /a the parent is the empty string, which maps to /. For /a/b it is /a.
        val parentPath = normalizedPath.substringBeforeLast('/', "").ifEmpty { "/" }
        val itemName = normalizedPath.substringAfterLast('/')

        val parentFolder = resolveItem(parentPath)
        val folderItems = fetchFolderItems(parentFolder.driveWsId)

        val item = folderItems.firstOrNull { ICloudItemParser.buildFileName(it) == itemName }
        if (item != null) {
            cacheItem(item, parentPath)
            return item
        }

        error("iCloud item not found")
    }

    /**
     * Posts a one-element JSON array to the main service URL. The response may nest the folder
     * with its children or list items flat. A folder entry wins, even with no children, which
     * gives an empty list. With no folder entry, it falls back to items whose parentId matches,
     * then to everything returned.
     */
    fun fetchFolderItems(folderId: String): List<DriveItem> {
        val body = JSONObject()
            .put("drivewsid", folderId)
            .put("partialData", false)
            .put("includeHierarchy", false)
            .toString()

        val response = request("/retrieveItemDetailsInFolders", "[$body]", false)
        // Parse failures are logged and rethrown unchanged, so callers still see the original
        // exception.
        val items = try {
            ICloudItemParser.parseItemList(response)
        } catch (e: Exception) {
            logException(e, false)
            throw e
        }
        val parentFolder = items.firstOrNull { it.driveWsId == folderId }
        val childItems = parentFolder?.children ?: emptyList()
        val matchingItems = items.filter { it.parentId == folderId }
        if (childItems.isEmpty() && parentFolder == null) {
            return matchingItems.ifEmpty { items }
        }
        return childItems
    }

    /**
     * The key is the parent path plus the item's built file name, with no double slash at the
     * root: item x gives /x under / and /a/x under /a. It has to match the normalised paths that
     * resolveItem and evictItems look up, or cached entries are never found.
     */
    fun cacheItem(item: DriveItem, path: String) {
        val normalizedPath = ICloudItemParser.normalizePath(path)
        val key = if (normalizedPath == "/") "/" + ICloudItemParser.buildFileName(item)
        else normalizedPath + "/" + ICloudItemParser.buildFileName(item)
        synchronized(itemCache) {
            itemCache[key] = item
        }
    }

    /**
     * Public operations report errors through this Result instead of throwing.
     */
    suspend fun <T> execute(block: suspend () -> T): Result<T> {
        return withContext(Dispatchers.IO) {
            runCatching { block() }
        }
    }

    /**
     * The URL is validated before the session is read, so a rejected URL fails even without a
     * login. An offset above zero adds an open-ended Range, such as bytes=500- for offset 500. On
     * success the open response passes to ICloudDownloader; on every failure path it is closed
     * first.
     */
    @Throws(ICloudException.LoginRequired::class, ICloudException.InvalidResponse::class)
    fun openDownload(requestOffset: Long, url: String): ICloudDownloader {
        ICloudItemParser.validateDownloadUrl(url)
        val activeSession = authManager.currentSession() ?: throw ICloudException.LoginRequired

        val request = createRequest(url, activeSession)
        request.get()
        if (requestOffset > 0L) {
            request.header("Range", "bytes=$requestOffset-")
        }
        val response = httpClient.newCall(request.build()).execute()

        if (response.isRedirect || !response.isSuccessful) {
            response.close()
            throw ICloudException.InvalidResponse
        }

        // A missing body closes the response before require throws, so the connection is released.
        val body = response.body
        if (body == null) {
            response.close()
        }
        require(body != null)
        return ICloudDownloader(response, body)
    }

    /**
     * drift selects the docs service URL instead of the main one, and a missing URL fails require.
     * The endpoint must start with '/', be at most 16384 characters and contain no control
     * characters. The joined URL is validated again after trailing slashes are stripped from the
     * base, so /x joins as base/x. A null body sends GET; otherwise POST with the JSON media type.
     */
    @Throws(ICloudException.LoginRequired::class, ICloudException.InvalidResponse::class)
    fun request(endpoint: String, body: String?, drift: Boolean): String {
        val activeSession = authManager.currentSession() ?: throw ICloudException.LoginRequired
        val baseUrl = if (drift) activeSession.docsServiceUrl else activeSession.serviceUrl
        require(baseUrl != null)
        ICloudItemParser.validateDownloadUrl(baseUrl)
        require(endpoint.startsWith('/') && endpoint.length <= 16 * 1024)
        require(endpoint.none { it.isISOControl() })
        val url = baseUrl.trimEnd('/') + endpoint
        ICloudItemParser.validateDownloadUrl(url)

        val request = createRequest(url, activeSession)
        if (body == null) request.get() else request.method("POST", body.toRequestBody(ICloudItemParser.jsonMediaType))

        val call = httpClient.newCall(request.build())
        val response = call.execute()
        if (response.isRedirect || !response.isSuccessful) {
            response.close()
            throw ICloudException.InvalidResponse
        }
        return response.use { readResponseBody(it) }
    }

    /**
     * Adds body limits before delegating: at most 65536 characters and no control characters. That
     * excludes newlines too, so pretty-printed JSON is rejected.
     */
    @Throws(ICloudException.LoginRequired::class, ICloudException.InvalidResponse::class)
    fun requestChecked(endpoint: String, body: String, drift: Boolean): String {
        require(body.length <= 64 * 1024)
        require(body.none { it.isISOControl() })
        return request(endpoint, body, drift)
    }

    /**
     * Takes an absolute URL and a caller-built body, so the media type comes from that body rather
     * than the JSON default.
     */
    @Throws(ICloudException.LoginRequired::class, ICloudException.InvalidResponse::class)
    fun postRequest(url: String, body: RequestBody): String {
        ICloudItemParser.validateDownloadUrl(url)
        val activeSession = authManager.currentSession() ?: throw ICloudException.LoginRequired
        val request = createRequest(url, activeSession)
        request.method("POST", body)
        val call = httpClient.newCall(request.build())
        val response = call.execute()
        if (response.isRedirect || !response.isSuccessful) {
            response.close()
            throw ICloudException.InvalidResponse
        }
        return response.use { readResponseBody(it) }
    }

    /**
     * Removes exact normalised keys only. Entries beneath an evicted folder stay cached, such as
     * /a/x when /a is evicted.
     */
    fun evictItems(vararg paths: String) {
        paths.forEach {
            val normalizedPath = ICloudItemParser.normalizePath(it)
            synchronized(itemCache) {
                itemCache.remove(normalizedPath)
            }
        }
    }
}
