/*
 * Message type that is registered with n6a under its DEFAULT_INSTANCE when the class loads. q
 * dispatches on arg - 1 and returns the byte 1, an f8a built over DEFAULT_INSTANCE, a new
 * instance, a koa over DEFAULT_INSTANCE, DEFAULT_INSTANCE itself, or the shared parser.
 */
package unnamed;

public final class ProtobufMessage extends n6a {
    private static volatile b8a PARSER;
    private static final ProtobufMessage DEFAULT_INSTANCE = new ProtobufMessage();
    private int bitField0;
    private long timestamp;
    private String name = "";

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already assigned when
        // this registration runs.
        n6a.m(ProtobufMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object q(int arg) {
        switch (arg - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objArray1 = {"", "", ""};
                return new f8a(DEFAULT_INSTANCE, "", objArray1);
            }
            case 3: {
                return new ProtobufMessage();
            }
            case 4: {
                return new koa(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking: the volatile read avoids taking the lock once PARSER is
                // set, and the second read inside the lock keeps concurrent first callers from
                // creating two parsers.
                b8a parser = PARSER;
                if (parser == null) {
                    b8a created;
                    synchronized (ProtobufMessage.class) {
                        created = PARSER;
                        if (created == null) {
                            created = new l6a(DEFAULT_INSTANCE);
                            PARSER = created;
                        }
                    }
                    return created;
                }
                return parser;
            }
            // arg 2 and any value outside 1 to 7 end here, where throw null raises a
            // NullPointerException.
            default: {
                throw null;
            }
        }
    }
}
