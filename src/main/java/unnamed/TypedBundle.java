/*
 * Pairs a nonzero int kind with a Bundle. Equality requires the same kind and extras that match by
 * Bundle.equals.
 */
package unnamed;

import android.os.Bundle;

public final class TypedBundle {
   public final int kind;
   public final Bundle extras;

   public TypedBundle(int kind, Bundle extras) {
      if (kind != 0) {
         this.kind = kind;
         this.extras = extras;
      } else {
         // Throwing null raises a NullPointerException, so a kind of zero always fails
         // construction.
         throw null;
      }
   }

   @Override
   public final boolean equals(Object o) {
      if (o instanceof TypedBundle) {
         TypedBundle other = (TypedBundle)o;
         if (this.kind == other.kind && this.extras.equals(other.extras)) {
            return true;
         }
      }

      return false;
   }
}
