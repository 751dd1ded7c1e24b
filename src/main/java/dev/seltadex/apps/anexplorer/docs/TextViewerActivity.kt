/*
 * Shows a text document and lets it be edited: the text is read from the uri it is started with,
 * and "Save" writes the edit back through DeferredAdbOrSaveTask. A document that can't be written
 * shows the save error.
 */
package dev.seltadex.apps.anexplorer.docs

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.mjdev.libaums.fs.UsbFileOutputStream
import dev.seltadex.apps.anexplorer.free.R
import dev.seltadex.apps.anexplorer.provider.UsbStorageProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DeferredAdbOrSaveTask

/**
 * The activity is its own TextWatcher; isModified and savedText together decide whether the Save
 * item is enabled.
 */
class TextViewerActivity : AppCompatActivity(), TextWatcher {

    /**
     * The store is created on first use, which is the read inside the IO block of onCreate, so its
     * construction also runs off the main thread.
     */
    val storeHolder: Lazy<TextStore> = lazy { TextStore(contentResolver) }
    var documentUri: Uri? = null
    /**
     * This is the text as loaded. Every edit is compared against it, so reverting an edit by hand
     * makes the document count as unmodified again.
     */
    var savedText: String? = null
    var isModified = false
    lateinit var noteView: EditText
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        progress = ProgressBar(this)
        noteView = EditText(this)
        layout.addView(progress)
        layout.addView(noteView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(layout)
        documentUri = intent.data
        // Without a data uri there is nothing to load; the activity finishes and onCreate returns
        // early.
        val uri = documentUri ?: return finish()
        showProgress(true)
        lifecycleScope.launch {
            try {
                // The read runs on the IO dispatcher. The result comes back to lifecycleScope's
                // main dispatcher, where the EditText is filled.
                val text = withContext(Dispatchers.IO) { storeHolder.value.readText(uri) }
                savedText = text
                noteView.setText(text)
                // The watcher is attached only after setText. If it were attached first, loading
                // the text would fire afterTextChanged as if the user had edited it.
                noteView.addTextChangedListener(this@TextViewerActivity)
            } catch (e: Exception) {
                // On a failed read the editor stays empty and no watcher is attached, so
                // isModified never turns true and Save stays disabled.
                showError(R.string.error_loading_file, e.localizedMessage)
            } finally {
                // The finally block hides the progress after success, after failure, and when the
                // coroutine is cancelled.
                showProgress(false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is rebuilt on each supportInvalidateOptionsMenu call, so the item's enabled
        // state follows isModified.
        menu.add(Menu.NONE, R.id.menu_save, Menu.NONE, R.string.menu_save).isEnabled = isModified
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Passing false keeps the screen open after the save.
            save(false)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun save(finishAfter: Boolean) {
        showProgress(true)
        // The text is captured on the main thread before the coroutine starts, so edits made later
        // are not part of this save.
        val text = noteView.text.toString()
        lifecycleScope.launch { DeferredAdbOrSaveTask(this@TextViewerActivity, text, finishAfter).run() }
    }

    fun showError(messageRes: Int, detail: String?) {
        val message = getString(messageRes) + if (detail.isNullOrEmpty()) "" else ": $detail"
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // An example: loaded "abc", typed "abcd", then deleted the "d". That makes modified true
        // and then false again, and Save turns back off.
        val modified = s.toString() != savedText
        // The menu is invalidated only when the modified state flips, not on every keystroke.
        if (modified != isModified) {
            isModified = modified
            supportInvalidateOptionsMenu()
        }
    }

    /** Reads and writes a document's text through the content resolver. */
    class TextStore(private val resolver: ContentResolver) {
        /**
         * A null stream from the resolver becomes a FileNotFoundException. reader() decodes as
         * UTF-8, matching toByteArray in writeText.
         */
        fun readText(uri: Uri): String =
            resolver.openInputStream(uri)?.use { it.reader().readText() } ?: throw java.io.FileNotFoundException(uri.toString())

        fun writeText(uri: Uri, text: String) {
            // USB storage documents are written through the provider's node in this process.
            if (uri.authority == UsbStorageProvider.AUTHORITY) {
                // The unstable client is closed in the finally block below, even when the node
                // lookup or the write throws.
                val client = resolver.acquireUnstableContentProviderClient(UsbStorageProvider.AUTHORITY)
                    ?: throw java.io.FileNotFoundException(uri.toString())
                try {
                    // The document id from the uri selects the file node. A missing node is
                    // reported as FileNotFoundException.
                    val node = (client.localContentProvider as UsbStorageProvider).getNode(DocumentsContract.getDocumentId(uri))
                        ?: throw java.io.FileNotFoundException(uri.toString())
                    // Written from the start, then cut to the new length (libaums 0.6.0 loses a
                    // write that follows setLength(0) on an empty file).
                    val bytes = text.toByteArray()
                    UsbFileOutputStream(node).use {
                        it.write(bytes)
                        // Cutting the length after the write drops leftover bytes from a longer
                        // old file. For example, a 10-byte file saved as 4 bytes has bytes 0–3
                        // rewritten and its length set to 4.
                        node.setLength(bytes.size.toLong())
                    }
                } finally {
                    client.close()
                }
                return
            }
            // Mode "wt" truncates before writing, so shorter text leaves no old bytes behind.
            val out = resolver.openOutputStream(uri, "wt") ?: throw java.io.FileNotFoundException(uri.toString())
            out.use { it.write(text.toByteArray()) }
        }
    }
}
