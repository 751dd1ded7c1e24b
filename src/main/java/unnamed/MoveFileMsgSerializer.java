/*
 * Serializes MoveFileMsg as a structure of four string elements in a fixed order: sourcePath,
 * targetPath, sourceName, targetName. serialize writes the elements by index 0 to 3. deserialize
 * reads them in whatever order the decoder reports and records which ones arrived in a bitmask
 * that goes to the MoveFileMsg constructor.
 */
package unnamed;

public final class MoveFileMsgSerializer implements ChildNodesHolder {
    private static final SerialDescriptor descriptor;
    public static final MoveFileMsgSerializer INSTANCE;

    static {
        // The singleton is created first because the descriptor built next takes it as an
        // argument.
        MoveFileMsgSerializer serializer = new MoveFileMsgSerializer();
        INSTANCE = serializer;
        PluginGeneratedSerialDescriptor descriptor2 = new PluginGeneratedSerialDescriptor("dev.carlsen.mega.dto.MoveFileMsg", serializer, 4);
        // Each element is added as required (false means not optional), and their order defines
        // indexes 0 to 3.
        descriptor2.addElement("", false);
        descriptor2.addElement("", false);
        descriptor2.addElement("", false);
        descriptor2.addElement("", false);
        descriptor = descriptor2;
    }

    @Override
    public KSerializer[] getChildren() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer};
    }

    @Override
    public void serialize(StructureEncoder encoder, Object obj) {
        MoveFileMsg moveFileMsg = (MoveFileMsg) obj;
        moveFileMsg.getClass();
        SerialDescriptor descriptor2 = descriptor;
        StructureEncoder output = encoder.beginStructure(descriptor2);
        output.encodeStringElement(descriptor2, 0, moveFileMsg.sourcePath);
        output.encodeStringElement(descriptor2, 1, moveFileMsg.targetPath);
        output.encodeStringElement(descriptor2, 2, moveFileMsg.sourceName);
        output.encodeStringElement(descriptor2, 3, moveFileMsg.targetName);
        output.endStructure(descriptor2);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder input = decoder.beginStructure(descriptor2);
        String path = null;
        String targetPath = null;
        String sourceName = null;
        String tgtName = null;
        boolean continueDecoding = true;
        int position = 0;
        // Loops until decodeElementIndex returns -1, the end marker, so the elements may arrive in
        // any order.
        while (continueDecoding) {
            int status = input.decodeElementIndex(descriptor2);
            if (status == -1) {
                continueDecoding = false;
            } else if (status == 0) {
                path = input.decodeStringElement(descriptor2, 0);
                // Each element sets its own bit: index 0 sets 1, index 1 sets 2, index 2 sets 4
                // and index 3 sets 8. Decoding only indexes 0 and 2 gives a mask of 5.
                position |= 1;
            } else if (status == 1) {
                targetPath = input.decodeStringElement(descriptor2, 1);
                position |= 2;
            } else if (status == 2) {
                sourceName = input.decodeStringElement(descriptor2, 2);
                position |= 4;
            } else if (status == 3) {
                tgtName = input.decodeStringElement(descriptor2, 3);
                position |= 8;
            } else {
                // An index outside 0 to 3 aborts decoding with UnknownFieldException.
                throw new UnknownFieldException(status);
            }
        }
        input.endStructure(descriptor2);
        // Elements that were never decoded are passed as null, and the mask shows which ones were
        // present.
        return new MoveFileMsg(position, path, targetPath, sourceName, tgtName);
    }
}
