package unnamed;

import java.util.List;

/**
 * One send to one peer: the peer, the items and the sender that runs it. Cancelling asks the
 * sender to stop the job it runs for this peer.
 */
public final class SendSession implements CancellableSession {
    public final AirDropSender sender;
    public Peer peer;
    public List items;

    public SendSession(AirDropSender sender) {
        this.sender = sender;
    }

    @Override
    public void cancel() {
        if (peer != null) {
            sender.cancel(peer.id);
        }
    }
}
