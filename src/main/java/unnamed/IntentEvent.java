/*
 * A broadcast that one of the app's receivers passes on. Kind 0 (ConnectionsReceiver): the
 * connections action goes to ReceiverIntentService, which hands it to ConnectionsHandler. Kind 1
 * (PackageReceiver): an app was installed, replaced or removed, so the apps roots change.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.core.util.Consumer;

public final class IntentEvent implements Consumer<Context> {
    public final Intent intent;
    public final byte kind;

    public IntentEvent(Intent intent, byte kind) {
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void accept(Context context) {
        if (intent == null) {
            return;
        }
        if (kind == 1) {
            StorageRoot.notifyChanged(context, "dev.seltadex.apps.anexplorer.free.apps.documents");
            return;
        }
        Intent service = new Intent("dev.seltadex.apps.anexplorer.free.service.action.ACTION_CONNECTIONS_RECEIVER");
        service.setClassName(context, "dev.seltadex.apps.anexplorer.service.ReceiverIntentService");
        service.putExtra("dev.seltadex.apps.anexplorer.free.service.extra.CONNECTIONS_ACTION", intent.getAction());
        service.putExtra("dev.seltadex.apps.anexplorer.free.service.extra.CONNECTIONS_EXTRAS", intent.getExtras());
        context.startService(service);
    }
}
