/*
 * A value object pairing a network type with a mobile subtype, giving null-aware equality and a
 * matching hash.
 */
package unnamed;

public final class NetworkConnectionData extends NetworkInfo2 {
   public final NetworkType networkType;
   public final MobileSubtype mobileSubtype;

   public NetworkConnectionData(NetworkType networkType, MobileSubtype mobileSubtype) {
      this.networkType = networkType;
      this.mobileSubtype = mobileSubtype;
   }

   @Override
   public String toString() {
      return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      }

      if (other instanceof NetworkInfo2) {
         NetworkInfo2 info = (NetworkInfo2)other;
         NetworkType networkType = this.networkType;
         // Each field matches when both are null or when equals holds. The mobile subtype is
         // compared only once the types match.
         if (networkType == null ? ((NetworkConnectionData)info).networkType == null : networkType.equals(((NetworkConnectionData)info).networkType)) {
            MobileSubtype mobileSubtype = this.mobileSubtype;
            if (mobileSubtype == null ? ((NetworkConnectionData)info).mobileSubtype == null : mobileSubtype.equals(((NetworkConnectionData)info).mobileSubtype)) {
               return true;
            }
         }
      }

      return false;
   }

   @Override
   public int hashCode() {
      NetworkType networkType = this.networkType;
      // The hash is ((h(type) ^ 1000003) * 1000003) ^ h(subtype), with null hashing to 0. With
      // both fields null the product 1000006000009 wraps in int arithmetic to -721379959.
      int result = ((networkType == null ? 0 : networkType.hashCode()) ^ 1000003) * 1000003;
      MobileSubtype mobileSubtype = this.mobileSubtype;
      return result ^ (mobileSubtype != null ? mobileSubtype.hashCode() : 0);
   }
}
