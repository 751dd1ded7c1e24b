/*
 * A message type with three int fields whose default instance is registered with
 * GeneratedMessageBase when the class loads. dispatchMessageOp answers the base class's numbered
 * requests.
 */
package unnamed;

public final class SettingsProtoMessage extends GeneratedMessageBase {
   private static final SettingsProtoMessage DEFAULT_INSTANCE = new SettingsProtoMessage();
   private int maxSize;
   private int retryCount;
   private int timeoutMs;

   static {
      GeneratedMessageBase.registerDefaultInstance(SettingsProtoMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dispatchMessageOp(int op) {
      // op is shifted down by one, so op 1 gives byte 1, op 3 the schema info, op 4 a new message,
      // op 5 a wrapper around the default instance, and op 6 the default instance.
      switch (op - 1) {
         case 0:
            return (byte)1;
         case 2:
            Object[] objArray = new Object[]{"", "", ProtoFieldType.SCALAR, "", NumberConverters.VERIFIER};
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objArray);
         case 3:
            return new SettingsProtoMessage();
         case 4:
            return new ProtoLazyWrapper(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         default:
            throw null;
      }
   }
}
