/*
 * Runs one of two deferred jobs, chosen by the kind byte that each constructor sets. Kind 0
 * delivers a string message to the handler registered for a namespace in a MessageBus. Kind 1
 * sends a batch of entries to a bound remote service over Binder. Both constructors store their
 * arguments in the shared primary, secondary and tertiary slots, and run casts them back according
 * to kind, so the type in each slot depends on which constructor built the object. Failures are
 * logged and never thrown to the thread that executes the runnable.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class DispatchRunnable implements Runnable {

    /**
     * Picks the branch in run: 0 means namespace delivery, and any other value takes the
     * remote-call path. The constructors only ever assign 0 or 1.
     */
    public final byte kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DispatchRunnable(ChannelSource channelSource, MessageBus messageBus, String namespace, String message) {
        this.kind = 0;
        this.primary = messageBus;
        this.secondary = namespace;
        this.tertiary = message;
    }

    public DispatchRunnable(ServiceOwner serviceOwner, List entries, ads_mobile_sdk.f01 resultCallback) {
        this.kind = 1;
        this.primary = serviceOwner;
        this.secondary = entries;
        this.tertiary = resultCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessageBus messageBus = (MessageBus) this.primary;
                String namespace = (String) this.secondary;
                String message = (String) this.tertiary;
                NamespaceHandler handler;
                // The registry's monitor is held only for the lookup, and deliver runs after it is
                // released, so a slow handler does not hold the lock that other threads need for
                // the registry.
                synchronized (messageBus.registry) {
                    handler = (NamespaceHandler) messageBus.registry.get(namespace);
                }
                if (handler != null) {
                    handler.deliver(message);
                    return;
                } else {
                    Object[] objArr = {namespace};
                    // A namespace with no registered handler is not an error: the message is
                    // dropped and only logged.
                    MessageBus.logger.log("Discarded message for unknown namespace '%s'", objArr);
                    return;
                }
            default:
                ServiceOwner serviceOwner = (ServiceOwner) this.primary;
                List entries = (List) this.secondary;
                ads_mobile_sdk.f01 resultCallback = (ads_mobile_sdk.f01) this.tertiary;
                try {
                    // When no service is bound the cast yields null, and the whole call is skipped
                    // without logging.
                    ParcelAccessor parcelAccessor = (ParcelAccessor) (IInterface) serviceOwner.binding.service;
                    if (parcelAccessor != null) {
                        String packageName = serviceOwner.context.getPackageName();
                        ArrayList arrayList = new ArrayList();
                        // Entries are converted in list order, and each item's text is formatted
                        // from the entry's id, params and extras.
                        for (EntryItem entryItem : (List<EntryItem>) entries) {
                            arrayList.add(new ParcelItem(entryItem.id, TextFormatter.format(entryItem.id, entryItem.params, entryItem.extras).toString(), entryItem.options));
                        }
                        // The stub carries the owner and the result callback and is written into
                        // the request as a strong binder, giving the remote process an object it
                        // can call back on.
                        BinderStub stub = new BinderStub(serviceOwner, resultCallback);
                        BaseProxy remoteStub = (RemoteStub) parcelAccessor;
                        // The parcel holds the package name, then the typed list, then the binder,
                        // and the receiving side must read them in that same order.
                        Parcel obtainAndWriteInterfaceToken = remoteStub.obtainParcel();
                        obtainAndWriteInterfaceToken.writeString(packageName);
                        obtainAndWriteInterfaceToken.writeTypedList(arrayList);
                        int i = TransportFlags.FLAG;
                        obtainAndWriteInterfaceToken.writeStrongBinder(stub);
                        remoteStub.transact(obtainAndWriteInterfaceToken, 1);
                    }
                    return;
                } catch (DeadObjectException e) {
                    Log.e("HsdpClientImpl", "hsdpService is dead", e);
                    return;
                } catch (RemoteException e2) {
                    Log.e("HsdpClientImpl", "Failed to call hsdpService.prewarm", e2);
                    return;
                }
        }
    }
}
