/*
 * Holds the suspended state of FileLoader.load between resumptions. invokeSuspend stores the
 * resumed value, marks the state and calls load again with this same object.
 */
package unnamed;

import java.io.FileInputStream;

public final class FileReadContinuation extends BaseContinuation {

   public int suspendState;
   public Object resumedValue;
   public Object pendingResult;
   public FileInputStream inputStream;
   public final FileLoader owner;

   public FileReadContinuation(FileLoader owner, BaseContinuation completion) {
      super(completion);
      this.owner = owner;
   }

   public final Object invokeSuspend(Object result) {
      this.resumedValue = result;
      // Sets only the top bit and leaves the other bits of suspendState unchanged.
      this.suspendState |= -2147483648;
      return FileLoader.load(this.owner, this);
   }
}
