/*
 * Turns media mount and unmount broadcasts and USB attach and detach broadcasts into a MountEvent
 * holding the intent's data URI and action, and passes it to ReceiverDispatcher. The four actions
 * are handed to the MountEventReceiver base through the constructor.
 */
package dev.seltadex.apps.anexplorer.receiver;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.Uri;

import unnamed.MountEvent;
import unnamed.MountEventReceiver;
import unnamed.ReceiverDispatcher;
import unnamed.StringUtils;

public final class MountReceiver extends MountEventReceiver {

    public MountReceiver() {
        super(
                Intent.ACTION_MEDIA_MOUNTED,
                Intent.ACTION_MEDIA_UNMOUNTED,
                UsbManager.ACTION_USB_DEVICE_ATTACHED,
                UsbManager.ACTION_USB_DEVICE_DETACHED
        );
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An intent with no action produces no event.
        if(intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            if (data != null) {
                String uriString = data.toString();
                // A URI containing "emulated" is dropped so emulated storage never produces an
                // event; a null data URI skips this check and is still dispatched.
                if (uriString != null && StringUtils.contains(uriString, "emulated", false)) {
                    return;
                }
            }

            ReceiverDispatcher.dispatch(context, new MountEvent(data, action, (byte) 7));
        }
    }
}
