/*
 * Uploads a local document to a cloud drive in fixed-size chunks, emitting UploadProgress to a
 * flow collector after each accepted chunk. The variant byte picks the target, 0 for
 * GoogleDriveProvider and 1 for CloudDiskProvider, and invoke casts fileSource back to match. Both
 * paths open an upload session with a POST, read the document through the content resolver, PUT
 * each chunk with a Content-Range header and finish with a progress value marked complete. Each
 * call re-reads the whole document from the start.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import java.io.BufferedInputStream
import java.util.Arrays
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class ResumableUploadFlow private constructor(
    private val variant: Byte,
    private val file: DocumentFileBase,
    private val path: String,
    private val fileSource: CloudService,
) {
    constructor(file: DocumentFileBase, path: String, provider: CloudDiskProvider) : this(1, file, path, provider)

    constructor(file: DocumentFileBase, provider: GoogleDriveProvider, path: String) : this(0, file, path, provider)

    /**
     * Any variant other than 0 takes the OneDrive path, so a variant that does not match the
     * provider fails at the cast.
     */
    suspend operator fun invoke(collector: FlowCollector<UploadProgress>) = when (variant.toInt()) {
        0 -> uploadToGoogleDrive(collector, fileSource as GoogleDriveProvider)
        else -> uploadToOneDrive(collector, fileSource as CloudDiskProvider)
    }

    private suspend fun uploadToGoogleDrive(
        collector: FlowCollector<UploadProgress>,
        provider: GoogleDriveProvider
    ) {
        val document = file
        val totalSize = document.size
        // An empty path is resolved as "/", and when resolve returns null the file is placed under
        // the Drive "root" alias.
        val fileInfo = provider.resolve(path.ifEmpty { "/" })
        val parentId = if (fileInfo != null) fileInfo.id else "root"
        val name = document.name
        val metadata = JSONObject()
        metadata.put("name", name)
        val parents = JSONArray()
        parents.put(parentId)
        metadata.put("parents", parents)
        // Opens the resumable session: the headers declare the MIME type and total byte count
        // before any data is sent, and the body carries only the JSON metadata.
        val initialRequest = Request.Builder().apply {
            url("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable")
            header("X-Upload-Content-Type", FileMimeTypes.forExtension(name.substringAfterLast('.', "")))
            header("X-Upload-Content-Length", totalSize.toString())
            method("POST", metadata.toString().toRequestBody("application/json".toMediaType()))
        }.build()
        val initialResponse = provider.client.transferClient.newCall(initialRequest).execute()
        // The session URL arrives in the Location header, and without it there is nowhere to send
        // chunks.
        val uploadUrl = initialResponse.use { it.header("Location") }
            ?: throw Exception("Failed to get upload URL")
        // Each PUT carries at most this many bytes; when every read fills the buffer, a
        // 6,000,000-byte file goes as bytes 0-2621439, 2621440-5242879 and 5242880-5999999.
        val chunkSize = 2621440
        val buffer = ByteArray(chunkSize)
        val progressCounter = LongHolder()
        val inputStream = DocumentsApplication.getInstance().contentResolver.openInputStream(file.uri)
        BufferedInputStream(inputStream).use { stream ->
            var bytesRead = 0
            val readCount = IntHolder(bytesRead)
            val offsetCounter = LongHolder()
            while (true) {
                val currentRead = stream.read(buffer)
                bytesRead = currentRead
                readCount.value = currentRead
                if (currentRead == -1) {
                    break
                }
                val startOffset = offsetCounter.value
                val endOffset = (startOffset + bytesRead) - 1
                // A short read, usually the last one, is copied to an exact-length array so the
                // body carries no stale bytes from the reused buffer.
                val dataToSend = if (bytesRead < chunkSize) Arrays.copyOf(buffer, bytesRead) else buffer
                val requestBody = dataToSend.toRequestBody("application/octet-stream".toMediaType())
                val uploadRequest = Request.Builder().apply {
                    url(uploadUrl)
                    // The range is inclusive at both ends, hence the minus one in endOffset, and
                    // every chunk repeats the total size.
                    header("Content-Range", "bytes $startOffset-$endOffset/$totalSize")
                    method("PUT", requestBody)
                }.build()
                val chunkResponse = provider.client.transferClient.newCall(uploadRequest).execute()
                chunkResponse.use {
                    val status = chunkResponse.code
                    // Any status that is neither successful nor 308 aborts the upload
                    if (chunkResponse.isSuccessful || status == 308) {
                        // Progress and offset advance by the same amount only after the server
                        // accepts the chunk, so a thrown failure never counts unsent bytes.
                        progressCounter.value += bytesRead.toLong()
                        collector.emit(UploadProgress(progressCounter.value, totalSize, false))
                        offsetCounter.value += bytesRead.toLong()
                    } else {
                        throw Exception("Chunk upload failed: $status ${chunkResponse.message}")
                    }
                }
            }
        }
        // Emitted once the stream is exhausted, whatever the byte count read compared with
        // totalSize.
        collector.emit(UploadProgress(totalSize, totalSize, true))
    }

    private suspend fun uploadToOneDrive(
        collector: FlowCollector<UploadProgress>,
        provider: CloudDiskProvider
    ) {
        val document = file
        val totalSize = document.size
        val name = document.name
        // The target folder is the path without its trailing slash.
        val trimmedPath = path.removeSuffix("/")
        // An empty or "/" path addresses the drive root, other paths starting with "/" go by path
        // under the root, and the rest go under /drive/items/. The folder itself is the target
        // (its parent would put the upload one level too high).
        val pathSegment = when {
            path.isEmpty() || path == "/" -> "/drive/root:"
            path.startsWith("/") -> "/drive/root:".plus(trimmedPath)
            else -> "/drive/items/".plus(trimmedPath)
        }
        val jsonBody = JSONObject().apply {
            val innerItem = JSONObject().apply {
                // Tells the Graph service to rename the upload instead of failing when the name is
                // already taken.
                put("@microsoft.graph.conflictBehavior", "rename")
                put("name", name)
            }
            put("item", innerItem)
        }
        val sessionRequest = Request.Builder().apply {
            // Joins the me endpoint, the chosen segment, the file name and the createUploadSession
            // action into one URL.
            url(UrlBuilder.concat("https://graph.microsoft.com/v1.0/me", pathSegment, "/", name, ":/createUploadSession"))
            method("POST", jsonBody.toString().toRequestBody("application/json".toMediaType()))
        }.build()
        // getOrThrow rethrows a failed session request, and getString throws if the response has
        // no uploadUrl.
        val sessionResult = provider.httpClient.requestJson(sessionRequest)
        val sessionJson = sessionResult.getOrThrow() as JSONObject
        val uploadUrl = sessionJson.getString("uploadUrl")
        val chunkSize = 3276800
        val buffer = ByteArray(chunkSize)
        val progressCounter = LongHolder()
        val inputStream = DocumentsApplication.getInstance().contentResolver.openInputStream(file.uri)
        BufferedInputStream(inputStream).use { stream ->
            var bytesRead = 0
            val readCount = IntHolder(bytesRead)
            val offsetCounter = LongHolder()
            while (true) {
                val currentRead = stream.read(buffer)
                bytesRead = currentRead
                readCount.value = currentRead
                if (currentRead == -1) {
                    break
                }
                val startOffset = offsetCounter.value
                val endOffset = (startOffset + bytesRead) - 1
                val dataToSend = if (bytesRead < chunkSize) Arrays.copyOf(buffer, bytesRead) else buffer
                val requestBody = dataToSend.toRequestBody("application/octet-stream".toMediaType())
                val request = Request.Builder().apply {
                    this.url(uploadUrl)
                    header("Content-Range", "bytes $startOffset-$endOffset/$totalSize")
                    method("PUT", requestBody)
                }.build()
                val chunkResponse = provider.httpClient.defaultClient.newCall(request).execute()
                val completed = chunkResponse.use {
                    val status = chunkResponse.code
                    // 202 counts the chunk as accepted and keeps reading, updating progress and
                    // offset as in the Drive path.
                    if (chunkResponse.isSuccessful || status == 202) {
                        progressCounter.value += bytesRead.toLong()
                        collector.emit(UploadProgress(progressCounter.value, totalSize, false))
                        offsetCounter.value += bytesRead.toLong()
                        false
                    } else {
                        // 200 or 201 ends the upload; anything else fails it
                        if (status != 201 && status != 200) {
                            throw Exception("Chunk upload failed: $status ${chunkResponse.message}")
                        }
                        true
                    }
                }
                // A true completed value stops reading early; otherwise the loop ends only when
                // the stream returns -1.
                if (completed) break
            }
        }
        // Completion is reported after the loop whether it ended on a final status or at end of
        // stream.
        collector.emit(UploadProgress(totalSize, totalSize, true))
    }
}
