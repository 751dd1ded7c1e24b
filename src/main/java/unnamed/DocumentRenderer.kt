/*
 * The PDF document behind PdfPageRenderer: Android's PdfRenderer over the opened file. PdfRenderer
 * allows one open page at a time, so every call holds the renderer's monitor.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.Size

class DocumentRenderer(fileDescriptor: ParcelFileDescriptor, password: String? = null) {
    /** A password-protected document throws SecurityException here without the right password. */
    private val renderer = if (password != null && Build.VERSION.SDK_INT >= 35) {
        PdfRenderer(fileDescriptor, LoadParams.Builder().setPassword(password).build())
    } else {
        PdfRenderer(fileDescriptor)
    }

    fun getPageCount(): Int = synchronized(renderer) { renderer.pageCount }

    fun getPageSize(index: Int): Size? = synchronized(renderer) {
        try {
            renderer.openPage(index).use { Size(it.width, it.height) }
        } catch (e: Exception) {
            null
        }
    }

    fun close() = synchronized(renderer) { renderer.close() }

    /** Draws the page scaled into [bitmap]; false when the page can't be opened or drawn. */
    fun renderPage(index: Int, bitmap: Bitmap): Boolean = synchronized(renderer) {
        try {
            renderer.openPage(index).use { it.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
