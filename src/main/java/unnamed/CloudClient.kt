/*
 * One signed-in cloud account as the cloud documents provider holds it: the blocking CloudStorage
 * contract of CloudStorageClient over the provider's CloudService, plus folder creation.
 */
package unnamed

import kotlinx.coroutines.runBlocking

class CloudClient(providerId: Int, service: CloudService) : CloudStorageClient(providerId) {
    init {
        cloudStorageService = service
    }

    /** Creates the folder at path; false (logged) when the service refuses. */
    fun createFolder(path: String): Boolean = try {
        runBlocking { cloudStorageService.createFolder(path) }
        true
    } catch (e: Exception) {
        logException(e, false)
        false
    }
}
