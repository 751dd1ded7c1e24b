package unnamed;

import dev.seltadex.apps.anexplorer.share.TransferService;

import kotlin.jvm.functions.Function0;

/**
 * Builds the sending service's parts on first use: 0 the AirDrop controller, 1 its notifications
 * (TransferNotifier), 2 its wake lock.
 */
public final class TransferLazyInit implements Function0 {
    public final TransferService service;
    public final byte kind;

    public TransferLazyInit(TransferService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return new AirDropController(service);
            case 1:
                return new TransferNotifier(service);
            default:
                return new PartialWakeLock(service, "TransferService");
        }
    }
}
