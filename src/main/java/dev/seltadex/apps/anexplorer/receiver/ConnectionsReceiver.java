/*
 * Forwards every broadcast it receives unchanged to ReceiverDispatcher, wrapped in an IntentEvent,
 * with no filtering or null check of its own.
 */
package dev.seltadex.apps.anexplorer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.IntentEvent;
import unnamed.ReceiverDispatcher;

public final class ConnectionsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ReceiverDispatcher.dispatch(context, new IntentEvent(intent, (byte) 0));
    }
}
