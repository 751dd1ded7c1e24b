/*
 * Plays the audio file or stream it is started with; the same player screen as
 * VideoPlayerActivity, with the controller always shown.
 */
package dev.seltadex.apps.anexplorer.media;

import android.os.Bundle;

public class MusicPlayerActivity extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView.setControllerShowTimeoutMs(0);
    }
}
