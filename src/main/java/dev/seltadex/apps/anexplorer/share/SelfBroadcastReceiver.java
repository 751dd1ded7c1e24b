/*
 * Wraps a BroadcastReceiver in a registered flag so callers can call register and unregister
 * freely: register builds one filter from all actions and registers the receiver as not exported,
 * and unregister clears the flag before unregistering.
 */
package dev.seltadex.apps.anexplorer.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * A receiver that knows its own actions and registers / unregisters itself. Registering twice or
 * unregistering while not registered does nothing.
 */
public abstract class SelfBroadcastReceiver extends BroadcastReceiver {
    public final String[] actions;
    public boolean registered;

    public SelfBroadcastReceiver(String[] actions) {
        this.actions = actions;
    }

    public final void register(Context context) {
        // An empty action list registers nothing and leaves registered false.
        if (registered || actions.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        registered = true;
    }

    public final void unregister(Context context) {
        if (!registered) {
            return;
        }
        // The flag is cleared first and an IllegalArgumentException from the system is swallowed,
        // so the flag ends false either way.
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
