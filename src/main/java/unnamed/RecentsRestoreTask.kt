/*
 * Rebuilds the activity's document stack from the recents provider's resume row for this package.
 * If nothing was restored, it falls back to the current root's document. The saved blob is decoded
 * into the state's stack, reloaded through the app repository, and each document is re-attached to
 * the content resolver. onStackRestored then runs on the main dispatcher. A separate function
 * waits two seconds, requests consent information and loads ads.
 */
package unnamed

import android.content.ContentResolver
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log

import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import dev.seltadex.apps.anexplorer.DocumentsActivity
import dev.seltadex.apps.anexplorer.AppPaymentFlavour
import dev.seltadex.apps.anexplorer.ConsentFormDismissListener
import dev.seltadex.apps.anexplorer.DocumentsApplication
import dev.seltadex.apps.anexplorer.misc.Utils
import dev.seltadex.apps.anexplorer.provider.RecentsProvider

import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun DocumentsActivity.restoreRecents() {
    val packageName: String = packageName

    // Restore last resumed stack from recents
    var restored = false
    var cursor: Cursor? = null
    try {
        val contentResolver: ContentResolver = contentResolver
        val matcher: UriMatcher = RecentsProvider.uriMatcher
        cursor = contentResolver.query(
            Uri.Builder()
                .scheme("content")
                .authority("dev.seltadex.apps.anexplorer.free.recents")
                .appendPath("resume")
                .appendPath(packageName)
                .build(), null, null, null, null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val s = cursor.getColumnIndex("stack")
            // getColumnIndex returns -1 when the column is missing, so restored stays false and
            // the root fallback runs.
            if (s >= 0) {
                val rawStack = cursor.getBlob(s)
                StackCodec.read(rawStack, state?.stack)
                // Set only after read returns, so a decode exception jumps to the catch with
                // restored still false.
                restored = true
            }
        }
    } catch (e: Exception) {
        Log.w("Documents", "Failed to resume: $e")
        Utils.logException(e, false)
    } finally {
        // Runs even when the query or the decode throws, and cursor may still be null here.
        Utils.closeQuietly(cursor)
    }
    if (restored) {
        // Rebuild the restored stack from the saved state
        val appRepository = DocumentsApplication.getRepository(this)

        val list = appRepository.loadStack(state)

        try {
            state?.stack?.restoreStack(list)
            if (state != null) {
                // Refresh every document in the stack
                val stack =state!!.stack
                val resolver = contentResolver
                // Iterates over an ArrayList copy of the stack, so changes to the stack during the
                // loop do not affect the iteration.
                for (info in Collections.synchronizedList(ArrayList<DocumentInfo>(stack))) {
                    info.attachTo(resolver, info.documentUri)
                }
            }
        } catch (e: FileNotFoundException) {
            Log.w("Documents", "Failed to restore stack: $e")
            Utils.logException(e, false)
            // A missing document resets the whole stack instead of keeping part of it; other
            // exception types propagate from here.
            state?.stack?.reset()
        }
    } else {
        // Fall back to the document of the current root
        if (currentRoot()?.rootId != null) {
            val uri = DocumentsContract.buildDocumentUri(
                currentRoot()?.authority, currentRoot()?.documentId
            )
            try {
                pushDocument(DocumentInfo.fromUri(contentResolver, uri))
            } catch (e: Exception) {
                // A failure to resolve the root document is only logged, and execution goes on to
                // onStackRestored.
                Utils.logException(e, false)
            }
        }
    }

    // Reached after either branch, even after a failed restore, unless loadStack or an uncaught
    // exception ends the function first.
    withContext(Dispatchers.Main) {
        onStackRestored()
    }
}
internal suspend fun DocumentsActivity.showDelayedAds() {
    delay(2000L)

    val activity = this
    val mActivityRef = DocumentsActivity.AdsSDKListener { activity }
    val params = ConsentRequestParameters.Builder().build()

    val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(this)
    consentInfo.requestConsentInfoUpdate(
        this,
        params,
        {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity, ConsentFormDismissListener(activity, consentInfo, mActivityRef)
            )
        },
        { formError -> Log.w("Documents", "Consent update failed: ${formError?.message}") }
    )
    // Ads load only when canRequestAds returns true when checked right after the request.
    if (consentInfo.canRequestAds()) {
        if (DocumentsApplication.isTelevision && DocumentUris.getBoolean("show_ads_tv", false)) {
            AppPaymentFlavour.initializeAds(this, mActivityRef)
        } else if (!DocumentsApplication.isTelevision) {
            AppPaymentFlavour.initializeAds(this, mActivityRef)
        }
    }
}
