package unnamed

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import dev.seltadex.apps.anexplorer.free.R
import dev.seltadex.apps.anexplorer.operations.OperationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveOutputStream
import org.apache.commons.compress.archivers.ArchiveStreamFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.coroutineContext

/**
 * The coroutine OperationService launches for one operation: it works through the items one by
 * one (one operation at a time, under the service's lock), reports each step as progress (state,
 * log and a progress notification with a cancel action), and at the end publishes the result,
 * swaps the progress notification for a status one and stops the service when no job is left.
 * A cancelled job ends quietly: the cancel request has already published CANCELLED.
 */
class OperationJob(private val service: OperationService, private val operation: SuspendJob) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val id = operation.id
        val total = operation.items.size
        var completed = 0
        val state = try {
            service.lock.withLock {
                for (path in operation.items) {
                    coroutineContext.ensureActive()
                    val item = File(path)
                    report(OperationProgress(OperationStatus.RUNNING, completed, total, item.name))
                    perform(item)
                    completed++
                }
                if (operation.type == OperationType.COMPRESS) {
                    compress(operation.items.map { File(it) }, archiveFile())
                }
                report(OperationProgress(OperationStatus.RUNNING, completed, total, null))
            }
            OperationState(id, OperationStatus.SUCCESS, completed, total, null, null)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Operation $id failed", e)
            OperationState(id, OperationStatus.FAILED, completed, total, null, e.message ?: e.toString())
        }
        // Finished on the main thread, after the service has stored this job's handle.
        withContext(NonCancellable + Dispatchers.Main) {
            finish(state)
        }
    }

    private suspend fun perform(item: File) {
        if (!item.exists()) {
            throw FileNotFoundException(item.path + " (No such file or directory)")
        }
        val target = operation.target?.let { File(it) }
        when (operation.type) {
            OperationType.COPY -> copy(item, File(requireNotNull(target), item.name))
            OperationType.MOVE -> {
                val destination = File(requireNotNull(target), item.name)
                if (destination.exists()) {
                    throw IOException(destination.path + " already exists")
                }
                if (!item.renameTo(destination)) {
                    copy(item, destination)
                    delete(item)
                }
            }
            OperationType.DELETE -> delete(item)
            OperationType.RENAME -> {
                val destination = requireNotNull(target)
                if (destination.exists() || !item.renameTo(destination)) {
                    throw IOException("Cannot rename " + item.path + " to " + destination.name)
                }
            }
            OperationType.COMPRESS -> {}
            OperationType.UNCOMPRESS -> extract(item, target ?: File(item.parentFile, item.nameWithoutExtension))
            else -> throw UnsupportedOperationException(operation.type.name)
        }
    }

    private suspend fun copy(source: File, destination: File) {
        coroutineContext.ensureActive()
        if (destination.exists()) {
            throw IOException(destination.path + " already exists")
        }
        if (source.isDirectory) {
            if (!destination.mkdirs()) {
                throw IOException("Cannot create " + destination.path)
            }
            source.listFiles()?.forEach { copy(it, File(destination, it.name)) }
        } else {
            destination.parentFile?.mkdirs()
            FileInputStream(source).use { input -> FileOutputStream(destination).use { input.copyTo(it) } }
            destination.setLastModified(source.lastModified())
        }
    }

    private fun delete(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { delete(it) }
        }
        if (!file.delete() && file.exists()) {
            throw IOException("Cannot delete " + file.path)
        }
    }

    /** The archive to write: the target, with ".zip" added when it lacks it, or one beside the first item. */
    private fun archiveFile(): File {
        val target = operation.target
        if (target != null) {
            return if (target.endsWith(".zip", true)) File(target) else File("$target.zip")
        }
        val first = File(operation.items[0])
        return File(first.parentFile, first.nameWithoutExtension + ".zip")
    }

    /**
     * Writes the files, and everything under the folders, into a zip; entry names start at each
     * file itself (adding /x/docs gives docs/ and docs/a.txt), a folder's entry comes before its
     * contents. A failed write leaves no partial archive behind.
     */
    private suspend fun compress(files: List<File>, archive: File) {
        if (archive.exists()) {
            throw IOException(archive.path + " already exists")
        }
        archive.parentFile?.mkdirs()
        try {
            FileOutputStream(archive).use { fileOutput ->
                val output: ArchiveOutputStream<ArchiveEntry> =
                    ArchiveStreamFactory().createArchiveOutputStream(ArchiveStreamFactory.ZIP, fileOutput)
                output.use {
                    for (file in files) {
                        addRecursively(file.parentFile, file, output)
                    }
                    output.finish()
                }
            }
        } catch (e: Exception) {
            archive.delete()
            throw e
        }
    }

    private suspend fun addRecursively(root: File?, file: File, output: ArchiveOutputStream<ArchiveEntry>) {
        coroutineContext.ensureActive()
        val name = if (root != null) file.canonicalPath.removePrefix(root.canonicalPath).trimStart(File.separatorChar) else file.name
        val entry = output.createArchiveEntry(file, name.ifEmpty { file.name })
        output.putArchiveEntry(entry)
        if (!entry.isDirectory) {
            FileInputStream(file).use { it.copyTo(output) }
        }
        output.closeArchiveEntry()
        if (file.isDirectory) {
            file.listFiles()?.forEach { addRecursively(root, it, output) }
        }
    }

    /**
     * Reads the entries of the archive (format detected from its first bytes) and writes each
     * under destination. Entries with an empty name, or that would land outside destination
     * (such as "../x"), are refused and skipped.
     */
    private suspend fun extract(archive: File, destination: File) {
        if (archive.isDirectory) {
            throw IOException("Cannot extract " + archive.path + ". Source is a directory.")
        }
        destination.mkdirs()
        val destinationPath = destination.canonicalPath
        BufferedInputStream(FileInputStream(archive)).use { source ->
            ArchiveStreamFactory().createArchiveInputStream<org.apache.commons.compress.archivers.ArchiveInputStream<ArchiveEntry>>(source).use { input ->
                while (true) {
                    coroutineContext.ensureActive()
                    val entry = input.nextEntry ?: break
                    if (entry.name.isEmpty()) {
                        continue
                    }
                    val entryFile = File(destination, entry.name)
                    val entryPath = entryFile.canonicalPath
                    if (entryPath != destinationPath && !entryPath.startsWith(destinationPath + File.separator)) {
                        Log.w(TAG, "Refused entry outside the destination: " + entry.name)
                        continue
                    }
                    if (entry.isDirectory) {
                        entryFile.mkdirs()
                        continue
                    }
                    entryFile.parentFile?.mkdirs()
                    FileOutputStream(entryFile).use { input.copyTo(it) }
                }
            }
        }
    }

    /**
     * Publishes the progress and shows it: "n/N - name" while running, with a cancel action that
     * sends ACTION_CANCEL_OPERATION for this operation.
     */
    private suspend fun report(progress: OperationProgress) {
        // A cancelled job reports nothing more: the cancel request has published CANCELLED.
        coroutineContext.ensureActive()
        val id = operation.id
        if (!service.operations.containsKey(id)) {
            return
        }
        OperationLog.record(id, progress)
        OperationStateRegistry.update(id, OperationState(id, progress.status, progress.completed, progress.total, progress.currentName, null))
        val notifier = (service.notifications.value as OperationContext)
        val context: Context = notifier.context
        val total = progress.total
        val completed = progress.completed
        val label = LabelUtils.resolveLabel(context, operation.type)
        val text = when (progress.status.ordinal) {
            0 -> ResourceUtils.getString(context, R.string.status_pending)
            1 -> "$completed/$total - " + (progress.currentName ?: "")
            else -> ResourceUtils.getString(context, R.string.status_processing)
        }
        val cancel = Intent(context, OperationService::class.java).setAction("dev.seltadex.apps.anexplorer.free.ACTION_CANCEL_OPERATION")
        cancel.setPackage("dev.seltadex.apps.anexplorer.free")
        cancel.putExtra("extra_operation_id", id)
        val cancelIntent = PendingIntent.getService(context, id.hashCode(), cancel, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val percent = if (total > 0) completed * 100 / total else 0
        notifier.ensureChannel()
        val notification = NotificationCompat.Builder(context, "default_channel")
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setContentTitle(label)
            .setContentText(text)
            .setContentIntent(notifier.createLaunchIntent(null))
            .setProgress(100, percent, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(0, notifier.getString(R.string.cancel), cancelIntent)
        RomUtils.applyNotificationOptions(context, notification, notifier.accentColor)
        RomUtils.postNotification(context, notifier.notificationManager, notification, null, id.hashCode(), label)
    }

    private fun finish(state: OperationState) {
        val id = operation.id
        // A cancel request has already removed the operation and published CANCELLED.
        if (!service.operations.containsKey(id)) {
            return
        }
        OperationStateRegistry.update(id, state)
        service.jobs.remove(id)
        service.operations.remove(id)
        service.updateNotification(operation, state)
        if (service.jobs.isEmpty()) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            service.stopSelf()
        } else {
            (service.notifications.value as OperationContext).notificationManager.cancel(id.hashCode())
        }
    }

    private companion object {
        const val TAG = "OperationJob"
    }
}
