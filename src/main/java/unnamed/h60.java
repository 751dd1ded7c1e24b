/*
 * Value object holding three long readings, with field-wise equals, a matching hashCode and a
 * StartupTime{...} text form.
 */
package unnamed;

public final class h60 {
   public final long epochMillis;
   public final long elapsedRealtime;
   public final long uptimeMillis;

   public h60(long epochMillis, long elapsedRealtime, long uptimeMillis) {
      this.epochMillis = epochMillis;
      this.elapsedRealtime = elapsedRealtime;
      this.uptimeMillis = uptimeMillis;
   }

   /**
    * Equal only to another h60 whose three longs all match.
    */
   public final boolean equals(Object other) {
      boolean same = true;
      if (other == this) {
         return true;
      } else if (other instanceof h60) {
         h60 time = (h60)other;
         if (this.epochMillis != time.epochMillis || this.elapsedRealtime != time.elapsedRealtime || this.uptimeMillis != time.uptimeMillis) {
            same = false;
         }

         return same;
      } else {
         return false;
      }
   }

   /**
    * Folds each long into an int by XORing its high and low 32 bits. It then combines epoch and
    * elapsed with the 1000003 multiplier and XORs in uptime last, without multiplying, so equal
    * objects hash equally.
    */
   public final int hashCode() {
      long epoch = this.epochMillis;
      long elapsed = this.elapsedRealtime;
      long uptime = this.uptimeMillis;
      return (int)(uptime >>> 32 ^ uptime) ^ (((int)(epoch ^ epoch >>> 32) ^ 1000003) * 1000003 ^ (int)(elapsed ^ elapsed >>> 32)) * 1000003;
   }

   public final String toString() {
      long epoch = this.epochMillis;
      long elapsed = this.elapsedRealtime;
      long uptime = this.uptimeMillis;
      StringBuilder builder = new StringBuilder("StartupTime{epochMillis=");
      builder.append(epoch);
      builder.append(", elapsedRealtime=");
      builder.append(elapsed);
      builder.append(", uptimeMillis=");
      return BuilderText.appendAndBuild(builder, uptime, "}");
   }
}
