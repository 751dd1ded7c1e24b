/*
 * Runs one send as a coroutine body. It registers its own Job in sender.jobs under the peer's id
 * and has the sender upload the items, while a listener forwards acceptance and progress to the
 * TransferService. It then ends the session by outcome: a normal return is SUCCESS and a
 * DeclinedException is DECLINED. Any other exception is CANCELLED when the job was cancelled, and
 * otherwise a logged failure. The job entry is removed in every case.
 */
package unnamed;

import android.util.Log;

import dev.seltadex.apps.anexplorer.share.TransferService;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * The send of one session, run as a coroutine on the sender's scope: asks the peer, uploads the
 * items and ends the session as SUCCESS, DECLINED, CANCELLED or failed. Progress goes to the
 * session's notification.
 */
public final class SendTransferTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TransferService service;
    public final Peer peer;
    public final AirDropSender sender;
    public final List items;
    public final Ref.ObjectRef jobRef;

    public SendTransferTask(TransferService service, Peer peer, AirDropSender sender, List items, Ref.ObjectRef jobRef,
            Continuation continuation, byte kind) {
        this.service = service;
        this.peer = peer;
        this.sender = sender;
        this.items = items;
        this.jobRef = jobRef;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        Job job = kotlinx.coroutines.JobKt.getJob(scope.getCoroutineContext());
        // Keyed by peer.id, the same key SendSession.cancel hands to sender.cancel.
        sender.jobs.put(peer.id, job);
        // Held in an array so the anonymous listener can update it; -1 makes the first progress
        // call always report.
        final int[] lastPercent = {-1};
        try {
            sender.send(peer, items, new AirDropSender.Listener() {
                @Override
                public void onAccepted() {
                    service.updateSessionProgress(peer.id, TransferStatus.ACCEPTED, 0, 0, 0);
                }

                @Override
                public void onProgress(int index, long sent, long total) {
                    // For example, 512 of 2048 bytes gives 25, and a total of 0 reports 0. An
                    // update goes out only when the whole percent changes, not on every chunk.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 0;
                    if (percent != lastPercent[0]) {
                        lastPercent[0] = percent;
                        service.updateSessionProgress(peer.id, TransferStatus.PROGRESS, percent, sent, total);
                    }
                }
            });
            service.endSession(peer.id, TransferStatus.SUCCESS);
        } catch (AirDropSender.DeclinedException e) {
            service.endSession(peer.id, TransferStatus.DECLINED);
        } catch (Exception e) {
            // The job's state separates a cancelled send, which is not logged, from a real
            // failure.
            if (job.isCancelled()) {
                service.endSession(peer.id, TransferStatus.CANCELLED);
            } else {
                Log.e("AirDropClient", "Upload failed", e);
                service.failSession(peer, 0);
            }
        } finally {
            // Runs on every outcome, so only a running send stays registered under the peer's id.
            sender.jobs.remove(peer.id);
        }
        return Unit.INSTANCE;
    }
}
