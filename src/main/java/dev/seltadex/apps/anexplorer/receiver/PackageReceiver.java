/*
 * Wraps every broadcast intent it receives in an IntentEvent and passes it to ReceiverDispatcher,
 * with no filtering of its own.
 */
package dev.seltadex.apps.anexplorer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.IntentEvent;
import unnamed.ReceiverDispatcher;

public final class PackageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ReceiverDispatcher.dispatch(context, new IntentEvent(intent, (byte) 1));
    }
}
