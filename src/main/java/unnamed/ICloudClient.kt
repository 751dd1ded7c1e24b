/*
 * iCloud's sign-in in plain form, for the cases of the merged dispatchers that hold it: the SRP
 * client of SrpSessionCache (buildHelloJson, createSrpProof), SuspendTaskLambda's connectCloud
 * (13, the two-factor dialog) and verifyChallenge (15), ActionInvoker's kind 1 (submit a code) and
 * CallbackFunction's case 4 (send a code to a device). Those files mix these with library
 * internals and stay out of the build.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import dev.seltadex.apps.anexplorer.free.R
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Thrown for a missing, expired or exhausted challenge, a missing device, a blank or refused code,
 * and an account that still asks for verification.
 */
class InvalidChallengeException : Exception()

/**
 * A single shared instance, thrown when a code could not be sent.
 */
object SendCodeFailedException : Exception()

/**
 * The message names the failing step and status, such as "signin/init 401", or is null when
 * two-factor ended in an account state that is not accepted.
 */
class ICloudAuthException(message: String?) : Exception(message)

/** A trusted phone or device the code can be sent to. */
class TrustedPhone(val deviceId: String, val deviceType: String, val areaCode: String, val phoneNumber: String)

/** How the pending challenge is answered: mode 2 a device code, else a phone code. */
class VerificationOptions(val devices: List<TrustedPhone>, val mode: Int)

/**
 * expiresAt is in epoch milliseconds; attempts counts refused codes, and verifyChallenge gives up
 * at 5.
 */
class ChallengeState(val expiresAt: Long, var attempts: Int)

/** The session headers Apple's sign-in hands back (scnt, session id) and its web auth token. */
class ChallengeSession(val scnt: String?, val sessionId: String?, var sessionToken: String?)

class PendingChallenge(val session: ChallengeSession, val options: VerificationOptions, val state: ChallengeState)

/**
 * securityLevel comes from hsaVersion and requiresVerification from hsaChallengeRequired;
 * verifyChallenge accepts levels 0 to 2 only.
 */
class AccountInfo(val securityLevel: Int, val requiresVerification: Boolean)

/**
 * The body is read in full while the response is still open, so it can be parsed after the call
 * closes.
 */
class ICloudResponse(val code: Int, val body: String, val headers: okhttp3.Headers) {
    fun isSuccessful() = code in 200..299
}

/**
 * Shared by the sign-in thread and the dialog's worker thread; lock guards every field here.
 */
class ICloudSessionStore {
    val lock = Any()
    var username: String? = null
    var password: String? = null
    var verificationOptions: VerificationOptions? = null
    private var pending: PendingChallenge? = null

    fun setPendingChallenge(challenge: PendingChallenge?) {
        synchronized(lock) {
            pending = challenge
            // Options always follow the pending challenge, so clearing it also makes
            // showChallengeDialog report an error.
            verificationOptions = challenge?.options
        }
    }

    fun getPendingChallenge(): PendingChallenge? = synchronized(lock) { pending }
}

/**
 * SrpSessionCache's SRP role: clientPublic is the client value sent as "a", secret its private
 * exponent, accountNameBytes the account name and passwordBytes the password.
 */
class SrpClient(accountName: String, password: String) {
    private val accountNameBytes = accountName.toByteArray(StandardCharsets.UTF_8)
    private var passwordBytes: ByteArray? = password.toByteArray(StandardCharsets.UTF_8)
    private val secret = BigInteger(256, SecureRandom())
    /**
     * The secret and its public value are made once per instance, so createSrpProof must run on
     * the same SrpClient whose hello was sent.
     */
    private val clientPublic = toUnsignedBytes(G.modPow(secret, N))

    fun buildHelloJson(): String = JSONObject()
        .put("a", Base64.encodeToString(clientPublic, Base64.NO_WRAP))
        .put("accountName", String(accountNameBytes, StandardCharsets.UTF_8))
        .put("protocols", JSONArray().put("s2k").put("s2k_fo"))
        .toString()

