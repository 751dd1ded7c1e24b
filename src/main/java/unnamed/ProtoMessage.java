/*
 * A lite protobuf message whose default instance is registered in the static initializer. Method i
 * answers requests by number: 1 returns the byte 1, 3 returns the schema info, 4 a new message, 5
 * a builder and 6 the default instance.
 */
package unnamed;

public final class ProtoMessage extends GeneratedMessageLite {
    private static final ProtoMessage DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private int zzb;
    private int zzd;
    private int zze;
    private int zzg;
    private long zzi;
    private ProtoList zzf;
    private ProtoMap zzh;

    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class, defaultInstance);
    }

    public ProtoMessage() {
        // New messages start with the shared empty list and map, so these fields are never null on
        // a fresh instance.
        this.zzf = ProtoLists.EMPTY_LIST;
        this.zzh = ProtoMaps.EMPTY_MAP;
    }

    @Override
    public final Object i(int methodId, GeneratedMessageLite generatedMessageLite) {
        // The switch is on methodId - 1, so methodId 4 lands on case 3 and returns a new message.
        switch (methodId - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new ProtoRawInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoFieldInfo.primaryVerifier, "", ProtoFieldType.primaryVerifier, "", ProtoFieldType.secondaryVerifier, "", ProtoFieldInfo.secondaryVerifier, "", ProtoMessageType.class, ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // methodId 2 and any other unlisted value throw NullPointerException.
                throw null;
        }
    }
}
