/*
 * Converts UploadNode values to and from a structured form with four elements, described by one
 * shared descriptor. Indices 0 to 3 hold handle, type, attributes and key. serialize writes the
 * elements in index order inside a composite and ends it. deserialize accepts them in any order
 * and passes a bitmask of the elements it saw to the UploadNode constructor. getChildren lists the
 * element serializers in the same index order, so all three must stay aligned with the descriptor.
 */
package unnamed;

public final class UploadNodeSerializer implements ChildNodesHolder {
    public static final UploadNodeSerializer INSTANCE;
    private static final co7 descriptor;

    static {
        UploadNodeSerializer uploadNodeSerializer = new UploadNodeSerializer();
        INSTANCE = uploadNodeSerializer;
        ge6 pluginGeneratedSerialDescriptor = new ge6("example.app.mega.dto.UploadCompleteMsg.UploadNode", uploadNodeSerializer, 4);
        pluginGeneratedSerialDescriptor.k("h", false);
        pluginGeneratedSerialDescriptor.k("t", false);
        pluginGeneratedSerialDescriptor.k("a", false);
        pluginGeneratedSerialDescriptor.k("k", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void serialize(ra8 encoder, Object obj) {
        UploadNode uploadNode = (UploadNode) obj;
        // getClass() throws NullPointerException for a null node before the encoder is touched.
        uploadNode.getClass();
        co7 serialDescriptor = descriptor;
        ra8 composite = encoder.a(serialDescriptor);
        composite.t(serialDescriptor, 0, uploadNode.handle);
        composite.k(1, uploadNode.type, serialDescriptor);
        composite.t(serialDescriptor, 2, uploadNode.attributes);
        composite.t(serialDescriptor, 3, uploadNode.key);
        composite.u(serialDescriptor);
    }

    @Override
    public final aa4[] getChildren() {
        bb8 stringSerializer = bb8.a;
        // Index 1 uses a different serializer from the other three because type is the only int
        // element; the rest are strings.
        return new aa4[]{stringSerializer, e14.a, stringSerializer, stringSerializer};
    }

    @Override
    public final co7 getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(qt1 decoder) {
        co7 serialDescriptor = descriptor;
        i91 composite = decoder.t(serialDescriptor);
        String handle = null;
        String key = null;
        String attributes = null;
        // The bits are 1 for handle, 2 for type, 4 for attributes and 8 for key; input with only
        // handle and key gives 9.
        int seenMask = 0;
        int type = 0;
        boolean reading = true;
        // Reads elements until the decoder reports the end (-1); seenMask records which were present.
        while (reading) {
            int index = composite.e(serialDescriptor);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index == 3) {
                                key = composite.k(serialDescriptor, 3);
                                seenMask |= 8;
                            } else {
                                // An index outside 0 to 3 aborts decoding with qz8 carrying that
                                // index.
                                throw new qz8(index);
                            }
                        } else {
                            attributes = composite.k(serialDescriptor, 2);
                            seenMask |= 4;
                        }
                    } else {
                        type = composite.r(serialDescriptor, 1);
                        seenMask |= 2;
                    }
                } else {
                    handle = composite.k(serialDescriptor, 0);
                    seenMask |= 1;
                }
            } else {
                reading = false;
            }
        }
        // An element that never arrives leaves its variable null (or 0 for type), and only its
        // cleared bit in seenMask tells the constructor it was absent.
        composite.n(serialDescriptor);
        return new UploadNode(seenMask, type, handle, attributes, key);
    }
}
