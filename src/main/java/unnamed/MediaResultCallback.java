/*
 * Result callback whose type byte decides how results reach the RemoteResultReceiver in holder.
 * Type 0 sends one MediaEntry converted to a MediaItem under "media_item"; type 1 sends a list
 * under "search_results"; any other type forwards a Bundle unchanged. Successful sends use result
 * code 0. A null list, or a failure on type 2, sends -1 with no Bundle, while other types leave
 * failure to ResultCallback. The receiver is read at delivery time, a null receiver drops the
 * result, and RemoteException from send is swallowed.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;

import java.util.List;

public final class MediaResultCallback extends ResultCallback {
    public final byte type;
    public final ReceiverHolder holder;

    public MediaResultCallback(Object tag, ReceiverHolder holder, byte type) {
        super(tag);
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onFailure() {
        switch (this.type) {
            case 2:
                RemoteResultReceiver receiver = this.holder.receiver;
                if (receiver != null) {
                    try {
                        receiver.send(-1, (Bundle) null);
                    } catch (RemoteException e) {
                    }
                }
                break;
            default:
                super.onFailure();
        }
    }

    @Override
    public final void onResult(Object result) {
        byte type = this.type;
        ReceiverHolder holder = this.holder;
        RemoteResultReceiver receiver;
        RemoteException failure;
        switch (type) {
            case 0:
                MediaEntry item = (MediaEntry) result;
                Bundle bundle0 = new Bundle();
                bundle0.putParcelable("media_item", ParcelConverter.convert(item, MediaBrowserCompat.MediaItem.CREATOR));
                receiver = holder.receiver;
                if (receiver != null) {
                    try {
                        receiver.send(0, bundle0);
                    } catch (RemoteException e) {
                    }
                }
                return;
            case 1:
                List items = (List) result;
                // A null list is reported as failure (-1), not as an empty result array.
                if (items == null) {
                    receiver = holder.receiver;
                    if (receiver == null) {
                        return;
                    }
                    try {
                        receiver.send(-1, (Bundle) null);
                    } catch (RemoteException e) {
                        failure = e;
                        break;
                    }
                } else {
                    Bundle bundle1 = new Bundle();
                    // The converted list is copied into a MediaItem array because
                    // putParcelableArray stores arrays, not lists.
                    bundle1.putParcelableArray("search_results",
                            (Parcelable[]) ParcelConverter.convertList(
                                    items, MediaBrowserCompat.MediaItem.CREATOR)
                                    .toArray(new MediaBrowserCompat.MediaItem[0]));
                    receiver = holder.receiver;
                    if (receiver != null) {
                        try {
                            receiver.send(0, bundle1);
                        } catch (RemoteException e) {
                            failure = e;
                        }
                    }
                }
                return;
            default:
                // The default case casts result to Bundle, so any other result type throws
                // ClassCastException here.
                Bundle bundle2 = (Bundle) result;
                receiver = holder.receiver;
                if (receiver != null) {
                    try {
                        receiver.send(0, bundle2);
                    } catch (RemoteException e) {
                    }
                }
        }
    }
}
