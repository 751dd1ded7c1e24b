package dev.seltadex.apps.anexplorer.misc;

import android.content.Context;
import android.content.Intent;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

/**
 * Events sent inside the app as broadcasts limited to its own package.
 */
public class LocalEvents {

    public static final String ACTION_BILLING = "android.intent.action.BILLING_ACTION";

    /** Tells the screens that show prices or pro state that billing changed. */
    public static void billingAction() {
        Context context = DocumentsApplication.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BILLING);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
