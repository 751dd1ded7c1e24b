/*
 * Runs file operations as a service driven by intent actions. A start request records the
 * operation, shows a progress notification in the foreground, publishes a PENDING state to
 * OperationStateRegistry and launches an OperationJob coroutine. The coroutine's handle is kept in
 * jobs under the operation id, and the same id keys operations. A cancel request finds that id in
 * both maps, cancels the job, publishes a CANCELLED state and swaps the progress notification for
 * a status one. The service stops itself once no jobs remain, and onDestroy cancels whatever is
 * still running.
 */
package dev.seltadex.apps.anexplorer.operations;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import dev.seltadex.apps.anexplorer.free.R;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import unnamed.BaseService;
import unnamed.FileNameUtils;
import unnamed.HostConfig;
import unnamed.IntentUtils;
import unnamed.OperationContext;
import unnamed.OperationJob;
import unnamed.OperationStateRegistry;
import unnamed.OperationState;
import unnamed.OperationStatus;
import unnamed.ResourceUtils;
import unnamed.RomUtils;
import unnamed.SuspendJob;

@SuppressWarnings("unused")
public final class OperationService extends BaseService {

    public static final int NO_FLAGS = 0;

    /**
     * Running coroutine handles keyed by operation id; cancel requests and cancelAll look jobs up
     * here.
     */
    public final ConcurrentHashMap<String, Job> jobs;
    /**
     * The operations being processed, keyed by the same id as jobs, kept so a cancelled
     * operation's title and id can still be used for its notification.
     */
    public final ConcurrentHashMap<String, SuspendJob> operations;
    public final Mutex lock;
    /**
     * Gives the OperationContext whose pendingOperation, context and notification manager are read
     * for every notification.
     */
    public final HostConfig notifications;

    public OperationService() {
        jobs = new ConcurrentHashMap<>();
        operations = new ConcurrentHashMap<>();
        lock = MutexKt.Mutex(false);
        notifications = new HostConfig(
                () -> new OperationContext(this)
        );
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No client can bind, because the service returns null here and is driven only by started
        // intents.
        super.onBind(intent);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent gives a null action, which no branch matches, so the service stops and is
        // not restarted.
        String action = intent != null ? intent.getAction() : null;
        if ("dev.seltadex.apps.anexplorer.free.ACTION_START_OPERATION".equals(action)) {
            SuspendJob operation = (SuspendJob) IntentUtils.getSerializableExtra(intent, "extra_operation", SuspendJob.class);
            if (operation != null) {
                String operationId = operation.id;
                ((OperationContext) notifications.getValue()).pendingOperation = operation;
                operations.put(operationId, operation);
                OperationContext operationContext = (OperationContext) notifications.getValue();
                PendingIntent launch = operationContext.createLaunchIntent(null);

                SuspendJob op = operationContext.pendingOperation;
                Context context = (Context) operationContext.context;
                // Falls back to the generic file_operations title when no pending operation is
                // present.
                String title = op != null ? FileNameUtils.resolveTitle(context, op.title) : ResourceUtils.getString(context, R.string.file_operations);
                String message = ResourceUtils.getString(context, R.string.status_processing);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "default_channel").setCategory("progress");
                notification.setContentTitle(title);
                notification.setContentText(message);
                notification.setContentIntent(launch);
                notification.setWhen(System.currentTimeMillis());
                notification.setOngoing(true);
                notification.setPriority(-1);
                notification.setVisibility(1);
                notification.setBadgeIconType(2);
                notification.setShowWhen(false);

                notification.setProgress(0, 0, true);
                notification.setOnlyAlertOnce(true);

                RomUtils.applyNotificationOptions(context, notification, operationContext.getAccentColor());
                if (RomUtils.isCustomRom()) {
                    notification.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                }
                SuspendJob it = operationContext.pendingOperation;
                if (it != null) {
                    String id = it.id;
                    // The notification id is the hash of the operation id, or 0 when the id is
                    // null; cancelAll and updateNotification derive the same number from the same
                    // id.
                    int notificationId = id != null ? id.hashCode() : 0;
                    operationContext.getAccentColor();
                    // Foreground start happens only when a pending operation exists and uses the
                    // data-sync service type.
                    ServiceCompat.startForeground(this, notificationId, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                }

                String operationId2 = operation.id;
                int totalItems = operation.items.size();
                // Starts the published progress at 0 of items.size(); for an empty item list that
                // is 0 of 0.
                OperationState defaultStatus = new OperationState(operationId2, OperationStatus.PENDING, 0, totalItems, null, null);
                // The state is published before the job is launched, so observers see PENDING
                // before any progress updates.
                OperationStateRegistry.update(operationId2, defaultStatus);

                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
                CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
                // Launches the OperationJob on the IO dispatcher inside a scope tied to this
                // service and stores its handle, so a later cancel request can reach it.
                jobs.put(operationId, BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new OperationJob(this, operation)));
            }
            // Every recognised action returns START_REDELIVER_INTENT, so if the process is killed,
            // the last intent is delivered again.
            return Service.START_REDELIVER_INTENT;
        } else if ("dev.seltadex.apps.anexplorer.free.ACTION_CANCEL_ALL".equals(action)) {
            cancelAll();
            return Service.START_REDELIVER_INTENT;
        } else if ("dev.seltadex.apps.anexplorer.free.ACTION_CANCEL_OPERATION".equals(action)) {
            String operationId = intent.getStringExtra("extra_operation_id");
            if (operationId != null) {
                Job job = jobs.get(operationId);
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                // Both maps are cleared for this id even when no job was found, and a CANCELLED
                // state is still published for an unknown id.
                jobs.remove(operationId);
                SuspendJob operation = operations.remove(operationId);
                OperationState cancelledState = new OperationState(operationId, OperationStatus.CANCELLED, 0, 0, null, null);
                OperationStateRegistry.update(operationId, cancelledState);
                if (operation != null) {
                    updateNotification(operation, cancelledState);
                }
                // The service leaves the foreground, removing its notification, and stops only
                // when this was the last running job.
                if (jobs.isEmpty()) {
                    stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    stopSelf();
                }
            }
            return Service.START_REDELIVER_INTENT;
        } else {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        cancelAll();
        super.onDestroy();
    }

