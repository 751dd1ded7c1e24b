/*
 * Does work for two actions on IntentService's worker thread. A mount action updates
 * DocumentsApplication's per-storage connection map, posts a storage broadcast to the main thread
 * only when a device's state actually changes, and then always schedules a StorageInitTask. A
 * connections action passes its action string to ConnectionsHandler.
 */
package dev.seltadex.apps.anexplorer.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import dev.seltadex.apps.anexplorer.DocumentsApplication;

import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.CompletionCallback;
import unnamed.ConnectionsHandler;
import unnamed.StorageBroadcastTask;
import unnamed.StorageInitTask;
import unnamed.TaskRunner;

public final class ReceiverIntentService extends IntentService {
    public ReceiverIntentService() {
        super("ReceiverIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("dev.seltadex.apps.anexplorer.free.service.action.ACTION_MOUNT_RECEIVER".equals(action)) {
                boolean isConnected = intent.getBooleanExtra("dev.seltadex.apps.anexplorer.free.service.extra.MOUNT_CONNECTED", false);
                String storageId = intent.getStringExtra("dev.seltadex.apps.anexplorer.free.service.extra.MOUNT_STORAGE_ID");
                // The map is left untouched when no storage id is given or storage is not ready
                // yet, but the init task below still runs.
                if (!TextUtils.isEmpty(storageId) && DocumentsApplication.storageReady) {
                    DocumentsApplication.storageConnected = isConnected;
                    ArrayMap arrayMap = DocumentsApplication.storageStates;
                    // A storage id not yet in the map always counts as changed.
                    boolean changed = true;
                    synchronized (arrayMap) {
                        if (arrayMap.containsKey(storageId)) {
                            // XOR with true negates the match. For example, stored TRUE with
                            // isConnected false gives false == true, which is false, and true ^
                            // false is true, so it counts as changed.
                            changed = true ^ (isConnected == AppUtils.areEqual(arrayMap.get(storageId), Boolean.TRUE));
                        }
                    }
                    if (changed) {
                        arrayMap.put(storageId, isConnected);
                        Bundle args = new Bundle();
                        args.putString("STORAGE_DEVICE_ID", storageId);
                        args.putBoolean("STORAGE_DEVICE_CONNECTED", isConnected);
                        // Posting to the main looper runs the broadcast task on the UI thread
                        // rather than this worker thread.
                        new Handler(Looper.getMainLooper()).post(new StorageBroadcastTask(args, (byte)0));
                    }
                }
                Context context = getBaseContext();
                // The delay is 10 seconds after a connect and 2 after a disconnect;
                // StorageInitTask gets both the count and its milliseconds (10000 or 2000).
                int delay = isConnected ? 10 : 2;
                CompletionCallback callback = new CompletionCallback((byte) 14);
                new TaskRunner().execute(new StorageInitTask(delay, TimeUnit.SECONDS.toMillis(delay), context, callback));
            } else if ("dev.seltadex.apps.anexplorer.free.service.action.ACTION_CONNECTIONS_RECEIVER".equals(action)) {
                String actionArg = intent.getStringExtra("dev.seltadex.apps.anexplorer.free.service.extra.CONNECTIONS_ACTION");
                Bundle params = intent.getBundleExtra("dev.seltadex.apps.anexplorer.free.service.extra.CONNECTIONS_EXTRAS");
                ConnectionsHandler.handleAction(getBaseContext(), actionArg);
            }
        }
    }
}
