/*
 * The blocking contract of one cloud account as the cloud documents provider uses it: sign-in
 * state, account identity, listing, metadata, streams, search, quota, move and delete.
 * CloudStorageClient implements it over a suspend CloudService.
 */
package unnamed

import android.content.Intent
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

interface CloudStorage : Closeable {
    suspend fun handleIntent(intent: Intent): Boolean

    fun getProviderId(): Int

    fun getRootId(): String

    fun isConnected(): Boolean

    fun signOut()

    fun authenticate(token: String?): Boolean

    fun getAccountName(): String

    fun getAccountId(): String

    fun searchFiles(query: String, parentId: String?): List<CloudDocument>

    fun getQuota(): StorageQuota?

    fun openStream(path: String): InputStream?

    fun openStreamAt(offset: Long, path: String): InputStream?

    fun openOutputStream(path: String): OutputStream

    fun downloadTo(path: String?, dest: DownloadTarget?): Boolean

    fun exists(path: String?): Boolean

    fun moveFile(path: String, targetParentId: String?): Boolean

    fun delete(path: String): Boolean

    fun getDocument(documentId: String): CloudDocument

    fun getMetadata(pathOrId: String): CloudDocument

    fun listFiles(folderIdOrPath: String): List<CloudDocument>

    fun openInputStream(pathOrId: String): InputStream?

    override fun close()
}