    fun createSrpProof(salt: ByteArray, protocol: String, iterations: Int, serverPublicKey: ByteArray, cookie: String): String {
        // Only the two protocols offered in the hello are accepted.
        if (protocol != "s2k" && protocol != "s2k_fo") throw ICloudAuthException("protocol")
        val password = passwordBytes ?: throw ICloudAuthException("password")
        // x = H(salt | H(":" | key)), where key is the password stretched by passwordKey.
        val x = BigInteger(1, hash(salt, hash(byteArrayOf(':'.code.toByte()), passwordKey(password, salt, protocol, iterations))))
        val b = BigInteger(1, serverPublicKey)
        // A server value that is a multiple of N would make the shared secret predictable, so it
        // is refused.
        if (b.mod(N).signum() == 0) throw ICloudAuthException("server value")
        // k = H(N | G) and u = H(A | B), each input padded to N's length by toBytes.
        val k = BigInteger(1, hash(toBytes(N), toBytes(G)))
        val u = BigInteger(1, hash(toBytes(BigInteger(1, clientPublic)), toBytes(b)))
        if (u.signum() == 0) throw ICloudAuthException("u")
        // S = (B - k·G^x)^(a + u·x) mod N, and s is its hash, the session key.
        val t = b.subtract(k.multiply(G.modPow(x, N))).mod(N)
        val s = hash(toUnsignedBytes(t.modPow(secret.add(u.multiply(x)), N)))
        val nHash = hash(toBytes(N))
        val gHash = hash(toBytes(G))
        // H(N) XOR H(G), byte by byte.
        val hNg = ByteArray(nHash.size) { (nHash[it].toInt() xor gHash[it].toInt()).toByte() }
        // M1 = H(H(N) xor H(G), H(account name), salt, A, B, K); M2 = H(A, M1, K).
        val m1 = hash(hNg, hash(accountNameBytes), salt, clientPublic, toUnsignedBytes(b), s)
        val m2 = hash(clientPublic, m1, s)
        // The session key is zeroed once both proofs are built.
        s.fill(0)
        // c returns the server's hello cookie unchanged.
        return JSONObject()
            .put("accountName", String(accountNameBytes, StandardCharsets.UTF_8))
            .put("c", cookie)
            .put("m1", Base64.encodeToString(m1, Base64.NO_WRAP))
            .put("m2", Base64.encodeToString(m2, Base64.NO_WRAP))
            .put("rememberMe", true)
            .put("trustTokens", JSONArray())
            .toString()
    }

    /** Zeroes the password once. */
    fun wipeKeys() {
        passwordBytes?.fill(0)
        // Afterwards createSrpProof throws "password"; signIn calls this in its finally.
        passwordBytes = null
    }

    companion object {
        /**
         * The modulus every SRP exponentiation is reduced by; toBytes pads values to its byte
         * length.
         */
        val N = BigInteger("AC6BDB41324A9A9BF166DE5E1389582FAF72B6651987EE07FC3192943DB56050A37329CBB4A099ED8193E0757767A13DD52312AB4B03310DCD7F48A9DA04FD50E8083969EDB767B0CF6095179A163AB3661A05FBD5FAAAE82918A9962F0B93B855F97993EC975EEAA80D740ADBF4FF747359D041D5C33EA71D281E446B14773BCA97B43A23FB801676BD207A436C6481F1D2B9078717461A5B9D32E688F87748544523B524B0D57D5EA77A2775D2ECFA032CFBDBF52FB3786160279004E57AE6AF874E7303CE53299CCC041C7BC308D82A5698F3A8D0C38271AE35F8E9DBFBB694B5C803D89F7AE435DE236D525F54759B65E372FCD68EF20FA7111F9E4AFF73", 16)
        val G: BigInteger = BigInteger.valueOf(2)

        /**
         * The parts are hashed as one concatenation with a fresh digest per call.
         */
        fun hash(vararg parts: ByteArray): ByteArray {
            val digest = MessageDigest.getInstance("SHA-256")
            parts.forEach { digest.update(it) }
            return digest.digest()
        }

        /** Padded to the length of N. */
        fun toBytes(value: BigInteger): ByteArray {
            val bytes = toUnsignedBytes(value)
            val length = (N.bitLength() + 7) / 8
            // Zero bytes are prepended up to N's byte length, e.g. a value 3 bytes short gains 3
            // leading zeros.
            return ByteArray(length - bytes.size) + bytes
        }

        fun toUnsignedBytes(value: BigInteger): ByteArray {
            val bytes = value.toByteArray()
            // BigInteger adds a zero sign byte when the top bit is set: 255 gives [0x00, 0xFF],
            // trimmed to [0xFF]; a lone zero byte is kept.
            return if (bytes.size > 1 && bytes[0].toInt() == 0) bytes.copyOfRange(1, bytes.size) else bytes
        }

        /** PBKDF2 with HMAC-SHA256 over the password's hash (as hex text for s2k_fo), one block. */
        fun passwordKey(password: ByteArray, salt: ByteArray, protocol: String, iterations: Int): ByteArray {
            var key = hash(password)
            if (protocol == "s2k_fo") {
                // s2k_fo uses the 64 lower-case hex characters of the hash as the key instead of
                // its 32 raw bytes.
                key = key.joinToString("") { "%02x".format(it) }.toByteArray(StandardCharsets.US_ASCII)
            }
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key, "HmacSHA256"))
            mac.update(salt)
            // The first PBKDF2 block: U1 = HMAC(key, salt | 00 00 00 01); each later round hashes
            // the previous block and XORs it into the result, so one iteration returns U1 alone.
            mac.update(byteArrayOf(0, 0, 0, 1))
            var block = mac.doFinal()
            val result = block.copyOf()
            for (round in 1 until iterations) {
                block = mac.doFinal(block)
                for (i in result.indices) result[i] = (result[i].toInt() xor block[i].toInt()).toByte()
            }
            return result
        }
    }
}

