/*
 * Immutable value bundling an optional integer code, a payload, a priority and optional product
 * data, with value-based equality.
 */
package unnamed;

public final class EncodedEvent {
   public final Integer code;
   public final Object payload;
   public final EventPriority priority;
   public final ProductData productData;

   public EncodedEvent(Integer code, Object payload, EventPriority priority, ProductData productData) {
      this.code = code;
      this.payload = payload;
      this.priority = priority;
      this.productData = productData;
   }

   /**
    * Code and productData may be null and are compared null-safely. Payload and priority are
    * compared with equals directly, so they are expected to be non-null.
    */
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof EncodedEvent) {
            EncodedEvent event = (EncodedEvent)other;
            Integer otherCode = event.code;
            Integer ownCode = this.code;
            if ((ownCode == null ? otherCode == null : ownCode.equals(otherCode)) && this.payload.equals(event.payload) && this.priority.equals(event.priority)) {
               ProductData otherData = event.productData;
               ProductData ownData = this.productData;
               if (ownData == null ? otherData == null : ownData.equals(otherData)) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * Hashes the same four fields that equals compares, folding each in with the multiplier 1000003
    * and using 0 for a null code or productData, so equal events hash equally.
    */
   public final int hashCode() {
      Integer code = this.code;
      int hash = (((code == null ? 0 : code.hashCode()) ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode();
      hash *= 1000003;
      ProductData data = this.productData;
      return (hash ^ (data == null ? 0 : data.hashCode())) * 1000003;
   }

   public final String toString() {
      // Always prints eventContext=null, because no such field exists here.
      return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + ", productData=" + this.productData + ", eventContext=" + null + "}";
   }
}
