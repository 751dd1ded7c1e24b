/*
 * Provides two independent suspend steps for playback: one updates service state for a playback
 * item, and the other resolves a size and delivers it on the main dispatcher.
 */
package unnamed

import android.net.Uri
import android.util.Size

import dev.seltadex.apps.anexplorer.media.MediaPlaybackService

/**
 * Suspend steps run for media playback.
 */
class MediaSessionUpdater {

    /**
     * Runs background work, then, unless [flags] is 2, handles the item's file, and
     * restarts the service's jobs.
     */
    suspend fun updateSession(context: MediaPlaybackService, item: PlaybackItem, flags: Int) {
        val mediaItem = item
        val service = context
        withContextSuspend(BackgroundDispatcher.instance, BackgroundWork(2, null, 2.toByte()))
        // When flags is 2, the file lookup is skipped entirely; any other value, such as 0,
        // resolves the item's uri and continues only for an available file.
        if (flags != 2) {
            val uri: Uri = MediaItems.uriOf(mediaItem)
            val file = service.fileResolver.value.resolve(uri)
            if (file != null && file.isAvailable()) {
                withContextSuspend(MainDispatcherHolder.dispatcher, BackgroundTaskCoroutine(service, file, null, 15.toByte()))
            }
        }
        val holder = service.sessionHolder
        if (holder != null && holder.player is LocalPlayer && Texts.contentEquals(MediaItems.mediaIdOf(mediaItem), "")) {
            // The previous refresh job is cancelled before the new one is stored, so only the
            // newest job stays referenced in refreshJob.
            val previousJob = service.refreshJob
            previousJob?.cancel(null)
            service.refreshJob = startCoroutineDefault(service.sessionScope(), null, null, SessionRefreshTask(service, null, 2.toByte()), 3)
        }
        // This launch happens on every call, regardless of flags or player type.
        startCoroutineDefault(service.serviceScope(), null, null, ServiceUpdateTask(service, null, 3.toByte()), 3)
    }

    /**
     * Resolves a size for [flags], falling back to 1x1, and hands it to [item].
     */
    suspend fun renderSize(context: SizeResolver, flags: Int, item: ResultCallback) {
        val size: Size? = context.resolveSize(flags, SizeRequest(context, flags, 0.toByte()))
        // A null result becomes 1x1, so the callback always receives a non-null size.
        val resolvedSize = size ?: Size(1, 1)
        withContextSuspend(MainDispatcherHolder.dispatcher, BackgroundTaskCoroutine(item, resolvedSize, null, 23.toByte()))
    }
}
