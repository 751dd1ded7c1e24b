/*
 * Kind 7: a storage mount or unmount (or USB attach or detach) that MountReceiver saw. It asks
 * ReceiverIntentService to record the volume's new state and refresh the storage roots.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;

import androidx.core.util.Consumer;

public final class MountEvent implements Consumer<Context> {
    public final Object first;
    public final Object second;
    public final byte kind;

    public MountEvent(Object first, Object second, byte kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void accept(Context context) {
        Uri data = (Uri) first;
        String action = (String) second;
        // A mount or an attach connects storage; an unmount or a detach disconnects it.
        boolean connected = Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action);
        Intent intent = new Intent("dev.seltadex.apps.anexplorer.free.service.action.ACTION_MOUNT_RECEIVER");
        intent.setClassName(context, "dev.seltadex.apps.anexplorer.service.ReceiverIntentService");
        intent.putExtra("dev.seltadex.apps.anexplorer.free.service.extra.MOUNT_CONNECTED", connected);
        intent.putExtra("dev.seltadex.apps.anexplorer.free.service.extra.MOUNT_STORAGE_ID",
                data != null ? data.getPath() : null);
        context.startService(intent);
    }
}
