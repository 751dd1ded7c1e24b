/*
 * Opens a shortcut's target in the documents activity. It first resolves a root and document pair,
 * then, if the activity is still alive, opens that document or only its root. If the pair itself
 * is null, it opens the default root and shows a failure message. If both parts are null, it shows
 * the missing-shortcut dialog. runCatchingTask completes a deferred with a block's value or its
 * exception.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import dev.seltadex.apps.anexplorer.DocumentsActivity
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.free.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShortcutOpenTask(
    private val activity: DocumentsActivity,
    private val uri: Uri,
    private val uri1: Uri?
) {
    suspend fun run() {
        // Resolves the shortcut's root and document on the background dispatcher.
        val result = withContext(Dispatchers.IO) { resolvePair(activity, uri, uri1) }

        // Skips all UI work if the activity finished while the pair was being resolved.
        if (UiUtils.isActivityAlive(activity)) {
            val defaultRoot = DocumentsApplication.rootsProvider().defaultRoot()
            if (result == null) {
                activity.openRoot(defaultRoot)
                UiUtils.showMessage(activity, R.string.shortcut_open_failure)
            } else {
                val (r, d) = result
                if (d != null) {
                    r?.let { root ->
                        if (TextUtils.isEmpty(root.path) ||
                            "dev.seltadex.apps.anexplorer.free.externalstorage.documents" == d.authority
                        ) {
                            // An empty root path, or a document from the external storage
                            // authority, makes the root take the document's path.
                            root.path = d.path
                        }
                    }
                    activity.parentRoot = defaultRoot
                    val state = activity.state
                    state?.let { st ->
                        st.stack.root = r
                    }
                    state?.let { st ->
                        st.stack.clear()
                    }
                    // The document is pushed before mode 2 is shown, so the fragment opens on it.
                    activity.pushDocument(d)
                    activity.showFragmentForMode(2)
                } else if (r != null) {
                    activity.parentRoot = defaultRoot
                    activity.openRoot(r)
                } else {
                    ShortcutMissingDialog.show(activity.supportFragmentManager)
                }
            }
        }
    }
}

/**
 * The shortcut's root (from the root Uri) and folder (from the document Uri, when there is one);
 * null when the provider can't be read.
 */
private fun resolvePair(activity: DocumentsActivity, rootUri: Uri?, docUri: Uri?): Pair<RootInfo?, DocumentInfo?>? =
    try {
        val root = rootUri?.let { RootInfo.fromUri(activity.contentResolver, it) }
        val doc = docUri?.let { DocumentInfo.fromUri(activity.contentResolver, it) }
        Pair(root, doc)
    } catch (e: Exception) {
        null
    }

/**
 * On success the block's value goes to M, and on failure the exception goes to Z; nothing is
 * rethrown.
 */
suspend fun CoroutineScope.runCatchingTask(
    deferred: CompletableDeferred<Any?>,
    block: suspend CoroutineScope.() -> Any?
) {
    val result = runCatching { block() }
    result.onSuccess { state ->
        deferred.complete(state)
    }.onFailure { ex ->
        deferred.completeExceptionally(ex)
    }
}
