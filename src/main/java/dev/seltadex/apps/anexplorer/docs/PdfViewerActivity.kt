/*
 * Shows the PDF it is started with: its pages in a PdfRendererView and the page count as the
 * subtitle. A password-protected document asks for the password, and asks again while the
 * password is wrong; any other failure shows the open error.
 */
package dev.seltadex.apps.anexplorer.docs

import android.app.Dialog
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.InputType
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import dev.seltadex.apps.anexplorer.docs.pdf.PdfRendererView
import dev.seltadex.apps.anexplorer.free.R
import unnamed.DocumentRenderer
import unnamed.PdfPageRenderer
import unnamed.PdfRenderSource
import unnamed.RenderOptions
import unnamed.RendererSettings

class PdfViewerActivity : AppCompatActivity() {
    lateinit var pdfView: PdfRendererView
    var toolbar: Toolbar? = null
    var renderer: PdfPageRenderer? = null
    var passwordDialog: Dialog? = null
    var totalPageCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app's theme has no action bar, so the viewer brings its own toolbar for the
        // page-count subtitle.
        val bar = Toolbar(this)
        toolbar = bar
        pdfView = PdfRendererView(this)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(bar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        layout.addView(pdfView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(layout)
        setSupportActionBar(bar)
        open(null)
    }

    fun open(password: String?) {
        val uri = intent.data ?: return finish()
        var descriptor: ParcelFileDescriptor? = null
        try {
            descriptor = contentResolver.openFileDescriptor(uri, "r") ?: throw java.io.FileNotFoundException(uri.toString())
            val document = DocumentRenderer(descriptor, password)
            val core = PdfPageRenderer(descriptor, PdfRenderSource(document, RenderOptions()), RendererSettings(document))
            renderer = core
            pdfView.initWithRenderer(core)
            totalPageCount = pdfView.totalPageCount
            supportActionBar?.subtitle = resources.getQuantityString(R.plurals.pdf_page_count, totalPageCount, totalPageCount)
        } catch (e: SecurityException) {
            descriptor?.close()
            showPasswordDialog(password != null)
        } catch (e: Exception) {
            descriptor?.close()
            showError(R.string.error_failed_to_open, e.message)
        }
    }

    fun showPasswordDialog(wrong: Boolean) {
        if (isFinishing || isDestroyed || passwordDialog?.isShowing == true) return
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (wrong) input.error = getString(R.string.pdf_wrong_password)
        passwordDialog = AlertDialog.Builder(this)
            .setTitle(R.string.pdf_password)
            .setView(input)
            // The dialog is closed before the document is opened again: it still shows while its
            // button's listener runs, and a showing dialog keeps a wrong password from asking again.
            .setPositiveButton(R.string.menu_open) { dialog, _ -> dialog.dismiss(); open(input.text.toString()) }
            .setNegativeButton(R.string.cancel) { _, _ -> finish() }
            .show()
    }

    fun showError(messageRes: Int, detail: String?) {
        val message = getString(messageRes) + if (detail.isNullOrEmpty()) "" else ": $detail"
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        renderer?.let {
            it.open = false
            (it.settings.renderer).close()
            it.fileDescriptor.close()
        }
        super.onDestroy()
    }
}