    public final void cancelAll() {
        // ConcurrentHashMap iteration is weakly consistent, so jobs may change during this loop
        // without an exception. Entries that are only in operations get no CANCELLED state here
        // and are just cleared below.
        for (String opId : jobs.keySet()) {
            Job job = jobs.get(opId);
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            SuspendJob operation = operations.get(opId);
            OperationStateRegistry.update(opId, new OperationState(Objects.requireNonNull(opId), OperationStatus.CANCELLED, 0, 0, null, null));
            if (operation != null) {
                OperationContext operationContext = (OperationContext) notifications.getValue();
                String operationId = operation.id;
                // Recomputes the id hash used when the untagged progress notification was posted, so
                // that notification is the one cancelled.
                int notificationId = operationId.hashCode();
                ((NotificationManagerCompat) operationContext.notificationManager).cancel(notificationId);
            }
        }
        jobs.clear();
        operations.clear();
        stopSelf();
    }

    public final void updateNotification(SuspendJob operation, OperationState state) {
        OperationContext operationContext = (OperationContext) notifications.getValue();
        String operationId = operation.id;
        int notificationId = operationId.hashCode();
        NotificationManagerCompat manager = (NotificationManagerCompat) operationContext.notificationManager;
        // Removes this operation's untagged progress notification before a status one is posted.
        manager.cancel(notificationId);

        PendingIntent launch = operationContext.createLaunchIntent(null);
        Context context = (Context) operationContext.context;

        String title = FileNameUtils.resolveTitle(context, operation.title);

        OperationStatus status = state.status;
        // Status ordinals: 2 completed, 3 failed, 4 cancelled
        int ordinal = status.ordinal();
        String message;
        if (ordinal == 2) {
            message = ResourceUtils.getString(context, R.string.status_complete);
        } else if (ordinal == 3) {
            String error = state.message != null ? state.message : "";
            message = ResourceUtils.formatString(context, R.string.operation_failed, error, " ");
        } else if (ordinal == 4) {
            message = ResourceUtils.getString(context, R.string.status_cancel);
        } else {
            // Statuses other than completed, failed and cancelled get an empty message.
            message = "";
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "file_channel").setCategory("status");
        notification.setContentTitle(title);
        notification.setContentText(message);
        notification.setContentIntent(launch);
        notification.setAutoCancel(true);
        notification.setBadgeIconType(0);
        if (status == OperationStatus.SUCCESS) {
            // A successful result dismisses itself after 10000 ms, that is 10 seconds; failed and
            // cancelled results stay.
            notification.setTimeoutAfter(10000);
        }

        RomUtils.applyNotificationOptions(context, notification, operationContext.getAccentColor());

        // All status notifications share the tag "1001" and id 1001, so each new result replaces
        // the previous one instead of stacking up.
        String tag = String.valueOf(1001);
        operationContext.getAccentColor();
        RomUtils.postNotification(context, manager, notification, tag, 1001, title);
    }
}