/** Apple's sign-in and the iCloud setup calls, over the http client the cloud provider uses. */
class ICloudClient(private val http: OkHttpClient, val sessionStore: ICloudSessionStore) {

    fun request(method: String, url: String, session: ChallengeSession?, body: String?): ICloudResponse {
        val builder = Request.Builder().url(url)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .header("Accept", "application/json")
        // The session headers go out only when a session is given; the sign-in init call has none.
        session?.scnt?.let { builder.header("scnt", it) }
        session?.sessionId?.let { builder.header("X-Apple-ID-Session-Id", it) }
        http.newCall(builder.build()).execute().use { response ->
            if (session != null) {
                // A returned token is written into the given session object, which is how signIn
                // gets the token from the complete call.
                response.header("X-Apple-Session-Token")?.let { session.sessionToken = it }
            }
            return ICloudResponse(response.code, response.body?.string() ?: "", response.headers)
        }
    }

    /**
     * Signs in with SRP. True when the account is signed in at once; false when it waits for a
     * two-factor code, whose challenge the session store then holds. A refused password throws.
     */
    fun signIn(username: String, password: String): Boolean {
        // The credentials are kept so verifyChallenge can save the account after a two-factor
        // code.
        synchronized(sessionStore.lock) {
            sessionStore.username = username
            sessionStore.password = password
        }
        val srp = SrpClient(username, password)
        try {
            val init = request("POST", "$AUTH/signin/init", null, srp.buildHelloJson())
            if (!init.isSuccessful()) throw ICloudAuthException("signin/init ${init.code}")
            val hello = JSONObject(init.body)
            // The hello answer gives the salt, the protocol, the iteration count, the server value
            // and the cookie echoed in the proof.
            val proof = srp.createSrpProof(
                Base64.decode(hello.getString("salt"), Base64.NO_WRAP), hello.getString("protocol"),
                hello.getInt("iteration"), Base64.decode(hello.getString("b"), Base64.NO_WRAP), hello.getString("c")
            )
            val session = ChallengeSession(null, null, null)
            val complete = request("POST", "$AUTH/signin/complete?isRememberMeEnabled=true", session, proof)
            // The signed session joins the headers of the complete answer with the token captured
            // during the request.
            val signed = ChallengeSession(complete.headers["scnt"], complete.headers["X-Apple-ID-Session-Id"], session.sessionToken)
            // 200 means signed in, 409 means a code is needed, and any other status throws.
            when (complete.code) {
                200 -> {
                    val info = fetchAccountInfo(signed)
                    saveAccount(username, password, signed, info)
                    return true
                }
                409 -> {
                    // Two-factor: the trusted phones the code can also go to.
                    val phones = JSONObject(complete.body).optJSONArray("trustedPhoneNumbers") ?: JSONArray()
                    val devices = (0 until phones.length()).map {
                        val phone = phones.getJSONObject(it)
                        // The id is kept as text, pushMode serves as the device type, and the area
                        // code is left blank.
                        TrustedPhone(phone.get("id").toString(), phone.optString("pushMode"), "", phone.optString("numberWithDialCode"))
                    }
                    // The challenge expires ten minutes after now, i.e. now + 600000 ms, with no
                    // attempts counted yet; mode 2 expects a device code.
                    sessionStore.setPendingChallenge(
                        PendingChallenge(signed, VerificationOptions(devices, 2), ChallengeState(System.currentTimeMillis() + 10 * 60_000L, 0))
                    )
                    return false
                }
                else -> throw ICloudAuthException("signin/complete ${complete.code}")
            }
        } finally {
            // The password bytes are wiped on every outcome, including a throw.
            srp.wipeKeys()
        }
    }

