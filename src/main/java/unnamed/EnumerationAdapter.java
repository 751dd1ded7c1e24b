package unnamed;

import java.util.Enumeration;

public final class EnumerationAdapter implements Enumeration {
   // 0 enumerates the holder's property keys; any other value wraps an enumeration.
   public final byte kind;
   public final Object source;

   public EnumerationAdapter(Object source, byte kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public boolean hasMoreElements() {
      byte kind = this.kind;
      if (kind != 0) {
         return ((Enumeration)this.source).hasMoreElements();
      } else {
         return ((PropertiesHolder)this.source).properties.keys().hasMoreElements();
      }
   }

   @Override
   public Object nextElement() {
      byte kind = this.kind;
      if (kind != 0) {
         return NullableConverter.convertNullable(((Enumeration)this.source).nextElement());
      } else {
         return (String)((PropertiesHolder)this.source).properties.keys().nextElement();
      }
   }
}
