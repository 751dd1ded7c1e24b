/*
 * iCloud's web session for the drive calls: the session token that ICloudClient's sign-in saved on
 * the account (its password column) is exchanged at accountLogin for the account's cookies, Apple
 * ID and the urls of its drive (drivews) and docs (docws) services. The session lives in memory only;
 * the saved token stays the one stored copy.
 */
package unnamed

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.json.JSONObject

sealed class ICloudException(message: String) : Exception(message) {
    object LoginRequired : ICloudException("iCloud sign-in required")

    object InvalidResponse : ICloudException("iCloud refused the request")
}

/** authData holds the headers each drive call sends (JSON, by header name); see parseAuthHeaders. */
class ICloudSession(
    val appleId: String,
    val authData: String,
    val trustToken: String?,
    val serviceUrl: String?,
    val docsServiceUrl: String?,
    val expiresAt: Long
) {
    fun isExpired(now: Long) = now >= expiresAt
}

class AuthHeaders(
    val cookies: String?,
    val sessionId: String?,
    val sessionToken: String?,
    val accountCountry: String?,
    val authAttributes: String?,
    val scnt: String?
)

fun parseAuthHeaders(authData: String): AuthHeaders {
    val json = runCatching { JSONObject(authData) }.getOrElse { JSONObject() }
    fun header(name: String) = json.optString(name).ifEmpty { null }
    return AuthHeaders(
        header("Cookie"), header("X-Apple-ID-Session-Id"), header("X-Apple-Session-Token"),
        header("X-Apple-ID-Account-Country"), header("X-Apple-Auth-Attributes"), header("scnt")
    )
}

/** A session the drive calls can use has both service urls. */
fun validateSession(session: ICloudSession) {
    require(session.serviceUrl != null && session.docsServiceUrl != null) { "iCloud session without its drive services" }
}

class JsonSerializer {
    fun toJson(session: ICloudSession): String = JSONObject()
        .put("appleId", session.appleId)
        .put("authData", session.authData)
        .put("trustToken", session.trustToken)
        .put("serviceUrl", session.serviceUrl)
        .put("docsServiceUrl", session.docsServiceUrl)
        .put("expiresAt", session.expiresAt)
        .toString()
}

class IcloudAuthState {
    val state = MutableStateFlow<ICloudSession?>(null)

    fun snapshot(): StateFlow<ICloudSession?> = state
}

/** Holds the signed-in session; onClear runs whenever the session is dropped or replaced. */
class ICloudAuthManager(context: Context, private val httpClient: OkHttpClient, private val onClear: () -> Unit) {
    val authState = IcloudAuthState()

    /** The session, or null when there is none or it has expired. */
    fun currentSession(): ICloudSession? =
        authState.snapshot().value?.takeUnless { it.isExpired(System.currentTimeMillis()) }

    fun clearSession() {
        authState.state.value = null
        onClear()
    }

    fun logout(accountKey: String) {
        clearSession()
    }

    /**
     * Signs in to iCloud with the session token of the sign-in answer ("access_token"); a refused
     * token fails with LoginRequired and leaves no session.
     */
    suspend fun handleAuthResult(intent: Intent): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val token = intent.getStringExtra("access_token")
            if (token.isNullOrEmpty()) throw ICloudException.LoginRequired
            val response = ICloudClient(httpClient, ICloudSessionStore()).accountLogin(null, token)
            if (!response.isSuccessful()) throw ICloudException.LoginRequired
            val json = JSONObject(response.body)
            val services = json.optJSONObject("webservices")
            val cookies = Cookie.parseAll(ICloudClient.ACCOUNT_LOGIN.toHttpUrl(), response.headers)
            val authData = JSONObject()
                .put("X-Apple-Session-Token", token)
                .put("X-Apple-ID-Account-Country", response.headers["X-Apple-ID-Account-Country"])
                .put("Cookie", cookies.joinToString("; ") { it.name + "=" + it.value }.ifEmpty { null })
                .toString()
            val session = ICloudSession(
                json.optJSONObject("dsInfo")?.optString("appleId").orEmpty(), authData, null,
                services?.optJSONObject("drivews")?.optString("url")?.ifEmpty { null },
                services?.optJSONObject("docws")?.optString("url")?.ifEmpty { null },
                cookies.filter { it.expiresAt > System.currentTimeMillis() }.minOfOrNull { it.expiresAt } ?: Long.MAX_VALUE
            )
            validateSession(session)
            authState.state.value = session
            onClear()
        }
    }
}
