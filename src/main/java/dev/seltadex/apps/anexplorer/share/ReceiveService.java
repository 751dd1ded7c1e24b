/*
 * Runs a receiving service that holds a PartialWakeLock, drives an AirDropManager and reports
 * transfer status through a TransferHandler. Each of the three is obtained through
 * HostConfig.getValue from a ServiceComponentFactory. onStartCommand starts the handler while the
 * service is not yet started, then either starts listening or applies accept, reject or cancel to
 * the PendingTransfer keyed by the intent URI's path. onListeningChanged takes the wake lock and
 * starts the manager once per run. Finishing a transfer reports a final status, drops the transfer
 * from the map and releases the lock. onDestroy cancels whatever is still pending, stops the
 * manager, clears the map, releases the lock, shuts the handler down and clears the foreground
 * state.
 */
package dev.seltadex.apps.anexplorer.share;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ServiceCompat;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AirDropManager;
import unnamed.HostConfig;
import unnamed.PartialWakeLock;
import unnamed.PendingTransfer;
import unnamed.PendingTransferMap;
import unnamed.ReceiverState;
import unnamed.ServerServiceBase;
import unnamed.ServiceComponentFactory;
import unnamed.TransferDirection;
import unnamed.TransferHandler;
import unnamed.TransferInfo;
import unnamed.TransferStatus;

public final class ReceiveService extends ServerServiceBase {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Volatile so that writes are seen across threads. It guards the one-time startup in
     * onListeningChanged and is reset when the manager fails to start and in onDestroy.
     */
    public volatile boolean started;
    public final HostConfig airDropManager;
    public final HostConfig sessionManager;
    public final PendingTransferMap pendingTransfers = new PendingTransferMap((byte) 1);
    /**
     * Set once a manager start has been attempted, whether or not it succeeded; checkHardwareState
     * and onDestroy touch the manager only after that.
     */
    public boolean hardwareReady;
    public final HostConfig transferHandler;

    /**
     * Factory indices 0, 1 and 2 back the holders that are later cast to PartialWakeLock,
     * AirDropManager and TransferHandler.
     */
    public ReceiveService() {
        ServiceComponentFactory wakeLockFactory = new ServiceComponentFactory(this, (byte) 0);
        this.sessionManager = new HostConfig(wakeLockFactory);
        ServiceComponentFactory airDropFactory = new ServiceComponentFactory(this, (byte) 1);
        this.airDropManager = new HostConfig(airDropFactory);
        ServiceComponentFactory handlerFactory = new ServiceComponentFactory(this, (byte) 2);
        this.transferHandler = new HostConfig(handlerFactory);
    }

    @Override
    public final void onListeningChanged(boolean listening) {
        if (!listening) {
            stopSelf();
            return;
        }
        // The first call in a run takes the wake lock before starting the manager. If start
        // returns false, started is reset so that a later call can try again, and the service is
        // stopped.
        if (!this.started) {
            this.started = true;
            ((PartialWakeLock) this.sessionManager.getValue()).acquire();
            boolean start = ((AirDropManager) this.airDropManager.getValue()).start(this);
            this.hardwareReady = true;
            if (!start) {
                this.started = false;
                stopSelf();
            }
        }
    }

    @Override
    public final void checkHardwareState() {
        // A manager status other than 0 stops the service; before hardwareReady is set, this check
        // does nothing.
        if (this.hardwareReady && ((AirDropManager) this.airDropManager.getValue()).getStatus() != 0) {
            Log.w("ReceiverService", "Hardware not ready, quit");
            stopSelf();
        }
    }

    /**
     * Builds metadata with Version 1 and a Vendor object that maps the app package key to an
     * object with APIVersion 1. It sends this with the sender's name, id and model, passes j and
     * j2 through unchanged and always uses the Receive direction.
     */
    public final void sendTransfer(PendingTransfer pendingTransfer, TransferStatus transferStatus, long j, long j2) {
        String senderName = pendingTransfer.getSenderName();
        String senderId = pendingTransfer.getSenderId();
        String senderModel = pendingTransfer.getSenderModel();
        Map jsonObjectNode = new LinkedHashMap();
        Integer num = 1;
        jsonObjectNode.put("APIVersion", num);
        Map jsonObjectNode2 = new LinkedHashMap();
        jsonObjectNode2.put("dev.seltadex.apps.anexplorer", jsonObjectNode);
        Map jsonObjectNode3 = new LinkedHashMap();
        jsonObjectNode3.put("Version", num);
        jsonObjectNode3.put("Vendor", jsonObjectNode2);
        String json = new JSONObject(jsonObjectNode3).toString();
        getTransferHandler().send(new TransferInfo(senderName, senderId, senderModel, null, json), transferStatus, j, j2, TransferDirection.Receive);
    }

    public final TransferHandler getTransferHandler() {
        return (TransferHandler) this.transferHandler.getValue();
    }

