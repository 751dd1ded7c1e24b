/*
 * Supplies one part of the ReceiveService each time invoke runs, chosen by kind; any kind other
 * than 0 or 1 gives a TransferHandler. The kind-1 receiver feeds the service. An incoming ask is
 * stored in pendingTransfers under its key, the wake lock is acquired and a CONFIRM update is sent
 * with the total size. Progress becomes PROGRESS updates, and a finish hands the key and status to
 * finishTransfer.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.share.ReceiveService;

import kotlin.jvm.functions.Function0;

/**
 * Builds the receiving service's parts on first use: 0 its wake lock, 1 the AirDrop manager whose
 * server reports to the service, 2 its notifications (TransferHandler).
 */
public final class ServiceComponentFactory implements Function0 {
    public final ReceiveService service;
    public final byte kind;

    public ServiceComponentFactory(ReceiveService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        final ReceiveService service = this.service;
        switch (kind) {
            case 0:
                return new PartialWakeLock(service, "ReceiveService");
            case 1:
                return new AirDropManager(service, new AirDropManager.Receiver() {
                    @Override
                    public void onAsk(PendingTransfer transfer) {
                        // Stored first, so its key already maps to the transfer when the CONFIRM
                        // update is sent.
                        service.pendingTransfers.put(transfer.getKey(), transfer);
                        ((PartialWakeLock) service.sessionManager.getValue()).acquire();
                        service.sendTransfer(transfer, TransferStatus.CONFIRM, 0L, transfer.totalSize);
                    }

                    @Override
                    public void onProgress(PendingTransfer transfer, long received, long total) {
                        service.sendTransfer(transfer, TransferStatus.PROGRESS, received, total);
                    }

                    @Override
                    public void onFinished(PendingTransfer transfer, TransferStatus status) {
                        service.finishTransfer(transfer.getKey(), status);
                    }
                });
            default:
                return new TransferHandler(service);
        }
    }
}
