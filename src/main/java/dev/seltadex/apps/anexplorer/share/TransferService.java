/*
 * Runs a foreground service that sends shared files to a peer and tracks each send as a session
 * keyed by the peer's id. A TRANSFER_START intent supplies the peer and a URI list, which become
 * TransferItems handed to a SendTransferTask launched on the AirDrop sender's scope, and a
 * SendSession is registered for it. updateSessionProgress and endSession then keep one
 * notification per peer under tag peer id and id 99. The first session posts the persistent
 * foreground notification, each session holds the wake lock once, and removing the last session
 * calls shutdown, which releases everything. A TRANSFER_CANCEL intent carrying the peer id as its
 * URI path ends one session.
 */
package dev.seltadex.apps.anexplorer.share;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import unnamed.TransferNotifier;
import unnamed.SessionRegistry;
import unnamed.HostConfig;
import unnamed.TransferItem;
import unnamed.AirDropSender;
import unnamed.BaseNotifier;
import unnamed.ExceptionLogKt;
import unnamed.ServiceMonitor;
import unnamed.AirDropController;
import unnamed.AppUtils;
import unnamed.SharedUri;
import unnamed.NotificationActions;
import unnamed.TransferLazyInit;
import unnamed.ServiceReceiver;
import unnamed.TransferDirection;
import unnamed.SendTransferTask;
import unnamed.SendSession;
import unnamed.BaseService;
import unnamed.TransferStatus;
import unnamed.TransferStatusText;
import unnamed.RomUtils;
import unnamed.PendingIntentFactory;
import unnamed.AirDropManager;
import unnamed.RootInfo;
import unnamed.PartialWakeLock;
import unnamed.NotificationAction;
import unnamed.CancellableSession;
import unnamed.Peer;
import unnamed.ResourceUtils2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class TransferService extends BaseService {

    /**
     * Live send sessions keyed by peer id. Whether it is empty decides two things: whether a start
     * must first post the foreground notification, and whether endSession tears the whole service
     * down.
     */
    public final SessionRegistry sessions = new SessionRegistry((byte) 1);
    /**
     * Set once a TRANSFER_START passes the permission, peer and item checks. shutdown stops
     * AirDrop transfers only when it is true, and checkHardware acts only when it is true. Nothing
     * in this class resets it.
     */
    public boolean started;

    /**
     * Lazily built helpers, each created with its own tag byte. The second is used as a
     * PartialWakeLock, acquired per registered session and released by every endSession and by
     * shutdown. The third is an AirDropController whose own lazy manager does the sending.
     */
    public final HostConfig notificationHelper = new HostConfig(new TransferLazyInit(this, (byte) 1));
    public final HostConfig webServerController = new HostConfig(new TransferLazyInit(this, (byte) 2));

    public final HostConfig airDropManager = new HostConfig(new TransferLazyInit(this, (byte) 0));
    /**
     * Both are registered on every TRANSFER_START and unregistered only in shutdown.
     */
    public final ServiceReceiver startHelper = new ServiceReceiver(this, (byte) 4);
    public final ServiceMonitor stopHelper = new ServiceMonitor(this, (byte) 2);

    /**
     * Stops AirDrop transfers if a send was started, unregisters both helpers, removes all
     * notifications and the foreground state, releases the wake lock, then cancels and clears
     * every session and stops the service. It is reached from onDestroy and from endSession when
     * the last session goes, so it can run more than once.
     */
    public final void shutdown(){
        if (this.started) ((AirDropManager) ((AirDropController) airDropManager.getValue()).manager.getValue()).stopTransfers();
        startHelper.unregister(getApplicationContext());
        stopHelper.unregister(getApplicationContext());

        getNotificationHelper().cancelAll();
        stopForeground(STOP_FOREGROUND_REMOVE);

        ((PartialWakeLock) webServerController.getValue()).release();

        SessionRegistry sessionMap = this.sessions;
        for (Object entry : sessionMap.values()) {
            CancellableSession session = (SendSession) entry;
            // Each cancel is caught on its own, so one failing session neither stops the others
            // from being cancelled nor keeps the map from being cleared.
            try {
                session.cancel();
            } catch (Exception exception) {
                Log.w("TransferService", "Error cancelling session", exception);
            }
        }

        sessionMap.clear();
        stopSelf();
    }

    /**
     * A null list gives an empty result. Entries that are not SharedUri, or whose uri is null, are
     * skipped. A null entry throws NullPointerException at getClass(); onStartCommand catches that
     * and treats it as an empty list.
     */
    public final ArrayList buildTransferItems(ArrayList list){
        ArrayList items = new ArrayList();
        if (list == null){
            list = new ArrayList();
        }
        int counter = 0;
        for (Object url : list) {
            url.getClass();
            Parcelable parcelable = (Parcelable) url;
            if (parcelable instanceof SharedUri) {
                SharedUri data = (SharedUri) parcelable;
                Uri uri = data.uri;
                if (uri != null){
                    Context context = getApplicationContext();
                    items.add(new TransferItem((Context) Objects.requireNonNull(context), uri, data.name));
                }
            }
            // counter is tested before it is incremented, so a GC is requested after the 20th,
            // 40th, ... entry, when counter is 19, 39, and so on.
            if(counter % 20 == 19){
                System.gc();
            }
            counter++;
        }
        return items;
    }

    public final TransferNotifier getNotificationHelper() {
        return (TransferNotifier) notificationHelper.getValue();
    }

    /**
     * transferResult 0 ends the session as FAILED; any other value, for example 1 or -1, ends it
     * as MEMORYFULL.
     */
    public final void failSession(Peer peer, int transferResult) {
        TransferStatus result = (transferResult == 0) ?
                TransferStatus.FAILED : TransferStatus.MEMORYFULL;
        String peerId = peer.id;
        endSession(peerId, result);
    }
    /**
     * Does nothing when no session exists for peerId or the session's peer is null. The title is
     * the plural send title built from the item count and peer name. The subtitle is the status
     * text, except for PROGRESS, where it shows progress against max.
     */
    public final synchronized void updateSessionProgress(String peerId, TransferStatus updateResult, int index,
            long progress, long max) {
        SendSession session = (SendSession) sessions.get(peerId);
        if (session != null) {
            Peer peer = session.peer;
            if (peer != null) {
                BaseNotifier notificationHelper = getNotificationHelper();

                List items = session.items;
                int count = (items != null) ? items.size() : 0;
                String title = ResourceUtils2.getQuantityString((Context) getNotificationHelper().context,
                        R.plurals.transfer_send_progress_title, count, Integer.valueOf(count), peer.name);

                int statusRes = TransferStatusText.getStatusRes(updateResult);
                String subtitle = notificationHelper.getString(statusRes);

                if (updateResult == TransferStatus.PROGRESS) {
                    Context notifierContext = (Context) getNotificationHelper().context;
                    subtitle = notifierContext.getString(R.string.status_progress,
                            Formatter.formatFileSize(notifierContext, progress), Formatter.formatFileSize(notifierContext, max));
                }

                String cancel = getNotificationHelper().getString(R.string.cancel);

                Context context = (Context) getNotificationHelper().context;
                String sessionId = peer.id;
                sessionId.getClass();

                // The session id travels as the URI path, which the TRANSFER_CANCEL branch of
                // onStartCommand reads back with getPath(). Intent equality includes data, so in
                // the getService branch each peer keeps its own PendingIntent even though the
                // request code is always 0.
                Intent cancelIntent = new Intent(
                        "dev.seltadex.apps.anexplorer.free.share.TRANSFER_CANCEL", null,
                        context, TransferService.class);
                cancelIntent.setData(new Uri.Builder().path(sessionId).build());
                PendingIntent cancelPendingIntent;
                if (RomUtils.isAtLeastO()) {
                    cancelPendingIntent = (PendingIntentFactory.forService(context, cancelIntent));
                } else {
                    cancelPendingIntent = (PendingIntent.getService(context, 0,  cancelIntent,
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                }
                cancelPendingIntent.getClass();

                NotificationAction action = new NotificationAction(cancel, cancelPendingIntent);
                // Tag peerId with id 99 is the same pair endSession cancels and reposts under, so
                // each peer has exactly one notification slot.
                BaseNotifier.notifyProgress(notificationHelper, peerId, title, subtitle, index, 99, action, 8);
                getNotificationHelper().reportStatus(peer, updateResult, progress, max, TransferDirection.Send);
            }
        }
    }
    /**
     * Swaps the progress notification for a status notification, reports the final state, releases
     * one wake-lock hold and removes the session; if no sessions remain, it calls shutdown.
     * Unknown ids and sessions without a peer are ignored. Synchronized with updateSessionProgress,
     * which the send reports from its own thread: a progress update that was under way when a
     * cancel ended the session could otherwise repost the progress bar over the final status.
     */
    public final synchronized void endSession(String sessionId, TransferStatus finalResult) {
        SessionRegistry sessionCollection = sessions;
        SendSession session = (SendSession) sessionCollection.get(sessionId);
        if (session != null) {
            Peer peer = session.peer;
            if (peer != null) {
                BaseNotifier notificationHelper = getNotificationHelper();
                List items = session.items;

                Context context = (Context) notificationHelper.context;
                NotificationManagerCompat notificationManager =
                        (NotificationManagerCompat) notificationHelper.managerCompat;
                // The progress notification is cancelled first so that the status notification
                // below is posted fresh under the same tag and id.
                notificationManager.cancel( sessionId, 99);

                int statusRes = TransferStatusText.getStatusRes(finalResult);
                int count = (items != null) ? items.size() : 0;

                String title = ResourceUtils2.getQuantityString((Context) getNotificationHelper().context,
                        R.plurals.transfer_send_progress_title, count, Integer.valueOf(count), peer.name);

                String summary = notificationHelper.getString(statusRes);

                NotificationCompat.Builder builder = BaseNotifier.createBuilder(notificationHelper, "status");
                builder.setContentTitle(title);
                builder.setContentText(summary);
                builder.setOngoing(false);
                builder.setOnlyAlertOnce(true);

                RomUtils.postNotification(context, notificationManager, builder, sessionId, 99, title);

                getNotificationHelper().reportStatus(peer, finalResult, 0, 0, TransferDirection.Send);
                ((PartialWakeLock) webServerController.getValue()).release();

                // Removal comes after the notification work, which still needs the session's peer
                // and items; the emptiness check then decides whether the service is torn down.
                sessionCollection.remove(sessionId);

                if (sessionCollection.map.isEmpty()) {
                    shutdown();
                }
            }
        }
    }


    /**
     * Acts only after a send has started. It stops the service when the AirDrop manager's
     * prepare() returns anything but 0 or storage permission is missing, and returns quietly when
     * both checks pass.
     */
    public final void checkHardware(){
        if (started){
            boolean hardwareReady = (((AirDropManager) ((AirDropController) airDropManager.getValue()).manager.getValue()).prepare() == 0);
            if (hardwareReady) {
                Context context = getApplicationContext();
                context.getClass();
                boolean allReady =
                        AppUtils.isGranted(context);
                if (allReady) {
                    return;
                }
            }
            Log.w("TransferService", "Hardware not ready, quit");
            stopSelf();
        }
    }

    /**
     * Binding is not offered, so null is returned; getClass() rejects a null intent with
     * NullPointerException.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        intent.getClass();
        super.onBind(intent);
        return null;
    }

    @Override
    public final void onDestroy() {
        Log.d("TransferService", "onDestroy");
        shutdown();
        super.onDestroy();
    }

    /**
     * Handles TRANSFER_START and TRANSFER_CANCEL and returns START_REDELIVER_INTENT. Any other
     * action, including a null intent, stops the service and returns START_NOT_STICKY.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Peer peer;
        ArrayList urlList;
        List items;
        super.onStartCommand(intent, flags, startId);
        Log.d("TransferService", "onStartCommand: " + intent);
        SessionRegistry sessionMap = sessions;
        // With no sessions the service is not yet in the foreground. If a foreground start is not
        // allowed now, only this start id is stopped and no notification is posted.
        if (sessionMap.map.isEmpty() && !AppUtils.canStartForeground(this)) {
            Log.w("TransferService", "Ignoring background foreground-service start");
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // Only the first session builds and posts the foreground notification; later starts reuse
        // it.
        boolean newSessions = sessionMap.map.isEmpty();
        if (newSessions) {
            TransferNotifier notifier = getNotificationHelper();
            notifier.getClass();
            Context context = (Context) notifier.context;
            String title = notifier.getString(R.string.root_transfer);
            String describeText = notifier.getString(R.string.send_active_desc);
            String stopText = notifier.getString(R.string.stop_web_server);


            RootInfo rootItem = DocumentsApplication.getRepository(context).getTransferRoot();
            rootItem.getClass();
            PendingIntent pendingIntent = notifier.createContentIntent(rootItem);
            NotificationCompat.Builder builder = BaseNotifier.createBuilder(notifier, "service");
            builder.setContentTitle(title);
            builder.setContentText(describeText);
            builder.setContentIntent(pendingIntent);
            builder.setLocalOnly(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(true);
            builder.setDefaults(-1);
            builder.setVisibility(1);
            builder.setPriority(2);
            builder.setShowWhen(false);

            Bundle extras = new Bundle();
            extras.putParcelable("root", rootItem);
            // The stop action is a broadcast limited by setPackage to this app and carries the
            // transfer root as an extra.
            Intent localIntent =
                    new Intent("dev.seltadex.apps.anexplorer.free.action.TRANSFER_STOP");
            localIntent.setPackage("dev.seltadex.apps.anexplorer.free");
            localIntent.putExtras(extras);
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 0,
                    localIntent, PendingIntent.FLAG_MUTABLE);

            NotificationAction action = new NotificationAction(R.drawable.ic_action_stop, stopPendingIntent, stopText);
            NotificationActions.attach(builder, action);
            builder.addAction(action.build());
            RomUtils.applyChannel(context, builder, notifier.channel);
            if (RomUtils.isAtLeastS()) {
                builder.setForegroundServiceBehavior(1);
            }
            Notification notification = builder.build();
            AppUtils.startForegroundCompat(this, notifier.notificationId, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        }


        SendSession session = null;
        String action;
        // A null intent leaves action null, which falls through to the final else and stops the
        // service.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if ("dev.seltadex.apps.anexplorer.free.action.TRANSFER_START"
                .equals(action)) {
            Context context = getApplicationContext();
            context.getClass();

            startHelper.register(getApplicationContext());
            stopHelper.register(getApplicationContext());

            // Without storage permission nothing is sent and the service stops; the helpers
            // registered just above stay registered until shutdown.
            boolean hardwareReady = AppUtils.isGranted(context);
            if (!hardwareReady) {
                stopSelf();
            }
            else {
                try {
                    Serializable serializable;
                    // From API 34 the peer is read through the oo helper. Older versions use the
                    // untyped getter and drop any value that is not a Peer. Any exception is
                    // logged and treated as no peer, which stops the service.
                    if (Build.VERSION.SDK_INT >= 34) {
                        serializable = intent.getSerializableExtra("EXTRA_PEER", Peer.class);
                    } else {
                        serializable = intent.getSerializableExtra("EXTRA_PEER");
                        if (!Peer.class.isInstance(serializable)) {
                            serializable = null;
                        }
                    }
                    peer = (Peer) serializable;
                } catch (Exception exception) {
                    ExceptionLogKt.logException(exception, false);
                    peer = null;
                }
                if (peer == null) {
                    stopSelf();
                }
                else {
                    try {
                        if (Build.VERSION.SDK_INT >= 34) {
                            urlList = intent.getParcelableArrayListExtra("EXTRA_URLS", Parcelable.class);
                        } else {
                            urlList = intent.getParcelableArrayListExtra("EXTRA_URLS");
                        }
                        // Any failure while reading or converting the URLs is logged and becomes
                        // an empty list, which stops the service just below.
                        items = new ArrayList(buildTransferItems(urlList));
                    } catch (Exception exception) {
                        ExceptionLogKt.logException(exception, false);
                        items = Collections.emptyList();
                    }

                    if (items.isEmpty()) {
                        stopSelf();
                    }
                    else {
                        String peerId = peer.id;

                        AirDropController controller = (AirDropController) this.airDropManager.getValue();
                        if (peer instanceof Peer) {
                            AirDropManager manager = (AirDropManager) controller.manager.getValue();
                            if (!items.isEmpty()) {
                                Log.d("AirDropManager", "Asking " + peer.id + " to receive " + items.size() + " files");
                                AirDropSender sender = manager.sender;
                                // The task receives the holder, which is filled with the launched
                                // job right after launch returns.
                                Ref.ObjectRef jobRef = new Ref.ObjectRef();
                                // The session is registered before the send is launched. It is
                                // keyed by peer id, shown with the CONFIRM notification at zero
                                // progress, and takes one wake-lock hold that endSession later
                                // releases.
                                session = new SendSession(sender);
                                session.peer = peer;
                                session.items = items;
                                String sessionId = peer.id;
                                sessionId.getClass();
                                sessionMap.map.put(sessionId, session);
                                updateSessionProgress(peerId, TransferStatus.CONFIRM,
                                        0, 0, 0);
                                ((PartialWakeLock) webServerController.getValue()).acquire();
                                jobRef.element = BuildersKt.launch(sender.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        new SendTransferTask(this, peer, sender, items, jobRef, null, (byte) 0));
                            }
                        }
                        // A session exists only if the send was launched.
                        if (session == null) {
                            stopSelf();
                        }
                        started = true;
                    }
                }
            }
        } else if (
                "dev.seltadex.apps.anexplorer.free.share.TRANSFER_CANCEL"
                        .equals(action))
        {
            // The path is the session id set by the cancel PendingIntent in updateSessionProgress.
            // endSession runs even when no session was found, and in that case does nothing.
            Uri data = intent.getData();
            if (data != null) {
                String path = data.getPath();
                if (path != null) {
                    CancellableSession transferSession = (SendSession) sessions.get(path);
                    if (transferSession != null) {
                        transferSession.cancel();
                    }
                    endSession(path, TransferStatus.CANCELLED);
                }
            }
        }
        else {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_REDELIVER_INTENT;
    }
}
