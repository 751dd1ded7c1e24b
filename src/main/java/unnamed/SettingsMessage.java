/*
 * Protocol-buffer style message whose dynamicMethod picks an operation by number and returns the
 * shared default instance, a new empty message, a ProtoLazyWrapper around the default, schema info
 * or a byte. The static initializer creates the default instance and registers it for the class.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessageBase {
    private static final SettingsMessage defaultInstance;
    private int bitField;
    private Object value;
    private int status = 0;
    private String name = "";
    private String description = "";

    static {
        SettingsMessage defaultInstance1 = new SettingsMessage();
        defaultInstance = defaultInstance1;
        registerDefaultInstance(SettingsMessage.class, defaultInstance1);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Operation numbers start at 1, and i - 1 maps them to cases 0 to 5; for example, i = 4
        // gives case 3, a new empty message.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return new ProtoSchemaInfo(defaultInstance, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new SettingsMessage();
            case 4:
                return new ProtoLazyWrapper(defaultInstance);
            case 5:
                return defaultInstance;
        }
    }
}
