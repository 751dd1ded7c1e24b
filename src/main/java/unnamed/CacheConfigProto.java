/*
 * Message type whose single shared default instance is built and registered with ProtoMessage when
 * the class loads; dispatch serves numbered requests from that instance.
 */
package unnamed;

public final class CacheConfigProto extends ProtoMessage {
  private static final CacheConfigProto DEFAULT_INSTANCE;
  private int bitField;
  private long timeStamp;
  private long expiryTime;
  private int version;

  static {
    DEFAULT_INSTANCE = new CacheConfigProto();
    ProtoMessage.registerDefaultInstance(CacheConfigProto.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dispatch(int op, ProtoMessage arg) {
    // Code 1 yields the byte 1, 3 raw info over the default, 4 a new empty message, 5 a builder
    // seeded with the default, and 6 the default itself; other codes throw.
    switch (op) {
      case 1:
        return (byte) 1;
      case 3:
        Object[] objects = {"", "", "", ""};
        return new ProtoRawInfo(DEFAULT_INSTANCE, "", objects);
      case 4:
        return new CacheConfigProto();
      case 5:
        return new CacheConfigProtoBuilder(DEFAULT_INSTANCE);
      case 6:
        return DEFAULT_INSTANCE;
      default:
        throw null;
    }
  }
}
