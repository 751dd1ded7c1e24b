/*
 * Links a waiting thread into a list of waiters. The no-argument constructor records the calling
 * thread through the shared atomic helper, while SENTINEL holds no thread.
 */
package unnamed;

public final class WaitNode {
    public static final WaitNode SENTINEL = new WaitNode(0);
    public volatile Thread thread;
    public volatile WaitNode next;

    public WaitNode() {
        Thread thread = Thread.currentThread();
        FutureBase.atomicHelper.putThread(this, thread);
    }

    // Creates a node without a thread.
    public WaitNode(int unused) {}
}
