/*
 * Continuation for FileStore.write. invokeSuspend stores the resumed value in result, sets the
 * sign bit of label by OR-ing in Integer.MIN_VALUE, and calls owner.write again with a null first
 * argument and this continuation.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

public final class WriteContinuation extends SuspendContinuation2 {
    public final FileStore owner;
    public Object result;
    public int label;
    public FileOutputStream firstStream;
    public FileOutputStream secondStream;

    public WriteContinuation(FileStore owner, SuspendContinuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) throws IOException {
        this.result = $result;
        label |= Integer.MIN_VALUE;
        return owner.write(null, this);
    }
}
