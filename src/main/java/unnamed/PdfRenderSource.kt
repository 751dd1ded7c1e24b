/*
 * Page source of the PDF viewer: page sizes from the document, and the pages already rendered,
 * kept by index.
 */
package unnamed

import android.graphics.Bitmap
import android.util.Size
import java.util.concurrent.ConcurrentHashMap

class PdfRenderSource(val renderer: DocumentRenderer, val options: RenderOptions) {
    private val cache = ConcurrentHashMap<Int, Bitmap>()

    fun isPageCached(index: Int): Boolean = cache.containsKey(index)

    fun getPageSize(index: Int): Size? = renderer.getPageSize(index)

    /** Renders the page into [bitmap] and keeps it; false when the page could not be drawn. */
    fun renderPage(index: Int, bitmap: Bitmap): Boolean {
        if (!renderer.renderPage(index, bitmap)) return false
        cache[index] = bitmap
        return true
    }
}
