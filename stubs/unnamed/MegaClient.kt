/*
 * Stands in for the Mega client library (dev.carlsen.mega, whose DTO serializers the first commit
 * carries; not served by any registry, and Mega's service can't be had): a Mega account's files
 * are kept in a local folder, <app files>/mega/<connection id>, and listed, read and written there.
 * The account is a saved connection whose password holds the sign-in's token; with none it is
 * signed out.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class MegaClient(override val account: ConnectionInfo) : AccountTokenService {
    private val root = File(DocumentsApplication.getInstance().filesDir, "mega/" + account.id).apply { mkdirs() }

    private fun fileOf(path: String) = File(root, path.trim('/'))

    private fun pathOf(file: File) = "/" + file.relativeTo(root).path

    private fun docOf(file: File) = CloudDocument(pathOf(file), if (file == root) "" else file.name, pathOf(file),
        if (file.isFile) file.length() else 0L, file.isDirectory, file.lastModified(), null, null, 0,
        file.parentFile?.takeIf { file != root }?.let { pathOf(it) })

    private fun existing(path: String) = fileOf(path).takeIf { it.exists() } ?: throw FileNotFoundException(path)

    override suspend fun getRootId(): String = "/"

    override fun getAccountId(): String = account.username ?: ""

    override fun getAccessToken(): String = account.password ?: ""

    override suspend fun getAccountName(): String = account.name

    override suspend fun search(query: String, parentId: String?): List<CloudDocument> =
        fileOf(parentId ?: "/").walkTopDown().filter { it != root && it.name.contains(query, ignoreCase = true) }.map { docOf(it) }.toList()

    override suspend fun getQuota(): StorageQuota? =
        StorageQuota(root.walkTopDown().filter { it.isFile }.sumOf { it.length() }, root.totalSpace)

    override suspend fun openInputStream(path: String, offset: Long): InputStream? =
        FileInputStream(existing(path)).apply { skip(offset) }

    override suspend fun openOutputStream(path: String): OutputStream = FileOutputStream(fileOf(path))

    override suspend fun download(path: String?, dest: DownloadTarget?): Boolean {
        if (path == null || dest == null) return false
        FileInputStream(existing(path)).use { it.copyTo(dest.output) }
        return true
    }

    override suspend fun exists(path: String?): Boolean = path != null && fileOf(path).exists()

    override suspend fun move(path: String, target: String?): Boolean =
        target != null && !fileOf(target).exists() && existing(path).renameTo(fileOf(target))

    override suspend fun delete(path: String): Boolean = existing(path).let { it != root && it.deleteRecursively() }

    override suspend fun getDocument(pathOrId: String, fallback: CloudDocument): CloudDocument = docOf(existing(pathOrId))

    override suspend fun listFiles(folderIdOrPath: String): List<CloudDocument> =
        existing(folderIdOrPath).listFiles()?.map { docOf(it) } ?: emptyList()

    override suspend fun createFolder(path: String): CloudDocument {
        val folder = fileOf(path)
        if (!folder.mkdir()) throw FileNotFoundException("Cannot create $path")
        return docOf(folder)
    }
}
