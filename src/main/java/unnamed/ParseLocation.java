/*
 * Holds a mutable int position. Integer.MIN_VALUE marks it as invalid, which isValid tests, and
 * toString appends the value.
 */
package unnamed;

public final class ParseLocation {
   public int location;

   public ParseLocation(int location) {
      this.location = location;
   }

   public final boolean isValid() {
      return this.location != Integer.MIN_VALUE;
   }

   @Override
   public final String toString() {
      return super.toString() + "{ location = " + this.location + " }";
   }
}
