package dev.seltadex.apps.anexplorer.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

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

    /**
     * Registers the receiver for the action while the activity lives: it is unregistered when
     * the activity is destroyed.
     */
    public static void registerReceiver(ComponentActivity activity, String action, BroadcastReceiver receiver) {
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                activity.unregisterReceiver(receiver);
            }
        });
    }
}
