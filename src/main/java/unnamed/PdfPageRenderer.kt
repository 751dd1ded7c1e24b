/*
 * Maps PDF pages to sizes and pooled bitmaps for the pages around the current one, and hands
 * results to callbacks. scheduleRender cancels any earlier preload and launches preloadNearbyPages
 * on an IO scope. That preload learns each page size through renderPage, which also fills
 * pageSizes, then sizes a bitmap and passes it through deliverBitmap. The shared maps are keyed by
 * page index, and their removals go through the lock. Once open is false, pageCountSafe reports
 * zero, so every index is treated as out of range.
 */
package unnamed

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Size
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders PDF pages into bitmaps, preloads the pages around the current one
 * and dispatches the pending render callbacks.
 */
class PdfPageRenderer(
    val fileDescriptor: ParcelFileDescriptor,
    val renderSource: PdfRenderSource,
    val settings: RendererSettings
) {
    companion object {
        private const val TAG = "PdfRendererCore_Metrics"
    }

    var renderJobHandle: Job? = null
    var open = true

    /**
     * SupervisorJob keeps one failed child, such as a preload, from cancelling the whole scope and
     * the later launches.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val renderLock = RenderLock()

    /**
     * The count is read once, at construction; a renderer that is not a DocumentRenderer throws
     * ClassCastException here.
     */
    val pageCount = AtomicInteger((settings.renderer as DocumentRenderer).getPageCount())
    val lock = Any()

    val renderJobs = ConcurrentHashMap<Int, Job>()
    val pendingCallbacks = ConcurrentHashMap<Int, CopyOnWriteArrayList<(Boolean, Int, Bitmap?) -> Unit>>()
    val pageSizes = LinkedHashMap<Int, Size>()

    /**
     * The job is removed only if it is still the one stored, so a finished job cannot remove a
     * newer job for the same page.
     */
    fun removeRenderJob(pageIndex: Int, job: Job) {
        synchronized(lock) {
            if (renderJobs[pageIndex] == job) {
                renderJobs.remove(pageIndex)
            }
        }
    }

    suspend fun dispatchCallbacks(index: Int, success: Boolean, bitmap: Bitmap?) {
        // Taking the list out under the lock means each queued list of callbacks runs at most
        // once; with no list there is nothing to run.
        val callbacks = synchronized(lock) {
            pendingCallbacks.remove(index)
        } ?: return

        // NonCancellable lets the callbacks still run on the main thread even if the calling
        // coroutine was cancelled.
        withContext(NonCancellable + Dispatchers.Main) {
            for (cb in callbacks) cb(success, index, bitmap)
        }
    }

    fun addCallback(index: Int, callback: (Boolean, Int, Bitmap?) -> Unit) {
        synchronized(lock) {
            var list = pendingCallbacks[index]
            if (list == null) {
                list = CopyOnWriteArrayList()
                pendingCallbacks[index] = list
            }
            list.add(callback)
        }
    }

    val pageCountSafe
        get() = if (open) pageCount.get() else 0

    /**
     * A known size is returned at once on the caller's thread; otherwise the callback runs later
     * on an IO thread, and only if the source finds a size.
     */
    fun requestPageSize(pageIndex: Int, callback: (Size) -> Unit) {
        synchronized(lock) { pageSizes[pageIndex] }?.let {
            callback.invoke(it)
            return
        }

        scope.launch {
            renderPage(pageIndex, callback)
        }
    }

    /**
     * Renders the pages near [currentPageIndex] that are not cached yet, nearest first.
     * A negative [direction] looks at the two pages before, a direction of 1 at the two after,
     * anything else at two pages on both sides.
     */
    suspend fun preloadNearbyPages(currentPageIndex: Int, width: Int, height: Int, direction: Int) {
        val preloadRange = when (direction) {
            -1 -> (currentPageIndex - 2) until currentPageIndex
            1 -> (currentPageIndex + 1)..(currentPageIndex + 2)
            else -> (currentPageIndex - 2)..(currentPageIndex + 2)
        }

        // Keeps indexes inside the document, drops pages the source has already cached, and orders
        // the rest by distance, so for current page 5 with direction 0 the order is 4, 6, 3, 7.
        val pages = preloadRange
            .filter { it >= 0 && it < pageCountSafe }
            .filter { page -> !withContext(Dispatchers.IO) { renderSource.isPageCached(page) } }
            .sortedBy { abs(it - currentPageIndex) }

        for (pageIndex in pages) {
            val job = renderJobs[pageIndex]
            // A page that already has an active render job is left to that job.
            if (job != null && job.isActive) continue

            // Without a known page size, the requested width and height are used, so the height
            // works out to the requested height.
            val size = renderPage(pageIndex) {} ?: Size(width, height)
            // The height keeps the page's aspect ratio at the given width, for example width 1080
            // and a 600x800 page give 1080 / 0.75 = 1440.
            val bitmapHeight = (width / (size.width.toFloat() / size.height)).toInt()
            val bitmap = BitmapPool.getBitmap(width, max(1, bitmapHeight))
            // The page is drawn into the pooled bitmap and kept by the source; the callback
            // recycles the bitmap only when drawing failed.
            val rendered = withContext(Dispatchers.IO) { renderSource.renderPage(pageIndex, bitmap) }
            deliverBitmap(pageIndex, bitmap, rendered) { success, _, _ ->
                if (!success) bitmap.recycle()
            }
        }
    }

    fun deliverBitmap(
        index: Int,
        resized: Bitmap,
        success: Boolean,
        callback: (Boolean, Int, Bitmap?) -> Unit
    ) {
        // An out-of-range index, including any index after close, gets false and a null bitmap at
        // once on the caller's thread.
        if (index !in 0 until pageCountSafe) {
            Log.w(TAG, "⚠️ Skipped invalid render for page $index")
            callback(false, index, null)
        } else {
            // Valid deliveries run on the IO scope, not the main thread, and any exception from
            // the callback is logged and dropped.
            scope.launch {
                try {
                    callback(success, index, resized)
                } catch (e: Exception) {
                    logException(e, false)
                }
            }
        }
    }

    fun scheduleRender(currentPageIndex: Int, width: Int, height: Int, direction: Int) {
        if (!(renderSource.options as RenderOptions).preloadEnabled) {
            return
        }
        // Only the most recent request preloads, so a fast scroll does not stack up preload work.
        renderJobHandle?.cancel()
        renderJobHandle = scope.launch {
            preloadNearbyPages(currentPageIndex, width, height, direction)
        }
    }

    suspend fun renderPage(pageIndex: Int, onSize: (Size) -> Unit): Size? =
        withContext(Dispatchers.IO) {
            val size = renderSource.getPageSize(pageIndex)
            if (size != null) {
                synchronized(lock) {
                    pageSizes[pageIndex] = size
                }
                onSize(size)
            }
            size
        }
}
