/*
 * Turns a Wi-Fi pairing broadcast, sent from a notification with an inline reply, into a
 * WifiPairingEvent holding the typed pairing code, host and port, and passes it to
 * ReceiverDispatcher; any other action is ignored.
 */
package dev.seltadex.apps.anexplorer.receiver;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppUtils;
import unnamed.ReceiverDispatcher;
import unnamed.StringUtils;
import unnamed.WifiPairingEvent;

public final class AdbReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AppUtils.areEqual(intent != null ? intent.getAction() : null, "dev.seltadex.apps.anexplorer.free.ACTION_WIFI_PAIRING")) {
            String host = intent.getStringExtra("host");
            // The port falls back to 5555 when the extra is absent.
            int port = intent.getIntExtra("port", 5555);
            // This bundle is null when the intent carries no RemoteInput reply; the code then
            // stays null and the event is still dispatched.
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            String pairingCode = null;
            if (results != null) {
                CharSequence remoteInput = results.getCharSequence("pairing_code");
                String input = remoteInput != null ? remoteInput.toString() : null;
                if (input != null) {
                    // Whitespace around the typed reply is trimmed before it is stored.
                    pairingCode = StringUtils.trim(input).toString();
                }
            }
            ReceiverDispatcher.dispatch(context, new WifiPairingEvent(pairingCode, host, port, (byte) 0));
        }
    }
}
