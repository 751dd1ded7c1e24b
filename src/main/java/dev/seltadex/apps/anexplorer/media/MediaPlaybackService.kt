/*
 * Background playback: a media3 MediaLibraryService holding the player and the library session
 * that media clients (notification, Android Auto, TV) connect to. It keeps the playback history
 * (historyHolder): when playback stops or pauses, PlaybackResumeSaver stores the position there,
 * and playback resumption starts the last entry again at that position.
 */
package dev.seltadex.apps.anexplorer.media

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import dev.seltadex.apps.anexplorer.DocumentsApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.HistoryStore
import unnamed.PlaybackItem
import unnamed.PlaybackResumeSaver

class MediaPlaybackService : MediaLibraryService() {

    val historyHolder: Lazy<PlaybackHistory> = lazy {
        PlaybackHistory(lazy { DocumentsApplication.getInstance().playbackHistory })
    }

    private val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var player: ExoPlayer? = null
    private var session: MediaLibrarySession? = null

    /** The uri of the item playing now, or null; read on the main thread. */
    val currentUri: Uri?
        get() = player?.currentMediaItem?.localConfiguration?.uri

    override fun onCreate() {
        super.onCreate()
        val player = ExoPlayer.Builder(this).build()
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                PLAYBACK_STATE = playbackState
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (!isPlaying) saveResumePosition()
            }
        })
        this.player = player
        session = MediaLibrarySession.Builder(this, player, LibraryCallback()).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? = session

    fun saveResumePosition() {
        val player = player ?: return
        val saver = PlaybackResumeSaver(this, player.currentPosition, player.duration, player.isPlaying)
        serviceScope.launch { saver.save() }
    }

    override fun onDestroy() {
        session?.release()
        player?.release()
        serviceScope.cancel()
        super.onDestroy()
    }

    private inner class LibraryCallback : MediaLibrarySession.Callback {
        /** Starts the most recent history entry at its saved position. */
        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            val last = historyHolder.value.queueHolder.value.entries.peekFirst()
                ?: return Futures.immediateFailedFuture(UnsupportedOperationException("No playback history"))
            val item = MediaItem.Builder().setMediaId(last.uri).setUri(last.uri).build()
            return Futures.immediateFuture(MediaSession.MediaItemsWithStartPosition(listOf(item), 0, last.position))
        }
    }

    /** The history the service resumes from: the store's queue, looked up by uri. */
    class PlaybackHistory(val queueHolder: Lazy<HistoryStore>) {
        fun findEntry(uri: Uri): PlaybackItem? = queueHolder.value.findEntry(uri)
    }

    companion object {
        /** The player's last playback state (Player.STATE_*). */
        @JvmField
        var PLAYBACK_STATE = Player.STATE_IDLE
    }
}
