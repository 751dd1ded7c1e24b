package dev.seltadex.apps.anexplorer;

import android.app.Application;

/**
 * The application: keeps the instance that the rest of the code reaches through getInstance().
 */
public class DocumentsApplication extends Application {

    private static DocumentsApplication instance;

    /** Icon of the device storage root in the media library. */
    public static int storageIcon = dev.seltadex.apps.anexplorer.free.R.drawable.ic_root_folder;

    /** The media playback history (MediaHelper loads and saves it). */
    public final unnamed.HistoryStore playbackHistory = new unnamed.HistoryStore();

    public static DocumentsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
