package dev.seltadex.apps.anexplorer;

import android.app.Application;
import android.util.ArrayMap;

/**
 * The application: keeps the instance that the rest of the code reaches through getInstance().
 */
public class DocumentsApplication extends Application {

    private static DocumentsApplication instance;

    /** Storage volumes' connected state by storage id, kept by ReceiverIntentService. */
    public static final ArrayMap<String, Boolean> storageStates = new ArrayMap<>();
    public static boolean storageReady = true;
    public static boolean storageConnected;

    public static DocumentsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