    fun verifyDeviceCode(session: ChallengeSession, code: CharArray) {
        val body = JSONObject().put("securityCode", JSONObject().put("code", String(code))).toString()
        checkCode(request("POST", "$AUTH/verify/trusteddevice/securitycode", session, body))
    }

    fun verifyPhoneCode(session: ChallengeSession, device: TrustedPhone, code: CharArray) {
        val body = JSONObject().put("securityCode", JSONObject().put("code", String(code)))
            .put("phoneNumber", JSONObject().put("id", device.deviceId.toIntOrNull() ?: device.deviceId))
            .put("mode", "sms").toString()
        checkCode(request("POST", "$AUTH/verify/phone/securitycode", session, body))
    }

    /** A refused code counts an attempt against the challenge. */
    private fun checkCode(response: ICloudResponse) {
        if (!response.isSuccessful()) {
            // Only a refused code counts an attempt; the challenge stays pending so the user can
            // try again.
            sessionStore.getPendingChallenge()?.state?.let { it.attempts++ }
            throw InvalidChallengeException()
        }
    }

    fun fetchAccountInfo(session: ChallengeSession): AccountInfo {
        val response = accountLogin(session, session.sessionToken)
        if (!response.isSuccessful()) throw ICloudAuthException("accountLogin ${response.code}")
        val json = JSONObject(response.body)
        // Missing fields give level 0 and no further verification.
        return AccountInfo(json.optInt("hsaVersion", 0), json.optBoolean("hsaChallengeRequired", false))
    }

    /** Signs in to iCloud with the web auth token; the answer holds the account and its services' urls. */
    fun accountLogin(session: ChallengeSession?, sessionToken: String?): ICloudResponse {
        val body = JSONObject().put("dsWebAuthToken", sessionToken).put("extended_login", true).toString()
        return request("POST", ACCOUNT_LOGIN, session, body)
    }

    fun clearSession() {
        sessionStore.setPendingChallenge(null)
    }

    /** Set by the sign-in that accepted the account; the connections screen saves it. */
    var savedToken: String? = null

    fun saveAccount(username: String, password: String, session: ChallengeSession, info: AccountInfo) {
        // Keeps the token for handleChallenge to pass on, and ends the pending challenge.
        savedToken = session.sessionToken
        sessionStore.setPendingChallenge(null)
    }

    /**
     * SuspendTaskLambda's verifyChallenge (case 15): sends a code (false) or checks the entered
     * one and saves the account (true); every rejection is thrown.
     */
    fun verifyChallenge(intent: Intent): Boolean {
        val challenge = sessionStore.getPendingChallenge() ?: throw InvalidChallengeException()
        val state = challenge.state
        // An expired challenge or one with 5 refused codes is rejected before any request is made.
        if (System.currentTimeMillis() >= state.expiresAt || state.attempts >= 5) {
            throw InvalidChallengeException()
        }
        val options = challenge.options
        // The device is picked by the id in the intent; no match leaves it null.
        val device = options.devices.firstOrNull {
            it.deviceId == intent.getStringExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_DEVICE_ID")
        }
        // Mode 1 cannot go on without a chosen device; mode 2, the one signIn sets, can.
        if (options.mode == 1 && device == null) {
            throw InvalidChallengeException()
        }
        if (intent.getStringExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_ACTION") == "send") {
            val body = JSONObject()
                .put("deviceType", device!!.deviceType)
                .put("areaCode", device.areaCode)
                .put("phoneNumber", device.phoneNumber)
                .put("deviceId", device.deviceId)
                .toString()
            val response = request("POST", "https://setup.icloud.com/setup/ws/1/sendVerificationCode", challenge.session, body)
            // Sending counts as done only with a 2xx status and success true in the body;
            // returning false keeps the challenge pending.
            if (!response.isSuccessful() || !JSONObject(response.body).optBoolean("success", false)) {
                throw SendCodeFailedException
            }
            return false
        }
        val code = intent.getStringExtra("dev.seltadex.apps.anexplorer.icloud.VERIFICATION_CODE")?.trim() ?: ""
        // A missing or whitespace-only code throws before any request.
        if (code.isBlank()) {
            throw InvalidChallengeException()
        }
        val chars = code.toCharArray()
        try {
            // Mode 2 checks a device code, any other mode a phone code for the chosen device.
            if (options.mode == 2) {
                verifyDeviceCode(challenge.session, chars)
            } else {
                verifyPhoneCode(challenge.session, device!!, chars)
            }
            val info = try {
                fetchAccountInfo(challenge.session)
            } catch (e: Exception) {
                // A failed account fetch after an accepted code ends the challenge, so trying
                // again needs a fresh sign-in.
                clearSession()
                throw e
            }
            if (info.securityLevel < 0 || info.securityLevel >= 3) {
                throw ICloudAuthException(null)
            }
            if (info.requiresVerification) {
                throw InvalidChallengeException()
            }
            // The credentials are read under the lock; if either is gone the account is not saved
            // and an error is thrown.
            val saved = synchronized(sessionStore.lock) {
                val username = sessionStore.username
                val password = sessionStore.password
                if (username != null && password != null) {
                    saveAccount(username, password, challenge.session, info)
                    Unit
                } else {
                    null
                }
            }
            if (saved == null) {
                throw ICloudAuthException(null)
            }
            return true
        } finally {
            // The code's characters are zeroed whether verification passed or threw.
            chars.fill('\u0000')
        }
    }

