package unnamed;

/**
 * An incoming transfer asked for by a sender: who asks, how much, and the user's answer. The
 * receiving server waits in awaitAnswer until accept, reject or cancel is called; cancel also
 * stops an upload that is already running.
 */
public final class PendingTransfer {
    public static final int WAITING = 0;
    public static final int ACCEPTED = 1;
    public static final int REJECTED = 2;
    public static final int CANCELLED = 3;

    private final String key;
    private final String senderName;
    private final String senderId;
    private final String senderModel;
    public final int fileCount;
    public final long totalSize;
    private int state = WAITING;

    public PendingTransfer(String key, String senderName, String senderId, String senderModel, int fileCount, long totalSize) {
        this.key = key;
        this.senderName = senderName;
        this.senderId = senderId;
        this.senderModel = senderModel;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
    }

    public String getKey() {
        return key;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderModel() {
        return senderModel;
    }

    public synchronized void accept() {
        if (state == WAITING) state = ACCEPTED;
        notifyAll();
    }

    public synchronized void reject() {
        if (state == WAITING) state = REJECTED;
        notifyAll();
    }

    public synchronized void cancel() {
        state = CANCELLED;
        notifyAll();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Waits up to timeoutMillis for an answer; a transfer still waiting then counts as rejected.
     */
    public synchronized int awaitAnswer(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (state == WAITING) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                state = REJECTED;
                break;
            }
            wait(left);
        }
        return state;
    }
}
