/*
 * Runs one of two tasks, chosen by the constructor used: the TextViewerActivity form selects text
 * saving, and the Boolean-first form selects ADB discovery. Both modes share the text, finishAfter
 * and context fields, which the discovery constructor fills with its own arguments.
 */
package unnamed

import android.content.Context
import android.util.Log
import dev.seltadex.apps.anexplorer.docs.TextViewerActivity
import dev.seltadex.apps.anexplorer.free.R
import dev.seltadex.apps.anexplorer.misc.AnalyticsManager
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One-shot task with two unrelated modes:
 *
 * - **ADB discovery** ([Mode.DISCOVER_ADB]): returns the cached result if there is one,
 *   otherwise runs WiFi ADB discovery with a 5s timeout and caches the outcome.
 * - **Text save** ([Mode.SAVE_TEXT]): writes the new contents for the activity's document
 *   and either finishes the activity or records the saved text and refreshes the
 *   options menu.
 */
internal class DeferredAdbOrSaveTask private constructor(
    private val mode: Mode,
    private val text: String,
    private val finishAfter: Boolean,
    private val context: Context,
) {
    private enum class Mode { SAVE_TEXT, DISCOVER_ADB }

    constructor(activity: TextViewerActivity, newContent: String, finishAfter: Boolean) :
        this(Mode.SAVE_TEXT, newContent, finishAfter, activity)

    /**
     * cached lands in finishAfter and forceRediscover in text, and runDiscoverAdb passes both on
     * to WifiAdbDiscovery in that order.
     */
    constructor(cached: Boolean, forceRediscover: String, appContext: Context) :
        this(Mode.DISCOVER_ADB, forceRediscover, cached, appContext)

    suspend fun run(): Any? = when (mode) {
        Mode.DISCOVER_ADB -> runDiscoverAdb()
        Mode.SAVE_TEXT -> runSaveText()
    }

    private suspend fun runDiscoverAdb(): WifiAdbResult? {
        try {
            // A non-null cached result is returned at once, without starting discovery.
            BitmapWriter.cachedResult?.let {
                return it
            }
            // The service type handed to discovery depends on whether the ROM supports TLS.
            val mode = if (RomUtils.isTlsSupported()) "adb-tls-connect" else "adb"
            val result = withTimeoutOrNull(5000L) {
                WifiAdbDiscovery(finishAfter, text, context, mode).discover()
            }
            // The raw result is cached even when the timeout produced null, so a later call runs
            // discovery again rather than reusing the timeout error.
            BitmapWriter.cachedResult = result
            return result ?: "WiFi ADB discovery timed out".let {
                WifiAdbResult(
                    null,
                    it,
                    false,
                    0,
                    6
                )
            }
        } catch (e: Exception) {
            Log.e("AdbPairingHelper", "Failed to discover WiFi ADB", e)
            // An exception produces the same result shape as a timeout, but carries the exception
            // message instead.
            return WifiAdbResult(null, e.message, false, 0, 6)
        }
    }

    private suspend fun runSaveText() {
        // Only the TextViewerActivity constructor selects this mode, so the cast holds.
        val activity = context as TextViewerActivity
        try {
            val store = activity.storeHolder.value
            val uri = activity.documentUri!!
            store.writeText(uri, text)
            // When finishing, savedText is cleared; otherwise the saved text becomes the new
            // baseline and the modified flag resets.
            if (finishAfter) {
                activity.savedText = null
                activity.finish()
            } else {
                activity.savedText = text
                activity.isModified = false
                activity.supportInvalidateOptionsMenu()
            }
            AnalyticsManager.logEventNoParams("text_save")
        } catch (e: Exception) {
            activity.showError(R.string.error_unable_to_save, e.localizedMessage)
            FileUtils.reportException(e, false)
        } finally {
            // Progress is hidden in finally, so it clears on success and on failure alike.
            activity.showProgress(false)
        }
    }
}
