/*
 * Builder over a ProtoMessage: clone copies via cloneBuilder, and getDefaultInstanceForType
 * returns the inherited default instance.
 */
package unnamed;

public final class MessageEntryBuilder extends ProtoBuilder implements ProtoMessageView {
   public final Object clone() {
      return this.cloneBuilder();
   }

   public final ProtoMessage getDefaultInstanceForType() {
      return this.defaultInstance;
   }

   public MessageEntryBuilder(ProtoMessage message) {
      super(message);
   }
}
