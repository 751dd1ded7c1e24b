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
        return DocumentsUtils.hasNetworkConnection(context)
                && StoragePermissions.hasLocalNetworkAccess(context)
                && StoragePermissions.hasNotificationAccess(context)
                && StoragePermissions.isGranted(context);
    }
}
