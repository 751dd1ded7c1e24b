package unnamed;

import android.content.Context;

/**
 * Whether everything nearby share needs is in place: a network, access to the local network,
 * notifications and storage.
 */
public final class ShareReadiness {
    private ShareReadiness() {
    }

    public static boolean isComplete(Context context) {
        return AppUtils.hasNetworkConnection(context)
                && AppUtils.hasLocalNetworkAccess(context)
                && AppUtils.hasNotificationAccess(context)
                && AppUtils.isGranted(context);
    }
}
