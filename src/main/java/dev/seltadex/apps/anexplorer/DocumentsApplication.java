package dev.seltadex.apps.anexplorer;

import android.app.Application;

/**
 * The application: keeps the instance that the rest of the code reaches through getInstance().
 */
public class DocumentsApplication extends Application {

    private static DocumentsApplication instance;

    public static DocumentsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
