/*
 * Executor that hands each Runnable to the TaskDispatcher when DocumentsUtils.isDispatchNeeded
 * says so, and otherwise runs it immediately on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class h52 implements Executor {
   public final TaskDispatcher context;

   public h52(TaskDispatcher context) {
      this.context = context;
   }

   public final void execute(Runnable runnable) {
      TaskDispatcher dispatcher = this.context;
      EmptyContext empty = EmptyContext.INSTANCE;
      // Both the check and the dispatch pass EmptyContext.INSTANCE as the context.
      if (DocumentsUtils.isDispatchNeeded(dispatcher, empty)) {
         DocumentsUtils.dispatchSafely(dispatcher, empty, runnable);
      } else {
         runnable.run();
      }

   }

   public final String toString() {
      return this.context.toString();
   }
}
