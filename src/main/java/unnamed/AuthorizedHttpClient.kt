/*
 * Sends a cloud API request with the account's bearer token and hands back the reply as a
 * Result: the parsed JSON object or the raw bytes on a 2xx answer, a failure carrying the HTTP
 * status otherwise. An expired or refused token (401, 403) is such a failure like any other: the
 * first commit has no token refresh, CloudStorageClient logs it and answers empty, and the account
 * signs in again from its row's Edit item on the connections screen.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class AuthorizedHttpClient(
    val defaultClient: OkHttpClient,
    private val accessToken: () -> String?
) {
    /** A reply that was not 2xx; code is the HTTP status. */
    class HttpException(val code: Int, message: String) : IOException("HTTP $code: $message")

    /** For calls sent straight through okhttp (resumable uploads): signs each request the same way. */
    val transferClient: OkHttpClient by lazy {
        defaultClient.newBuilder().addInterceptor { chain ->
            val token = accessToken()
            val request = chain.request()
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }

    /** A download from offset on, signed like the other calls; a reply that is not 2xx throws HttpException. */
    fun openStream(request: Request.Builder, offset: Long): InputStream {
        if (offset > 0) request.header("Range", "bytes=$offset-")
        val response = transferClient.newCall(request.build()).execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpException(response.code, response.message)
        }
        return response.body!!.byteStream()
    }

    suspend fun requestJson(request: Request): Result<JSONObject> = send(request) { response ->
        val body = response.body?.string().orEmpty()
        if (body.isBlank()) JSONObject() else JSONObject(body)
    }

    suspend fun requestBytes(request: Request): Result<ByteArray> = send(request) { response ->
        response.body?.bytes() ?: ByteArray(0)
    }

    private suspend fun <T> send(request: Request, read: (Response) -> T): Result<T> =
        withContext(Dispatchers.IO) {
            runCatching {
                val token = accessToken()
                val signed = if (token.isNullOrEmpty()) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
                defaultClient.newCall(signed).execute().use { response ->
                    if (!response.isSuccessful) throw HttpException(response.code, response.message)
                    read(response)
                }
            }
        }
}
