/*
 * Moves or renames an iCloud item, and loads two kinds of native ad content inside traced blocks.
 * moveItem normalizes both paths, resolves the source and destination parent through
 * ICloudStorage, and sends a rename request only when the zone and parent match; other cases fail.
 * The two loaders create a web view from factory, load HTML or a video page into it under a nested
 * trace, and return null when a step yields pu0. Any throwable goes through rethrowTraced, which
 * records it on the active trace and rethrows a mapped error.
 */
package unnamed

import ads_mobile_sdk.ao
import ads_mobile_sdk.d62
import ads_mobile_sdk.du0
import ads_mobile_sdk.dv0
import ads_mobile_sdk.eg2
import ads_mobile_sdk.ex0
import ads_mobile_sdk.fs3
import ads_mobile_sdk.iu0
import ads_mobile_sdk.iy0
import ads_mobile_sdk.ji3
import ads_mobile_sdk.lw0
import ads_mobile_sdk.pu0
import ads_mobile_sdk.th3
import ads_mobile_sdk.tx0
import ads_mobile_sdk.ty1
import ads_mobile_sdk.wv0
import ads_mobile_sdk.xu0
import ads_mobile_sdk.xy1
import ads_mobile_sdk.zi3
import android.util.TypedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CancellationException

suspend fun moveItem(pathArg: String, destArg: String, storage: ICloudStorage): DriveItem? {
    val path = ICloudItemParser.normalizePath(pathArg)
    val destPath = ICloudItemParser.normalizePath(destArg)
    // Takes the text before the last slash, or root when that is empty: "/a/b.txt" gives "/a", and
    // "/b.txt" gives "" and so "/".
    val sourceParentPath = path.substringBeforeLast('/', "").ifEmpty { "/" }
    val destParentPath = destPath.substringBeforeLast('/', "").ifEmpty { "/" }
    // Root cannot be moved or overwritten, so either path being "/" is reported and yields null
    // before any storage call.
    if (path == "/" || destPath == "/") {
        Failures.report(null)
        return null
    }
    val destName = destPath.substringAfterLast('/')
    ICloudItemParser.validateExtension(destName)
    val source = storage.resolveItem(path)
    val destParent = storage.resolveItem(destParentPath)
    if (destParent.isFolder) {
        // An item without a zone is treated as being in the default zone, so two zone-less items
        // count as the same zone.
        val sourceZone = source.zone ?: "com.apple.CloudDocs"
        val destZone = destParent.zone ?: "com.apple.CloudDocs"
        if (sourceZone != destZone) {
            throw IllegalArgumentException("iCloud cross-zone move is unsupported")
        }
        // Together with the zone check, this limits the operation to a rename within one folder;
        // other moves throw rather than return null.
        if (!FileUtils.sameParent(sourceParentPath, destParentPath)) {
            throw IllegalArgumentException("iCloud cross-parent move is not supported")
        }
        // When parentId already equals destName, no request is sent and source is checked as it
        // is.
        val renamed = if (source.parentId == destName) {
            source
        } else {
            val payload = JSONObject()
                .put("items", JSONArray().put(
                    JSONObject()
                        .put("drivewsid", source.id)
                        .put("etag", source.etag)
                        .put("name", destName)
                )).toString()
            ICloudItemParser.parseItem(storage.requestChecked("/renameItems", payload, false))
        }
        // A result whose id differs from the source, or whose parentId is not destName, is
        // reported and yields null without evicting anything.
        if (renamed.id != source.id || renamed.parentId != destName) {
            Failures.report(null)
            return null
        }
        // Runs only after a rename passes the check, and covers both parent paths and both item
        // paths.
        storage.evictItems(arrayOf(sourceParentPath, destParentPath, path, destPath))
        return ICloudItemParser.buildFileNode(renamed, destParentPath, storage.accountId)
    }
    Log2.w("iCloud destination is not a folder")
    return null
}

