/*
 * Kind 0: tells the app's screens that a storage device was connected or disconnected; the
 * extras carry STORAGE_DEVICE_ID and STORAGE_DEVICE_CONNECTED.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

public final class StorageBroadcastTask implements Runnable {
    public static final String ACTION_STORAGE_CHANGED = "dev.seltadex.apps.anexplorer.free.action.STORAGE_CHANGED";

    public final Bundle args;
    public final byte kind;

    public StorageBroadcastTask(Bundle args, byte kind) {
        this.args = args;
        this.kind = kind;
    }

    @Override
    public void run() {
        DocumentsApplication context = DocumentsApplication.getInstance();
        Intent intent = new Intent(ACTION_STORAGE_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtras(args);
        context.sendBroadcast(intent);
    }
}
