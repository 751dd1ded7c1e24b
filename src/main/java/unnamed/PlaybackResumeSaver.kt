/*
 * Saves the current playback position into the service's history store, either refreshing the
 * entry for the current URI or queuing a new one. save reads the URI on the main thread, then
 * returns early on a missing, empty or cloud URI, or on a clip of known length under a minute.
 */
package unnamed

import android.net.Uri
import dev.seltadex.apps.anexplorer.media.MediaPlaybackService
import dev.seltadex.apps.anexplorer.setting.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persists the current playback position so a later playback can resume from it.
 * Skips cloud and empty URIs and media shorter than a minute, and otherwise
 * either updates the existing history entry for this URI or pushes a new one.
 */
internal class PlaybackResumeSaver(
    private val service: MediaPlaybackService,
    private val position: Long,
    private val duration: Long,
    private val playing: Boolean,
) {
    suspend fun save() {
        val holder = ObjectWrapper()
        // The coroutine context fills holder on the main thread; if it leaves value null, save
        // returns before touching the store.
        withContext(Dispatchers.Main) { holder.value = service.currentUri }

        val uri = holder.value as Uri? ?: return
        if (MediaHelper.isCloudUri(uri)) return
        val storeHolder = service.historyHolder.value
        val queueHolder = storeHolder.queueHolder
        if (uri == Uri.EMPTY || MediaHelper.isCloudUri(uri)) return
        // Zero or negative durations are treated as unknown and not filtered, so 30_000 returns
        // early while 0 is still saved.
        if (duration > 0L && duration < 60_000L) return

        val lastEntry = storeHolder.findEntry(uri)
        if (lastEntry != null) {
            // Position is overwritten only when the resume setting allows it; the playing flag and
            // lastPlayed are refreshed regardless.
            if (SettingsActivity.canResumePlayback()) {
                lastEntry.position = position
            }
            lastEntry.playing = playing
            if (duration > 0L) {
                lastEntry.duration = duration
            }
            lastEntry.lastPlayed = System.currentTimeMillis()
            val head = queueHolder.value.entries.peekFirst()
            // Adding is skipped when this entry's URI already heads the queue, so repeated saves
            // don't stack the same entry at the front.
            if (head?.uri != lastEntry.uri) {
                queueHolder.value.add(lastEntry)
            }
        } else {
            queueHolder.value.add(PlaybackItem(position, duration, uri.toString(), playing))
        }
    }
}
