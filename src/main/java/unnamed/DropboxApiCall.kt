/*
 * Runs one Dropbox HTTP API call chosen by Kind for a single path. Each branch builds a JSON
 * argument object, wraps it in a POST request and runs it through the repository's api client. The
 * shape of the result depends on the kind, so callers must cast it according to the kind they
 * passed.
 */
package unnamed

import java.io.ByteArrayInputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class DropboxApiCall(
        private val kind: Kind,
        private val dropboxClient: FileRepository,
        private val path: String
) {
    enum class Kind {
        CREATE_FOLDER, DELETE, FILE, THUMBNAIL
    }

    /**
     * CREATE_FOLDER and FILE yield a Result of parsed metadata, DELETE a Result of Unit, and
     * THUMBNAIL a ByteArrayInputStream or null.
     */
    suspend operator fun invoke(): Any? {
        return when (kind) {
            Kind.CREATE_FOLDER -> {
                val data = JSONObject().apply {
                    put("path", path)
                    // With autorename off, an existing name is not replaced by a renamed folder.
                    put("autorename", false)
                }

                val request = Request.Builder().apply {
                    url("https://api.dropboxapi.com/2/files/create_folder_v2")
                    method("POST", data.toString().toRequestBody("application/json".toMediaType()))
                }

                val result = dropboxClient.api.requestJson(request.build())

                // The created folder's metadata is nested under "metadata", and mapCatching turns
                // a parse error into a failed Result instead of throwing.
                result.mapCatching { FileRepository.parseMetadata(it.getJSONObject("metadata")) }
            }
            Kind.THUMBNAIL -> {
                val dropboxPath = JSONObject().apply {
                    put(".tag", "path")
                    put("path", path)
                }

                val data = JSONObject().apply {
                    put("resource", dropboxPath)
                    put("format", "jpeg")
                    put("size", "w256h256")
                    put("mode", "strict")
                }

                val request = Request.Builder().apply {
                    url("https://content.dropboxapi.com/2/files/get_thumbnail_v2")
                    // On the content endpoint the arguments go in this header as JSON, and the
                    // body is left empty.
                    header("Dropbox-API-Arg", data.toString())
                    method("POST", "".toRequestBody(null))
                }

                val result = dropboxClient.api.requestBytes(request.build())

                // Any failure, whether network or API, is reduced to null, so the cause is lost to
                // the caller.
                val bytes = result.getOrNull()
                return if (bytes == null) null else {
                    ByteArrayInputStream(bytes)
                }
            }
            Kind.DELETE -> {
                val data = JSONObject().apply {
                    put("path", path)
                }

                val request = Request.Builder().apply {
                    url("https://api.dropboxapi.com/2/files/delete_v2")
                    method("POST", data.toString().toRequestBody("application/json".toMediaType()))
                }

                val result = dropboxClient.api.requestJson(request.build())

                // The response body is discarded; only success or failure is kept.
                result.map { Unit }
            }
            Kind.FILE -> {
                val data = JSONObject().apply {
                    put("path", path)
                }

                val request = Request.Builder().apply {
                    url("https://api.dropboxapi.com/2/files/get_metadata")
                    method("POST", data.toString().toRequestBody("application/json".toMediaType()))
                }

                val result = dropboxClient.api.requestJson(request.build())

                // Unlike CREATE_FOLDER, the metadata is parsed from the top level of the response.
                result.mapCatching { FileRepository.parseMetadata(it) }
            }
        }
    }
}
