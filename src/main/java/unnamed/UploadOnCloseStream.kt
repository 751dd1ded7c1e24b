/*
 * The write side of the cloud clients: the bytes written collect in a cache file, and the first
 * close hands the file to the client's upload, then deletes it (and the folder made for it).
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsApplication
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking

class UploadOnCloseStream private constructor(
    private val file: File,
    private val ownFolder: Boolean,
    private val upload: suspend (File) -> Unit
) : FileOutputStream(file) {
    private var closed = false

    override fun close() {
        super.close()
        if (closed) return
        closed = true
        try {
            runBlocking { upload(file) }
        } finally {
            file.delete()
            if (ownFolder) file.parentFile?.delete()
        }
    }

    companion object {
        /** Over a new cache file whose name starts with prefix. */
        fun inCache(prefix: String, upload: suspend (File) -> Unit) =
            UploadOnCloseStream(File.createTempFile(prefix, null, DocumentsApplication.getInstance().cacheDir), false, upload)

        /** Over a cache file named name, in a folder of its own, for uploads that send the file's name. */
        fun named(name: String, upload: suspend (File) -> Unit): UploadOnCloseStream {
            val dir = File(DocumentsApplication.getInstance().cacheDir, "cloud_upload_" + System.nanoTime())
            dir.mkdirs()
            return UploadOnCloseStream(File(dir, name), true, upload)
        }
    }
}
