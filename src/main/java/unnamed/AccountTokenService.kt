/*
 * The cloud clients' sign-in state: the token lives on the saved account, in its password column,
 * as CloudAccountFactory stores it; the account's user name is its id.
 */
package unnamed

import android.content.Intent

interface AccountTokenService : CloudService {
    val account: ConnectionInfo

    override suspend fun handleIntent(intent: Intent): Result<Unit> {
        val token = intent.getStringExtra("access_token") ?: return Result.failure(IllegalStateException("No token in the sign-in answer"))
        account.password = token
        return Result.success(Unit)
    }

    override fun getAccountId(): String = account.username

    override fun getAccessToken(): String = account.password

    override fun signOut() {
        account.password = ""
    }

    override fun authenticate(token: String?) {
        if (token != null) account.password = token
    }
}