    public final void finishTransfer(String str, TransferStatus transferStatus) {
        PendingTransfer pendingTransfer;
        // A null key, or one no longer in the map, does nothing, so a repeated finish for the same
        // transfer neither resends its status nor releases the lock again.
        if (str != null && (pendingTransfer = (PendingTransfer) this.pendingTransfers.get(str)) != null) {
            sendTransfer(pendingTransfer, transferStatus, 0L, 0L);
            this.pendingTransfers.remove(pendingTransfer.getKey());
            ((PartialWakeLock) this.sessionManager.getValue()).release();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only by start
        // intents.
        super.onBind(intent);
        return null;
    }

    @Override
    public final void onDestroy() {
        Log.d("ReceiverService", "onDestroy");
        this.started = false;
        // Failures while cancelling are swallowed so that cleanup still reaches the manager stop,
        // the map clear and the lock release.
        if (!this.pendingTransfers.isEmpty()) {
            try {
                for (PendingTransfer pendingTransfer : (ArrayList<PendingTransfer>) this.pendingTransfers.values()) {
                    pendingTransfer.cancel();
                }
            } catch (Exception unused) {
            }
        }
        if (this.hardwareReady) {
            try {
                ((AirDropManager) this.airDropManager.getValue()).stop();
            } catch (Exception e) {
                Log.w("ReceiverService", "Error destroying AirDrop manager", e);
            }
        }
        this.pendingTransfers.clear();
        ((PartialWakeLock) this.sessionManager.getValue()).release();
        getTransferHandler().shutdown();
        // The tile reads whether the receiver runs from ReceiverState, which must not stay marked
        // started once the service is gone.
        ReceiverState.markStopped(this);
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        String action;
        super.onStartCommand(intent, i, i2);
        Log.d("ReceiverService", "onStartCommand: " + intent);
        // A start while not running is refused when canStartService says no; 2 is
        // START_NOT_STICKY, so the system does not recreate the service.
        if (!this.started && !ServerServiceBase.canStartService(this)) {
            Log.w("ReceiverService", "Ignoring background foreground-service start");
            stopSelf(i2);
            return 2;
        }
        if (!this.started) {
            getTransferHandler().start(this);
        }
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        // Each of the three transfer actions looks up the PendingTransfer by the path of the
        // intent's data URI. A missing URI, path or entry makes the intent a no-op that still
        // returns 3.
        if ("dev.seltadex.apps.anexplorer.free.share.TRANSFER_ACCEPT".equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String path = data.getPath();
                if (path != null) {
                    PendingTransfer pendingTransfer = (PendingTransfer) this.pendingTransfers.get(path);
                    if (pendingTransfer != null) {
                        // Accepting keeps the entry in the map and only reports ACCEPTED; the wake
                        // lock stays held until a later finish.
                        pendingTransfer.accept();
                        getTransferHandler().markAccepted(pendingTransfer);
                        sendTransfer(pendingTransfer, TransferStatus.ACCEPTED, 0L, 0L);
                    }
                }
            }
        } else if ("dev.seltadex.apps.anexplorer.free.share.TRANSFER_REJECT".equals(action)) {
            Uri data2 = intent.getData();
            if (data2 != null) {
                String path2 = data2.getPath();
                if (path2 != null) {
                    PendingTransfer pendingTransfer2 = (PendingTransfer) this.pendingTransfers.get(path2);
                    if (pendingTransfer2 != null) {
                        pendingTransfer2.reject();
                        getTransferHandler().removeTransfer(path2);
                        // Passing the transfer's own key makes finishTransfer report DECLINED,
                        // remove the entry and release the wake lock once.
                        finishTransfer(pendingTransfer2.getKey(), TransferStatus.DECLINED);
                    }
                }
            }
        } else if ("dev.seltadex.apps.anexplorer.free.share.TRANSFER_CANCEL".equals(action)) {
            Uri data3 = intent.getData();
            if (data3 != null) {
                String path3 = data3.getPath();
                if (path3 != null) {
                    PendingTransfer pendingTransfer3 = (PendingTransfer) this.pendingTransfers.get(path3);
                    if (pendingTransfer3 != null) {
                        pendingTransfer3.cancel();
                        getTransferHandler().removeTransfer(path3);
                        // Same sequence as reject, except the transfer is cancelled and the
                        // reported status is CANCELLED.
                        finishTransfer(pendingTransfer3.getKey(), TransferStatus.CANCELLED);
                    }
                }
            }
        } else {
            // Any other action, including a null intent, stops the service and returns
            // START_NOT_STICKY.
            if (!"dev.seltadex.apps.anexplorer.free.action.START_LISTENING".equals(action)) {
                stopSelf();
                return 2;
            }
            startListening();
        }
        // 3 is START_REDELIVER_INTENT, so if the process is killed, the system restarts the
        // service with the last intent.
        return 3;
    }
}
