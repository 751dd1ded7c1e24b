/*
 * Defines a lite message type with two int fields and a nested message, and registers one shared
 * default instance with LiteMessage when the class loads. handleOperation answers numbered
 * requests by returning a constant byte, a builder, field layout info, a fresh instance or that
 * default.
 */
package unnamed;

public final class PinMessage extends LiteMessage {
    private static final PinMessage DEFAULT_INSTANCE = new PinMessage();
    private int nested_;
    private int pin_;
    private NestedMessage someNestedMessage_;

    static {
        LiteMessage.registerDefault(PinMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object handleOperation(int i, LiteMessage other) {
        // Operation numbers are shifted down by one before dispatch; for example, i = 5 becomes
        // case 4 and returns a builder, while any unlisted number reaches throw null and raises a
        // NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 2:
                return new ProtoRawInfo(
                        DEFAULT_INSTANCE, "", new Object[] {"", "", ProtoFieldInfo.VALUE_VERIFIER, ""});
            case 3:
                return new PinMessage();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
