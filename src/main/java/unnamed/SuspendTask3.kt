/*
 * Trashes a cloud storage item and then runs two traced operations that share one failure-handling
 * pattern. moveItemToTrash resolves the item, sends a trash request, reloads the parent folder's
 * listing and evicts cached entries only if the item no longer appears there. cancelableLoad and
 * refreshSignalCache open a span, picking its source by whether ji3.b().a is null. They record any
 * failure on the span and rethrow it, unchanged or wrapped, by its type. refreshSignalCache also
 * updates i and j under the lock h.
 */
package unnamed

import ads_mobile_sdk.dr
import ads_mobile_sdk.du0
import ads_mobile_sdk.dv0
import ads_mobile_sdk.fh1
import ads_mobile_sdk.iu0
import ads_mobile_sdk.ji3
import ads_mobile_sdk.kz2
import ads_mobile_sdk.lw0
import ads_mobile_sdk.mi3
import ads_mobile_sdk.pu0
import ads_mobile_sdk.qu0
import ads_mobile_sdk.s8
import ads_mobile_sdk.tu2
import ads_mobile_sdk.tx0
import ads_mobile_sdk.u73
import ads_mobile_sdk.ur2
import ads_mobile_sdk.wq
import ads_mobile_sdk.wv0
import ads_mobile_sdk.xu0
import ads_mobile_sdk.zi3
import ads_mobile_sdk.zk1
import android.net.Uri
import android.os.SystemClock
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

suspend fun ICloudStorage.moveItemToTrash(
    path: String
) {

    val normalized = ICloudItemParser.normalizePath(path)
    // The root has no parent and cannot be trashed, so it is reported through Failures.fail and
    // nothing is sent.
    if (normalized == "/") {
        Failures.fail(null)
        return
    }
    val item = resolveItem(normalized)
    // Everything before the last slash becomes the parent, so "/a/b" gives "/a"; "/a" gives an
    // empty string, which becomes "/".
    val parentPath = normalized
        .substringBeforeLast('/', "")
        .ifEmpty { "/" }
    val treeItem =
        JSONObject()
            .put("drivewsid", item.id)
            .put("etag", item.etag)
            .put("clientId", "CLIENT_ID_PLACEHOLDER")
    // The item's id and etag go into a one-element items array, serialised into the query.
    requestChecked(
        path = "/moveItemsToTrash",
        query = JSONObject()
            .put("items", JSONArray().put(treeItem))
            .toString(),
        mutate = false
    )

    // The trashed item must no longer be listed in its parent folder
    val children = fetchFolderItems(parent = resolveItem(parentPath).id)
    // Matching is by id, so a renamed or moved entry with the same id still counts as visible.
    val stillVisible = children.any { it.id == item.id }
    if (stillVisible) {
        Failures.fail(null)
        return
    }

    // This runs only after the listing check passes, so a failed trash leaves the cached parent
    // and item entries in place.
    evictItems(parentPath, normalized)
}

suspend fun zk1.cancelableLoad(
    handler: GmsgHandler,
    host: tx0,
    uri: Uri,
) {
    val span = if (ji3.b().a == null) {
        kz2.a(a, wv0.CUI_NAME_GMSG, TraceDefaults, b)
    } else {
        ji3.a(wv0.CUI_NAME_GMSG, TraceDefaults, true)
    }
    span.use {
        try {
            ji3.a().e().l = handler.traceLabel()
            val parsedUri = c.d(uri)
            handler.handle(host, parsedUri)
        } catch (failure: Throwable) {
            // Report the failure on the span, then rethrow it in wrapped form
            span.b(failure)
            // Order matters: PropagatedException skips reporting and wrapping, and span.a is never
            // called for UnreportedException or CancellationException.
            if (failure is PropagatedException) throw failure
            if (failure !is UnreportedException && failure !is CancellationException) span.a(failure)
            if (failure is UnreportedException) throw lw0(failure)
            if (failure is CancellationException) throw du0(failure)
            if (failure is dv0) throw failure
            throw iu0(failure)
        }
    }
}

suspend fun dr.refreshSignalCache(): Any? {
    val spanAttributes = mi3(ur2(), fh1(), tu2(), s8())
    val span = if (ji3.b().a == null) {
        kz2.a(e, wv0.CUI_NAME_SIGNAL_CACHE_REFRESH, TraceDefaults, spanAttributes)
    } else {
        ji3.a(wv0.CUI_NAME_SIGNAL_CACHE_REFRESH, TraceDefaults, true)
    }
    return span.use {
        try {
            ji3.a().e().t = u73(a(), 6)
            val result = try {
                val fetched = d()
                h.withLock {
                    // Only xu0 results are cached, with expiry at the current boot-relative time
                    // plus c().a. For example, 10,000 ms plus 5 s expires at 15 s. Any other
                    // result clears i.
                    i = if (fetched is xu0) {
                        wq(
                            fetched.b,
                            c,
                            SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS) + c().a
                        )
                    } else {
                        null
                    }
                    // j is cleared and g() is called while h is still held.
                    j = null
                    g()
                }
                fetched
            } catch (error: Exception) {
                // On failure j is cleared as well, but the error is wrapped in qu0 and returned,
                // not thrown.
                h.withLock {
                    j = null
                }
                val current = ji3.a()
                current.e().m = false
                current.a(error)
                qu0(error)
            }
            // Only pu0 results are passed to zi3.a, with false, before being returned.
            if (result is pu0) zi3.a(result, false)
            result
        } catch (failure: Throwable) {
            // Report the failure on the span, then rethrow it in wrapped form
            span.b(failure)
            if (failure is PropagatedException) throw failure
            if (failure !is UnreportedException && failure !is CancellationException) span.a(failure)
            if (failure is UnreportedException) throw lw0(failure)
            if (failure is CancellationException) throw du0(failure)
            if (failure is dv0) throw failure
            throw iu0(failure)
        }
    }
}
