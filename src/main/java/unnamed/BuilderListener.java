/*
 * Holds an h51 and passes itself to a new IndexedAction that it does not keep.
 */
package unnamed;

public final class BuilderListener implements Listener {
   public final h51 requestBuilder;

   public BuilderListener(h51 requestBuilder) {
      this.requestBuilder = requestBuilder;
      new IndexedAction(this, (byte)29);
   }
}
