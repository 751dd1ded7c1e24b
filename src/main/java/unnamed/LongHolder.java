/*
 * Serializable, mutable holder for one long, whose toString prints just that number.
 */
package unnamed;

import java.io.Serializable;

public final class LongHolder implements Serializable {
   public long value;

   public LongHolder() {
   }

   public final String toString() {
      return String.valueOf(this.value);
   }
}
