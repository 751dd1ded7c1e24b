/*
 * The PDF pages, one under the other in a list; each page is drawn at the view's width by the
 * PdfPageRenderer (pdfRendererCore) when it scrolls into view, and the pages near it are drawn
 * ahead.
 */
package dev.seltadex.apps.anexplorer.docs.pdf

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BitmapPool
import unnamed.PdfPageRenderer

class PdfRendererView(context: Context) : RecyclerView(context) {
    /**
     * This must be set through initWithRenderer before totalPageCount or the adapter is used.
     */
    lateinit var pdfRendererCore: PdfPageRenderer

    /**
     * The count is read from the renderer on each access, and the adapter's item count uses it.
     */
    val totalPageCount: Int
        get() = pdfRendererCore.pageCountSafe

    fun initWithRenderer(renderer: PdfPageRenderer) {
        pdfRendererCore = renderer
        layoutManager = LinearLayoutManager(context)
        // The adapter is attached only here, so the list stays empty until a renderer is given.
        adapter = PageAdapter()
    }

    private inner class PageHolder(val image: ImageView) : ViewHolder(image)

    private inner class PageAdapter : Adapter<PageHolder>() {
        override fun getItemCount(): Int = totalPageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val image = ImageView(parent.context)
            image.adjustViewBounds = true
            image.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            return PageHolder(image)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // Clearing the image first keeps a recycled holder from showing its previous page
            // while the new one is drawn.
            holder.image.setImageBitmap(null)
            // Before the first layout the view's width is 0, so the screen width is used instead.
            val width = if (this@PdfRendererView.width > 0) this@PdfRendererView.width else resources.displayMetrics.widthPixels
            val core = pdfRendererCore
            core.scope.launch {
                val size = core.renderPage(position) {} ?: return@launch
                // The height keeps the page's aspect ratio. For example, a width of 1080 and a
                // 600×800 page give 1080*800/600 = 1440. maxOf keeps very wide pages from getting
                // zero height.
                val bitmap: Bitmap = BitmapPool.getBitmap(width, maxOf(1, width * size.height / size.width))
                if (core.renderSource.renderPage(position, bitmap)) {
                    withContext(Dispatchers.Main) {
                        // The holder may have been rebound to another page while this one was
                        // drawing, so the bitmap is set only if the position still matches.
                        if (holder.bindingAdapterPosition == position) holder.image.setImageBitmap(bitmap)
                    }
                }
            }
            core.scheduleRender(position, width, height, 0)
        }
    }
}