@Suppress("UNCHECKED_CAST")
suspend fun loadNativeAdMedia(factory: xy1, adConfig: eg2, json: AdAssetJson): tx0? {
    val mediaTrace = ji3.a(wv0.CUI_NAME_NATIVE_AD_MEDIA_LOAD, TraceDefaults, true)
    return mediaTrace.use {
        try {
            val baseUrl = d62.a(json, "base_url", "")
            val html = d62.a(json, "html", "")
            val width = d62.a(json, "width", 0)
            val height = d62.a(json, "height", 0)
            // Both sizes must be positive to get the sized layout. For example, 320 by 50 dp at a
            // density of 2 gives 640 by 100 px, truncated by toInt.
            val layout = if (width > 0 && height > 0) {
                val widthMetrics = factory.a.resources.displayMetrics
                val widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), widthMetrics).toInt()
                val heightMetrics = factory.a.resources.displayMetrics
                val heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), heightMetrics).toInt()
                fs3(2, widthPx, heightPx)
            } else {
                fs3(1)
            }
            // A pu0 result is passed to zi3.a and ends the traced block with null, and an xu0
            // result supplies the web view.
            val webView = when (val created = factory.a(layout, adConfig)) {
                is pu0 -> {
                    zi3.a(created, false)
                    return@use null
                }
                is xu0 -> created.b as tx0
            }
            // Errors are recorded on this inner trace first, then rethrown into the outer catch,
            // which records them again on mediaTrace.
            val loadTrace = ji3.a(wv0.CUI_NAME_CREATIVE_WEBVIEW_LOAD, TraceDefaults, true)
            val loadResult = loadTrace.use {
                try {
                    val result = webView.a(html, baseUrl)
                    if (result is pu0) {
                        zi3.a(result, false)
                    }
                    result
                } catch (e: Throwable) {
                    rethrowTraced(loadTrace, e)
                }
            }
            // The ex0 block is launched on factory.b without waiting for it, and null is returned
            // at once.
            if (loadResult is pu0) {
                factory.b.launch(
                    CoroutineContexts.launchContext,
                    block = ex0(webView, null, 4.toByte()) as suspend CoroutineScope.() -> Unit
                )
                zi3.a(loadResult, false)
                return@use null
            }
            factory.a(webView) as tx0
        } catch (e: Throwable) {
            rethrowTraced(mediaTrace, e)
        }
    }
}

@Suppress("UNCHECKED_CAST")
suspend fun loadNativeAdVideo(factory: xy1, adConfig: eg2, json: AdAssetJson): tx0? {
    val videoTrace = ji3.a(wv0.CUI_NAME_NATIVE_AD_VIDEO_LOAD, TraceDefaults, true)
    return videoTrace.use {
        try {
            val flags = factory.e
            // The flag defaults to true, so fs3(5) is used unless the flag is turned off.
            val layout = if ((flags.a("gads:native_video_rect:enabled", true, ao.`a$13`) as Boolean)) {
                fs3(5)
            } else {
                fs3(1)
            }
            val webView = when (val created = factory.a(layout, adConfig)) {
                is pu0 -> {
                    zi3.a(created, false)
                    return@use null
                }
                is xu0 -> created.b as tx0
            }
            val state = webView.b()
            // The ty1 value is stored before the page loads, so it is already set by the time
            // webView.b runs.
            state.s.setValue(state, iy0.w[5], ty1(webView, json))
            val loadTrace = ji3.a(wv0.CUI_NAME_CREATIVE_WEBVIEW_LOAD, TraceDefaults, true)
            val loadResult = loadTrace.use {
                try {
                    val urlFlags = factory.e
                    val videoUrl = urlFlags.a(
                        "gads:native:video_url_with_protocol",
                        "https://imasdk.googleapis.com/admob/sdkloader/native_video.html",
                        ao.`a$6`
                    ) as String
                    val result = webView.b(videoUrl)
                    if (result is pu0) {
                        zi3.a(result, false)
                    }
                    result
                } catch (e: Throwable) {
                    rethrowTraced(loadTrace, e)
                }
            }
            if (loadResult is pu0) {
                // Unlike the media path, the ex0 block is wrapped in BlockRunner before it is
                // launched.
                val failureBlock = ex0(webView, null, 7.toByte())
                factory.b.launch(
                    CoroutineContexts.launchContext,
                    block = BlockRunner(failureBlock, null, 2.toByte()) as suspend CoroutineScope.() -> Unit
                )
                zi3.a(loadResult, false)
                return@use null
            }
            factory.a(webView) as tx0
        } catch (e: Throwable) {
            rethrowTraced(videoTrace, e)
        }
    }
}

// Records the failure on the trace and rethrows it as an SDK error.
private fun rethrowTraced(trace: th3, e: Throwable): Nothing {
    // Runs for every throwable, including PropagatedException, which is then rethrown unchanged.
    trace.b(e)
    if (e is PropagatedException) {
        throw e
    }
    // Silent and cancellation failures skip trace.a. Any other throwable, such as an IOException,
    // reaches trace.a and is then wrapped in iu0 unless it is a dv0.
    if (e !is SilentException && e !is CancellationException) {
        trace.a(e)
    }
    if (e is SilentException) {
        throw lw0(e)
    }
    // Coroutine cancellation also matches this check, so it is rethrown as du0 and not as iu0.
    if (e is CancellationException) {
        throw du0(e)
    }
    if (e is dv0) {
        throw e
    }
    throw iu0(e)
}
