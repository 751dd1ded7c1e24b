/*
 * Makes the account of a cloud type that the connections screen adds (or signs in again), and
 * tells whether that type's last sign-in was accepted.
 */
package unnamed

import dev.seltadex.apps.anexplorer.DocumentsActivity
import dev.seltadex.apps.anexplorer.cloud.CloudSignIn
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
            val title = titles[name] ?: return
            val token = CloudSignIn.signIn(activity, name) ?: return
            val info = ConnectionRepository.getConnection(activity, id)
                ?: ConnectionInfo(0, title, name, name, 0, null, null, null, null, 0)
            info.password = token
            if (ConnectionRepository.save(activity, info)) {
                accepted.add(name)
                StorageRoot.notifyRootsChanged(activity, "dev.seltadex.apps.anexplorer.free.cloudstorage.documents")
            }
        }
    }
}
