/*
 * The iCloud Drive client of the cloud documents provider: CloudService's calls over ICloudStorage
 * (which implements the other version, CloudDriveService, over DriveItem). The account is a saved
 * connection whose password holds the session token of ICloudClient's sign-in; authenticating
 * hands that token to ICloudStorage's handleAuthResult, which signs in to the drive services. A
 * refused token leaves it without a session, so its calls fail. As moveItem has it, iCloud renames
 * an item in its folder but moves nothing to another folder; it has no name search.
 */
package unnamed

import android.content.Context
import android.content.Intent
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking

class ICloudDriveClient(context: Context, override val account: ConnectionInfo) : AccountTokenService {
    private val storage = ICloudStorage(context, account.id)

    private fun document(item: DriveItem, path: String) = CloudDocument(
        item.driveWsId, ICloudItemParser.buildFileName(item), path, item.size ?: 0L, item.isFolder,
        item.dateModified ?: 0L, null, null, 0, item.parentId
    )

    override fun authenticate(token: String?) {
        super.authenticate(token)
        runBlocking { storage.handleAuthResult(Intent().putExtra("access_token", account.password)) }
    }

    override fun signOut() {
        super.signOut()
        storage.logout(account.username)
    }

    override suspend fun getRootId(): String = "/"

    override suspend fun getAccountName(): String = storage.getAccountInfo().getOrThrow().name

    override suspend fun search(query: String, parentId: String?): List<CloudDocument> = emptyList()

    override suspend fun getQuota(): StorageQuota? = storage.getStorageUsage().getOrThrow()

    override suspend fun openInputStream(path: String, offset: Long): InputStream? = storage.openFile(path, offset).getOrThrow()

    /** Collects the bytes in a cache file; closing the stream uploads it as the file at path. */
    override suspend fun openOutputStream(path: String): OutputStream =
        UploadOnCloseStream.inCache("icloud") { file -> storage.uploadFile(path, UploadSource(file)).collect() }

    override suspend fun exists(path: String?): Boolean = path != null && storage.getItem(path).isSuccess

    /** target is the item's new path, in the same folder. */
    override suspend fun move(path: String, target: String?): Boolean {
        if (target == null) return false
        val from = ICloudItemParser.normalizePath(path)
        val to = ICloudItemParser.normalizePath(target)
        if (from.substringBeforeLast('/') != to.substringBeforeLast('/')) return false
        storage.renameFile(from, to.substringAfterLast('/')).getOrThrow()
        return true
    }

    override suspend fun delete(path: String): Boolean {
        storage.deleteFile(path).getOrThrow()
        return true
    }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument =
        document(storage.getItem(pathOrId).getOrThrow(), pathOrId)

    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> {
        val folder = ICloudItemParser.normalizePath(folderIdOrPath).removeSuffix("/")
        return storage.listFiles(folderIdOrPath).getOrThrow().map { document(it, folder + "/" + ICloudItemParser.buildFileName(it)) }
    }

    override suspend fun createFolder(path: String): CloudDocument = document(storage.createFolder(path).getOrThrow(), path)
}
