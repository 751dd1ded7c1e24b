/*
 * One cloud provider's API as suspend calls: the sign-in result, the token and account, listing,
 * metadata, search, quota, streams, download, move and delete. CloudStorageClient turns it into
 * the blocking CloudStorage contract.
 */
package unnamed

import android.content.Intent
import java.io.InputStream
import java.io.OutputStream

interface CloudService {
    /** Reads the sign-in answer delivered to the app; a failure Result when it carries none. */
    suspend fun handleIntent(intent: Intent): Result<Unit>

    fun getAccountId(): String

    suspend fun getRootId(): String

    /** The current access token, empty when signed out. */
    fun getAccessToken(): String

    fun signOut()

    fun authenticate(token: String?)

    suspend fun getAccountName(): String

    suspend fun search(query: String, parentId: String?): List<CloudDocument>

    suspend fun getQuota(): StorageQuota?

    suspend fun openInputStream(path: String, offset: Long = 0L): InputStream?

    suspend fun openOutputStream(path: String): OutputStream

    /** Copies the file at path into dest; false when either is missing or the file can't be opened. */
    suspend fun download(path: String?, dest: DownloadTarget?): Boolean {
        if (path == null || dest == null) return false
        openInputStream(path, 0L)?.use { it.copyTo(dest.output) } ?: return false
        return true
    }

    suspend fun exists(path: String?): Boolean

    /** Moves or renames the item at path; target is its new path. */
    suspend fun move(path: String, target: String?): Boolean

    suspend fun delete(path: String): Boolean

    /** The document at pathOrId; fallback holds what the path alone tells (name, folder flag). */
    suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument

    suspend fun listFiles(folderIdOrPath: String): List<CloudDocument>

    /** Creates the folder at path (its parent must exist). */
    suspend fun createFolder(path: String): CloudDocument
}
