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
import androidx.media3.session.LibraryResult
import androidx.media3.session.SessionError
import androidx.media3.common.MediaMetadata
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.withContext
import unnamed.MediaStoreHelper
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

    /**
     * Two nested lazies: neither PlaybackHistory nor the application's playbackHistory store is
     * touched until something first reads historyHolder.value.queueHolder.value, as
     * onPlaybackResumption does.
     */
    val historyHolder: Lazy<PlaybackHistory> = lazy {
        PlaybackHistory(lazy { DocumentsApplication.getInstance().playbackHistory })
    }

    /**
     * SupervisorJob keeps one failing child, such as a launchFuture block or a save, from
     * cancelling the scope and the other pending work. onDestroy cancels it, and after that new
     * launches do not run their blocks.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Null before onCreate; released in onDestroy.
     */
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
                // Written to the companion's static field on every state change, so it holds the
                // state of whichever service instance changed last.
                PLAYBACK_STATE = playbackState
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // isPlaying turns false on pause, stop, end of media and also during buffering
                // stalls, so each of these writes a resume position.
                if (!isPlaying) saveResumePosition()
            }
        })
        this.player = player
        // The session wraps this player and LibraryCallback; onGetSession hands this one session
        // to every controller, or null before onCreate.
        session = MediaLibrarySession.Builder(this, player, LibraryCallback()).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? = session

    fun saveResumePosition() {
        // Position, duration and isPlaying are read here on the calling thread, since ExoPlayer is
        // accessed from its application thread. Only the already-captured values go to the Default
        // dispatcher. Does nothing once player is null.
        val player = player ?: return
        val saver = PlaybackResumeSaver(this, player.currentPosition, player.duration, player.isPlaying)
        serviceScope.launch { saver.save() }
    }

    override fun onDestroy() {
        // The session is released before the player it wraps, and pending saves and lookups are
        // stopped last by cancelling the scope.
        session?.release()
        player?.release()
        serviceScope.cancel()
        super.onDestroy()
    }

    private inner class LibraryCallback : MediaLibrarySession.Callback {
        /**
         * Built on the first browse, search or resolve call rather than when the callback is
         * created.
         */
        private val mediaStore by lazy { MediaStoreHelper(this@MediaPlaybackService) }

        /** The tree's root, whose only child is the Home node (MediaStoreHelper.loadChildren "root"). */
        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            val root = MediaItem.Builder().setMediaId("root")
                .setMediaMetadata(MediaMetadata.Builder().setTitle("root").setIsBrowsable(true).setIsPlayable(false).build())
                .build()
            // Returns at once with no lookup; params are echoed back to the browser.
            return Futures.immediateFuture(LibraryResult.ofItem(root, params))
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = launchFuture {
            // Turns page and pageSize into the range [start, end) in Long arithmetic so the
            // product cannot overflow Int, capped at Int.MAX_VALUE. For example, page 2 with
            // pageSize 20 gives start 40 and end 60. A huge page caps both at MAX_VALUE, which
            // leaves an empty result.
            val start = (page.toLong() * pageSize).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            val end = ((page + 1).toLong() * pageSize).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            // end goes to loadChildren, and the first start items of what it returns are dropped.
            // For example, that leaves items 40 to 59.
            val children = mediaStore.loadChildren(session, parentId, true, end).drop(start)
            LibraryResult.ofItemList(children, params)
        }

        override fun onGetItem(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            mediaId: String,
        ): ListenableFuture<LibraryResult<MediaItem>> = launchFuture {
            val item = withContext(Dispatchers.IO) { mediaStore.queryByIdSuspend(mediaId) }
            // An id that the query cannot resolve yields ERROR_BAD_VALUE instead of a failed
            // future.
            if (item != null) LibraryResult.ofItem(item, null) else LibraryResult.ofError(SessionError.ERROR_BAD_VALUE)
        }

        override fun onSearch(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<Void>> = launchFuture {
            // Runs the search once, unpaged from page 0 with Int.MAX_VALUE as size, only to count
            // the hits. The browser is then told the count and fetches pages through
            // onGetSearchResult, which runs the query again.
            val count = withContext(Dispatchers.IO) { mediaStore.searchMedia(query, 0, Int.MAX_VALUE) }.size
            session.notifySearchResultChanged(browser, query, count, params)
            LibraryResult.ofVoid()
        }

        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = launchFuture {
            val found = withContext(Dispatchers.IO) { mediaStore.searchMedia(query, page, pageSize) }
            LibraryResult.ofItemList(found, params)
        }

        /** Items a controller adds carry only ids or a search query: resolve them to playable items. */
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> = launchFuture {
            // Unlike the lookups above, this has no withContext, so resolveDocuments runs on the
            // Default dispatcher of serviceScope.
            mediaStore.resolveDocuments(mediaItems).toMutableList()
        }

        /** Starts the most recent history entry at its saved position. */
        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            // The first element of the deque is taken as the latest entry. With empty history the
            // future fails, so no resumption is offered.
            val last = historyHolder.value.queueHolder.value.entries.peekFirst()
                ?: return Futures.immediateFailedFuture(UnsupportedOperationException("No playback history"))
            // The stored uri serves as both the media id and the playback uri. The single item
            // starts at index 0 at the saved position.
            val item = MediaItem.Builder().setMediaId(last.uri).setUri(last.uri).build()
            return Futures.immediateFuture(MediaSession.MediaItemsWithStartPosition(listOf(item), 0, last.position))
        }
    }

    /** Runs block in the service's scope and hands its result (or failure) to the returned future. */
    private fun <T> launchFuture(block: suspend () -> T): ListenableFuture<T> {
        val future = SettableFuture.create<T>()
        serviceScope.launch {
            try {
                // Any throwable, including cancellation after the block started, is set on the
                // future, so callers see a failed future rather than an exception.
                future.set(block())
            } catch (e: Throwable) {
                future.setException(e)
            }
        }
        return future
    }

    /** The history the service resumes from: the store's queue, looked up by uri. */
    class PlaybackHistory(val queueHolder: Lazy<HistoryStore>) {
        /**
         * Reading this forces the store's lazy value.
         */
        fun findEntry(uri: Uri): PlaybackItem? = queueHolder.value.findEntry(uri)
    }

    companion object {
        /** The player's last playback state (Player.STATE_*). */
        @JvmField
        var PLAYBACK_STATE = Player.STATE_IDLE
    }
}
