/*
 * Kind 14: runs when the storage roots were read again after a mount or unmount; reads every
 * known authority's roots once more, so a volume that was still settling shows up.
 */
package unnamed;

public final class CompletionCallback implements Runnable {
    public final byte kind;

    public CompletionCallback(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        StorageRoot.reload();
    }
}
