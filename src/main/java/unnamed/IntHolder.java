/*
 * Serializable, mutable holder for one int, whose toString prints just that number.
 */
package unnamed;

import java.io.Serializable;

public final class IntHolder implements Serializable {
   public int value;

   public IntHolder() {
   }

   public final String toString() {
      return String.valueOf(this.value);
   }

   public IntHolder(int i) {
      this.value = i;
   }
}
