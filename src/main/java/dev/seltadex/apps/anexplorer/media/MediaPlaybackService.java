/*
 * Background playback: a media3 MediaLibraryService holding the player and the library session
 * that media clients (notification, Android Auto, TV) connect to. It keeps the playback history
 * (historyHolder) that PlaybackResumeSaver writes the resume position into.
 */
package dev.seltadex.apps.anexplorer.media;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import kotlin.Lazy;
import kotlin.LazyKt;

import unnamed.HistoryStore;
import unnamed.PlaybackItem;

public class MediaPlaybackService extends MediaLibraryService {
    /** The player's last playback state (Player.STATE_*). */
    public static int PLAYBACK_STATE = Player.STATE_IDLE;

    public final Lazy<PlaybackHistory> historyHolder = LazyKt.lazy(
            () -> new PlaybackHistory(LazyKt.lazy(() -> DocumentsApplication.getInstance().playbackHistory)));

    private ExoPlayer player;
    private MediaLibrarySession session;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                PLAYBACK_STATE = playbackState;
            }
        });
        session = new MediaLibrarySession.Builder(this, player, new MediaLibrarySession.Callback() {
        }).build();
    }

    @Override
    public MediaLibrarySession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return session;
    }

    /** The uri of the item playing now, or null; read on the main thread. */
    public Uri getCurrentUri() {
        MediaItem item = player != null ? player.getCurrentMediaItem() : null;
        return item != null && item.localConfiguration != null ? item.localConfiguration.uri : null;
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.release();
        }
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /** The history the service resumes from: the store's queue, looked up by uri. */
    public static final class PlaybackHistory {
        public final Lazy<HistoryStore> queueHolder;

        PlaybackHistory(Lazy<HistoryStore> queueHolder) {
            this.queueHolder = queueHolder;
        }

        public PlaybackItem findEntry(Uri uri) {
            return queueHolder.getValue().findEntry(uri);
        }
    }
}