    /**
     * SuspendTaskLambda's connectCloud (case 13) for a pending challenge: the two-factor dialog.
     * Authenticate submits the code (ActionInvoker kind 1), the neutral button sends a code to
     * the chosen device (CallbackFunction case 4); onDone gets the accepted token. Without a
     * pending challenge, or when the code is refused, the error is shown.
     */
    fun showChallengeDialog(activity: Activity, onDone: (String) -> Unit) {
        // Read under the lock; null whenever no challenge is pending.
        val options = synchronized(sessionStore.lock) { sessionStore.verificationOptions }
        if (options == null) {
            UiUtils.showError(activity, R.string.authenticate_error)
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_auth, null, false)
        val text = view.findViewById<EditText>(android.R.id.text1)
        val devices = options.devices
        // The first device starts selected; with no devices it stays null.
        var selectedId: String? = devices.firstOrNull()?.deviceId
        val builder = AlertDialog.Builder(activity)
            .setTitle(CloudAccountFactory.titles["cloud_icloud"])
            .setView(view)
            .setCancelable(false)
        if (devices.isNotEmpty()) {
            // Each label joins the non-blank type, area code and number with spaces, falling back
            // to the device id when all three are blank.
            val labels = devices.map { device ->
                listOf(device.deviceType, device.areaCode, device.phoneNumber).filter { it.isNotBlank() }
                    .joinToString(" ").ifBlank { device.deviceId }
            }.toTypedArray<CharSequence>()
            builder.setSingleChoiceItems(labels, devices.indexOfFirst { it.deviceId == selectedId }) { _, which ->
                selectedId = devices[which].deviceId
            }
            // The neutral button asks for a code to be sent to the selected device.
            builder.setNeutralButton(R.string.authenticate) { _, _ ->
                val intent = Intent()
                intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_ACTION", "send")
                intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_DEVICE_ID", selectedId)
                handleChallenge(activity, intent, onDone)
            }
        }
        // The positive button submits the typed code together with the selected device.
        builder.setPositiveButton(R.string.authenticate) { _, _ ->
            val intent = Intent()
            intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_ACTION", "submit")
            intent.putExtra("dev.seltadex.apps.anexplorer.icloud.CHALLENGE_DEVICE_ID", selectedId)
            intent.putExtra("dev.seltadex.apps.anexplorer.icloud.VERIFICATION_CODE", text?.text?.toString())
            handleChallenge(activity, intent, onDone)
        }
        // Cancelling leaves the challenge pending until it expires or is replaced.
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    /** Runs verifyChallenge off the main thread and reports on it. */
    private fun handleChallenge(activity: Activity, intent: Intent, onDone: (String) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                // A sent code returns false and a null result, so nothing is shown; an accepted
                // code hands the saved token to onDone on the main thread.
                if (verifyChallenge(intent)) savedToken else null
            } catch (e: Exception) {
                e
            }
            main.post {
                when (result) {
                    is String -> onDone(result)
                    is Exception -> UiUtils.showError(activity, R.string.authenticate_error)
                    else -> {}
                }
            }
        }.start()
    }

    companion object {
        const val AUTH = "https://idmsa.apple.com/appleauth/auth"
        const val ACCOUNT_LOGIN = "https://setup.icloud.com/setup/ws/1/accountLogin"
    }
}
