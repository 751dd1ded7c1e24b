package unnamed;

import java.util.Enumeration;

public final class EnumerationAdapter implements Enumeration {
   // 0 enumerates the holder's property keys; any other value wraps an enumeration.
   public final byte kind;
   public final Object source;
   // The holder's key enumeration for kind 0, made once so that it advances.
   private final Enumeration keys;

   public EnumerationAdapter(Object source, byte kind) {
      this.kind = kind;
      this.source = source;
      this.keys = kind == 0 ? ((PropertiesHolder)source).properties.keys() : null;
   }

   @Override
   public boolean hasMoreElements() {
      byte kind = this.kind;
      if (kind != 0) {
         return ((Enumeration)this.source).hasMoreElements();
      } else {
         return this.keys.hasMoreElements();
      }
   }

   @Override
   public Object nextElement() {
      byte kind = this.kind;
      if (kind != 0) {
         return NullableConverter.convertNullable(((Enumeration)this.source).nextElement());
      } else {
         return (String)this.keys.nextElement();
      }
   }
}
