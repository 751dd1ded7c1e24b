/*
 * Lite-style generated message with a default instance registered when the class loads;
 * dynamicMethod answers the runtime's numbered requests for layout, instances and builders.
 */
package unnamed;

public final class ReportMessage extends ProtoMessage {
  private static final ReportMessage DEFAULT_INSTANCE;
  private int bitField0;
  private long sequenceNumber;
  private long timestampMicros;
  private boolean enabled;
  private boolean hasPending;

  static {
    // Creating and registering the default instance before any call means case 5 and the builder
    // always get the same shared object.
    ReportMessage instance = new ReportMessage();
    DEFAULT_INSTANCE = instance;
    ProtoMessage.registerDefault(ReportMessage.class, instance);
  }

  @Override
  public final Object dynamicMethod(int i, ProtoMessage message) {
    // Cases are offset by one: i = 1 gives the byte 1, i = 3 the layout, 4 a fresh message, 5 a
    // builder, 6 the default; i = 2 and any other value reach throw null, which raises
    // NullPointerException.
    switch (i - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objects = {"", "", "", "", ""};
        return new MessageLayout(DEFAULT_INSTANCE, "", objects);
      case 3:
        return new ReportMessage();
      case 4:
        return new MessageBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        throw null;
    }
  }
}
