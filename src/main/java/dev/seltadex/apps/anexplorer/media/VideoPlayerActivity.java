/*
 * Plays the video (or stream) it is started with (MediaHelper.getPlayerClass / launchPlayer) in a
 * media3 player view, and records it in the playback history. It is the one player screen the
 * code names PlayerActivity, VideoViewerActivity and VideoPlayerActivity.
 */
package dev.seltadex.apps.anexplorer.media;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import unnamed.PlaybackItem;

public class VideoPlayerActivity extends AppCompatActivity {
    public static final String TAG = "VideoPlayerActivity";

    protected ExoPlayer player;
    protected PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new PlayerView(this);
        setContentView(playerView);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        Uri uri = getIntent().getData();
        if (uri != null) {
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
            player.setPlayWhenReady(true);
            DocumentsApplication.getInstance().playbackHistory.add(new PlaybackItem(0L, 0L, uri.toString(), true));
        }
    }

    @Override
    protected void onDestroy() {
        playerView.setPlayer(null);
        player.release();
        super.onDestroy();
    }
}
