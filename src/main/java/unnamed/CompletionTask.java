/*
 * When run, marks a CompletionOwner finished on success, using the active holder or, failing that,
 * the default holder. It then sets progress to 1 on success or to 0 on failure.
 */
package unnamed;

public final class CompletionTask implements Task {
   public final boolean success;
   public final CompletionOwner owner;

   public CompletionTask(CompletionOwner owner, boolean success) {
      this.owner = owner;
      this.success = success;
   }

   @Override
   public final void run() {
      CompletionOwner target = this.owner;
      if (this.success) {
         Holder holder = target.activeHolder;
         if (holder == null) {
            holder = target.defaultHolder;
         }

         holder.setFinished(true);
         target.finished = true;
      }

      target.setProgress((double)(this.success ? 1 : 0));
   }
}
