/*
 * Makes the account of a cloud type that the connections screen adds (or signs in again), and
 * tells whether that type's last sign-in was accepted.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsActivity
import dev.seltadex.apps.anexplorer.cloud.CloudSignIn
import dev.seltadex.apps.anexplorer.free.R
import dev.seltadex.apps.anexplorer.provider.CloudDocumentsProvider
import java.util.concurrent.ConcurrentHashMap

object CloudAccountFactory {
    /** The cloud types offered by the connections screen, by key, with their titles. */
    val titles = mapOf(
        "cloud_gdrive" to "Google Drive",
        "cloud_dropbox" to "Dropbox",
        "cloud_onedrive" to "OneDrive",
        "cloud_box" to "Box",
        "cloud_icloud" to "iCloud",
        "cloud_yandexdisk" to "Yandex Disk",
        "cloud_pcloud" to "pCloud",
        "cloud_mega" to "Mega",
    )

    /** The types whose last sign-in handed back a token and was saved. */
    private val accepted = ConcurrentHashMap.newKeySet<String>()

    /** The account of type name; id is its saved connection (0 for a new one). */
    fun create(id: Int, activity: DocumentsActivity, name: String) = CloudAccount(id, activity, name)

    fun isAccepted(name: String) = accepted.contains(name)

    /**
     * One cloud account being signed in: start runs the sign-in and saves the account, with the
     * token it got, as a connection of its type.
     */
    class CloudAccount(val id: Int, val activity: DocumentsActivity, val name: String) {
        fun start() {
            accepted.remove(name)
            if (titles[name] == null) return
            if (name == "cloud_icloud") {
                signInICloud()
                return
            }
            val token = CloudSignIn.signIn(activity, name) ?: return
            save(token)
        }

        /**
         * iCloud signs in with the account's Apple ID and password (SRP); a two-factor account
         * then asks for its code, and the account is saved once the code is accepted.
         */
        private fun signInICloud() {
            val credentials = CloudSignIn.credentials(activity, name) ?: return
            val client = ICloudClient(CloudDocumentsProvider.newHttpClient(activity), ICloudSessionStore())
            try {
                if (client.signIn(credentials[0], credentials[1])) {
                    client.savedToken?.let { save(it, credentials[0]) }
                } else {
                    activity.runOnUiThread {
                        client.showChallengeDialog(activity) { token -> Thread { save(token, credentials[0]) }.start() }
                    }
                }
            } catch (e: Exception) {
                activity.runOnUiThread { UiUtils.showError(activity, R.string.authenticate_error) }
            }
        }

        private fun save(token: String, username: String? = null) {
            val info = ConnectionRepository.getConnection(activity, id)
                ?: ConnectionInfo(0, titles[name], name, name, 0, null, null, null, null, 0)
            info.password = token
            if (username != null) {
                info.username = username
            }
            if (ConnectionRepository.save(activity, info)) {
                accepted.add(name)
                StorageRoot.notifyRootsChanged(activity, "dev.seltadex.apps.anexplorer.free.cloudstorage.documents")
            }
        }
    }
}
