/*
 * Lists the files under a directory from one MediaStore collection chosen by the MIME filter. The
 * query runs as an async task in the caller's scope with a shared CancellationSignal; results are
 * awaited, merged and sorted with ItemComparator. A failing query is reported and skipped, and the
 * signal is cancelled on every exit path.
 */
package unnamed

import android.net.Uri
import android.os.CancellationSignal
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class MediaFileQuery(
        private val directoryPath: String,
        private val mimeFilter: String?,
        private val queryHelper: MediaStoreHelper,
        private val maxItems: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): List<File> {
        val filesFiltered = ArrayList<File>()

        val cancellationSignal = CancellationSignal()

        val separator = File.separator
        var dir = directoryPath
        if (!dir.endsWith(separator)) {
            dir += separator
        }
        // With directoryPath /sdcard/DCIM these become /sdcard/DCIM/% and /sdcard/DCIM/%/% for the
        // helper.
        val selectionArgs = arrayOf("$dir%", "$dir%$separator%")

        val queryIterator = try {
            val queries = mutableListOf<Deferred<List<File>>>()

            if (mimeFilter == "image/*") {
                queries += scope.queryMediaById(selectionArgs, maxItems, cancellationSignal, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }

            if (mimeFilter == "video/*") {
                queries += scope.queryMediaById(selectionArgs, maxItems, cancellationSignal, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            }

            if (mimeFilter == null || mimeFilter == "audio/*") {
                queries += scope.queryMediaById(selectionArgs, maxItems, cancellationSignal, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
            }

            queries.iterator()
        } catch (e: Throwable) {
            // Stops queries already started when building the list throws.
            cancellationSignal.cancel()
            throw e
        }

        val sortedFiles = try {
            queryIterator.forEach { query ->
                try {
                    filesFiltered += query.await()
                } catch (e: Exception) {
                    FileUtils.reportException(e, false)
                }
            }

            filesFiltered.sortedWith(ItemComparator())
        } catch (e: Throwable) {
            cancellationSignal.cancel()
            throw e
        }

        // Also cancelled after success, so the signal never outlives this call.
        cancellationSignal.cancel()

        return sortedFiles
    }

    private fun CoroutineScope.queryMediaById(
            selectionArgs: Array<String>,
            maxItems: Int,
            cancellationSignal: CancellationSignal,
            mediaStoreUri: Uri
    ) =
            async {
                queryHelper.queryItems(mediaStoreUri, selectionArgs, maxItems, cancellationSignal)
            }
}
