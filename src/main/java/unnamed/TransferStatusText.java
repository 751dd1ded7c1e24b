/*
 * Maps each TransferStatus to the string resource id that describes it, through one static lookup
 * in a class that cannot be instantiated.
 */
package unnamed;

import dev.seltadex.apps.anexplorer.free.R;

/**
 * The text shown for each transfer status.
 */
public final class TransferStatusText {
    private TransferStatusText() {
    }

    /**
     * A null status throws NullPointerException at the switch instead of reaching default.
     */
    public static int getStatusRes(TransferStatus status) {
        switch (status) {
            case CONFIRM:
                return R.string.status_waiting;
            case ACCEPTED:
                return R.string.status_accepted;
            case DECLINED:
                return R.string.status_declined;
            case PROGRESS:
                return R.string.status_sending;
            case SUCCESS:
                return R.string.status_completed;
            case CANCELLED:
                return R.string.status_cancelled;
            case MEMORYFULL:
                return R.string.status_memory_full;
            // FAILED shares the default branch's failed text.
            case FAILED:
            default:
                return R.string.status_failed;
        }
    }
}
