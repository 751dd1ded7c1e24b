package unnamed

import android.net.Network
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds a target, an argument, a byte position and a variant tag; run() dispatches on the variant
 * and casts target and argument to the types that branch expects, so a mismatched pair throws
 * ClassCastException.
 */
class DownloadContinuation(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val position: Long,
    @JvmField val variant: Byte
) {

    /**
     * Always uses variant 5, which no numbered branch matches, so run() takes the else branch with
     * the network as argument.
     */
    constructor(networkProbe: ads_mobile_sdk.q22, position: Long, network: Network) :
        this(networkProbe, network, position, 5)

    suspend fun run(): Any? {
        when (variant.toInt()) {
            // Passes the spec's offset and the position to the callback, then returns Unit.
            0 -> {
                (target as RangeCallback).invoke((argument as RangeSpec).offset, position)
                return Unit
            }
            1 -> {
                val svc = (target as CloudStorageClient).getService()
                return svc.fetch(argument as String, position)
            }
            // The read's own result is discarded and Unit is returned, unlike variant 3, which
            // returns the write result.
            2 -> {
                (target as NetworkChannel).read((argument as ReadRequest).buffer, position, TimeUnit.MILLISECONDS)
                return Unit
            }
            3 -> {
                return (target as NetworkChannel).write((argument as WriteRequest).buffer, position, TimeUnit.MILLISECONDS)
            }
            4 -> {
                val httpClient = target as RequestBuilder
                val authClient = httpClient.apiClient as AuthorizedHttpClient
                // A failed lookup ends run() with null before any request is sent.
                val msgResult = (httpClient.lookup(argument as String) ?: return null)
                // Ask the API for a download link of the file, then open it on the first returned host
                val baseUrl = (httpClient.baseUrl as String) + "/getfilelink?fileid=" + msgResult.id
                val builder = RequestBuilders.fromUrl(baseUrl)
                val request = WebRequest(builder)
                val res = authClient.fetchJson(request)
                // A failure result is treated as no JSON, so run() returns null.
                val json = if (res is ResultFailure) null else res as JSONObject?
                if (json != null) {
                    // A missing hosts array or path becomes empty, which the blank checks below
                    // reject.
                    val hosts = json.optJSONArray("hosts") ?: JSONArray()
                    val path = json.optString("path", "")
                    val host = hosts.optString(0)
                    if (host != null && !TextChecks.isBlank(host) && !TextChecks.isBlank(path)) {
                        val builder2 = RequestBuilders.fromUrl("https://$host$path")
                        // Resume the download from the given byte offset
                        if (position > 0) {
                            // For example, position 1024 sends "bytes=1024-", while position 0
                            // sends no header and fetches the whole file.
                            builder2.header("Range", "bytes=$position-")
                        }
                        val client = authClient.httpClient
                        val httpRequest = WebRequest(builder2)
                        val httpCall = HttpCall(client, httpRequest, false)
                        val response = httpCall.execute()
                        if (!response.isSuccessful) {
                            // Closing the rejected response releases it before falling through to
                            // null.
                            response.close()
                        } else {
                            // The stream is returned open, so the caller must close it; a missing
                            // body gives null.
                            return response.body?.stream()
                        }
                    }
                }
                return null
            }
            else -> {
                val networkProbe = target as ads_mobile_sdk.q22
                val requestNetwork = argument as Network
                // Passes the stored position and network, with null and false.
                return networkProbe.a(position, requestNetwork, null, false)
            }
        }
    }
}
