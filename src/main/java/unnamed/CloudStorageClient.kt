/*
 * Adapts a CloudService to the CloudStorage contract by turning its suspend calls into blocking
 * ones and its exceptions into fallback values. Most operations wrap the service call in
 * runBlocking, so they block the calling thread. On failure they log the exception and return
 * false, null, an empty list or an empty string. Connection state lives in connected and
 * cachedAccount. handleIntent and authenticate set that state, and isConnected rechecks it against
 * the access token. cloudStorageService is lateinit and must be assigned before any method runs.
 */
package unnamed

import android.content.Intent
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.runBlocking

/**
 * Abstract base class for cloud-connected [CloudStorage] instances.
 * Backed by a [CloudService] implementation.
 */
abstract class CloudStorageClient(
    private val providerId: Int
) : CloudStorage {

    lateinit var cloudStorageService: CloudService
    var connected = false
    var cachedAccount = ""

    val cache = ExpiringCache<CloudDocument>(60_000L)

    override suspend fun handleIntent(intent: Intent): Boolean {
        var success = false
        try {
            val result = cloudStorageService.handleIntent(intent)
            if (result.isSuccess) {
                cachedAccount = cloudStorageService.getAccountId()
                // A sign-in only counts as connected when the service reports a non-empty account
                // id.
                connected = cachedAccount.isNotEmpty()
                success = true
            }
        } catch (e: Exception) {
            logException(e, false)
        }
        return success
    }

    override fun getProviderId() = providerId

    override fun getRootId(): String = try {
        runBlocking { cloudStorageService.getRootId() }
    } catch (e: Exception) {
        ""
    }

    override fun isConnected(): Boolean {
        return try {
            // A missing or empty access token resets the account, the flag and the metadata cache,
            // so later calls see a signed-out client.
            val hasAccount = connected && cloudStorageService.getAccessToken().isNotEmpty()
            if (!hasAccount) {
                connected = false
                cachedAccount = ""
                cache.clear()
            }
            hasAccount
        } catch (e: Exception) {
            connected = false
            cachedAccount = ""
            false
        }
    }

    override fun signOut() {
        try {
            cloudStorageService.signOut()
        } catch (e: Exception) {
            logException(e, false)
        }
        connected = false
        cachedAccount = ""
        cache.clear()
    }

    /**
     * Here connected depends on the access token, not on the account id as in handleIntent, and
     * any exception from the three service calls yields false.
     */
    override fun authenticate(token: String?) = try {
        cloudStorageService.authenticate(token)
        cachedAccount = cloudStorageService.getAccountId()
        connected = cloudStorageService.getAccessToken().isNotEmpty()
        true
    } catch (e: Exception) {
        logException(e, false)
        false
    }

    override fun getAccountName(): String = try {
        runBlocking { cloudStorageService.getAccountName() }
    } catch (e: Exception) {
        ""
    }

    override fun getAccountId(): String {
        // The id is fetched only while the cached value is empty, so an empty answer is fetched
        // again on every call; exceptions from the service reach the caller.
        if (cachedAccount.isEmpty()) cachedAccount = cloudStorageService.getAccountId()
        return cachedAccount
    }

    override fun searchFiles(query: String, parentId: String?): List<CloudDocument> = try {
        runBlocking { cloudStorageService.search(query, parentId) }
    } catch (e: Exception) {
        logException(e, false)
        emptyList()
    }

    override fun getQuota(): StorageQuota? = try {
        runBlocking { cloudStorageService.getQuota() }
    } catch (e: Exception) {
        null
    }

    /**
     * Opens the stream from the start of the file.
     */
    override fun openStream(path: String) = openStreamAt(0L, path)

    override fun openStreamAt(offset: Long, path: String): InputStream? = try {
        runBlocking { cloudStorageService.openInputStream(path, offset) }
    } catch (e: Exception) {
        logException(e, false)
        null
    }

    /**
     * Unlike the other operations, this one catches nothing, so service exceptions reach the
     * caller.
     */
    override fun openOutputStream(path: String): OutputStream = runBlocking {
        cloudStorageService.openOutputStream(path)
    }

    override fun downloadTo(path: String?, dest: DownloadTarget?): Boolean = try {
        runBlocking { cloudStorageService.download(path, dest) }
    } catch (e: Exception) {
        logException(e, false)
        false
    }

    override fun exists(path: String?): Boolean = try {
        runBlocking { cloudStorageService.exists(path) }
    } catch (e: Exception) {
        logException(e, false)
        false
    }

    override fun moveFile(path: String, targetParentId: String?): Boolean = try {
        runBlocking { cloudStorageService.move(path, targetParentId) }
    } catch (e: Exception) {
        logException(e, false)
        false
    }

    override fun delete(path: String): Boolean = try {
        runBlocking { cloudStorageService.delete(path) }
    } catch (e: Exception) {
        logException(e, false)
        false
    }

    override fun getDocument(documentId: String) = getMetadata(documentId)

    /**
     * Retrieves metadata for a file or folder, using the cache first.
     * Falls back to a placeholder document built from the path when the lookup fails.
     */
    override fun getMetadata(pathOrId: String): CloudDocument {
        val cached = cache.get(pathOrId)
        if (cached != null) return cached

        val now = System.currentTimeMillis()
        // The placeholder takes its name from the text after the last slash, so "/docs/a.pdf"
        // gives "a.pdf" and a path with no slash keeps the whole string; its size is zero and its
        // time is now.
        val fallback = CloudDocument(
            "",
            pathOrId.substringAfterLast("/"),
            pathOrId,
            0L,
            CloudPaths.isDirectory(pathOrId),
            now,
            null,
            null,
            0,
            null
        )

        return try {
            // The service also receives the placeholder, and the placeholder is returned as it is
            // when the call throws.
            runBlocking { cloudStorageService.getDocument(pathOrId, fallback) }
        } catch (e: Exception) {
            logException(e, false)
            fallback
        }
    }

    override fun listFiles(folderIdOrPath: String): List<CloudDocument> = try {
        runBlocking { cloudStorageService.listFiles(folderIdOrPath) }
    } catch (e: Exception) {
        logException(e, false)
        emptyList()
    }

    override fun openInputStream(pathOrId: String): InputStream? = try {
        runBlocking { cloudStorageService.openInputStream(pathOrId) }
    } catch (e: Exception) {
        logException(e, false)
        null
    }

    /**
     * There is nothing to release here, so closing does nothing.
     */
    override fun close() {}
}
