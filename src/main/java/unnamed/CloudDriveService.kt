/*
 * Another version of CloudService, the one ICloudStorage implements: sign-in through
 * CloudAuthActivity and a stored session, and the drive's calls as Results over DriveItem. The
 * cloud documents provider reaches it through ICloudDriveClient.
 */
package unnamed

import android.content.Intent
import kotlinx.coroutines.flow.Flow

interface CloudDriveService {
    fun signIn()

    fun getSessionToken(): String

    fun getSessionJson(): String

    fun logout(accountKey: String)

    suspend fun handleAuthResult(intent: Intent): Result<Unit>

    suspend fun getAccountInfo(): Result<CloudAccountInfo>

    suspend fun getItem(path: String): Result<DriveItem>

    suspend fun listFiles(path: String): Result<List<DriveItem>>

    suspend fun getRecentFiles(rootId: String, path: String): Result<List<DriveItem>>

    suspend fun deleteFile(path: String): Result<Unit>

    suspend fun createFolder(path: String): Result<DriveItem>

    suspend fun renameFile(path: String, newName: String): Result<DriveItem>

    suspend fun getStorageUsage(): Result<CloudStorageInfo>

    suspend fun openFile(path: String, offset: Long): Result<ICloudDownloader>

    fun uploadFile(path: String, source: UploadSource): Flow<UploadProgress>

    suspend fun getFileDetails(path: String): DriveItem?

    suspend fun getShareLink(path: String): String?
}

/** The signed-in account: kind (56 for iCloud, as ICloudStorage passes it), id, name and e-mail. */
data class CloudAccountInfo(
    val kind: Int,
    val id: String,
    val name: String,
    val email: String,
    val photoUrl: String?,
    val usedBytes: Long?,
    val totalBytes: Long?
)

/** The account's space, as the cloud documents provider shows it. */
typealias CloudStorageInfo = StorageQuota

/** The file an upload sends. */
class UploadSource(val file: java.io.File)
