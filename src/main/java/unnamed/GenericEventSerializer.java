/*
 * Encodes and decodes GenericEvent through a descriptor with a single string field, "a". Encoding
 * writes value.a at index 0. Decoding reads element indices until the end marker.
 */
package unnamed;

public final class GenericEventSerializer implements eb3 {

    private static final co7 descriptor;
    public static final GenericEventSerializer INSTANCE = new GenericEventSerializer();
    static {
        ge6 pluginGeneratedSerialDescriptor = new ge6("dev.example.mega.dto.GenericEvent", GenericEventSerializer.INSTANCE, 1);
        pluginGeneratedSerialDescriptor.k("a", false);
        pluginGeneratedSerialDescriptor.l(new k82((byte) 6));
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void a(ra8 encoder, Object obj) {
        GenericEvent value = (GenericEvent) obj;
        co7 serialDesc = descriptor;
        ra8 composite = encoder.a(serialDesc);
        composite.t(serialDesc, 0, value.a);
        composite.u(serialDesc);
    }

    @Override
    public final Object b(qt1 decoder) {
        co7 serialDesc = descriptor;
        i91 composite = decoder.t(serialDesc);
        String value = null;
        // Bit 0 records that field 0 was read, and the mask is passed to GenericEvent together
        // with the value. If the field never appears, value stays null and the mask is 0.
        int seenMask = 0;
        boolean reading = true;
        while (reading) {
            int index = composite.e(serialDesc);
            // -1 ends decoding. Any index other than 0 is unknown to this one-field descriptor and
            // raises qz8.
            if (index == -1) {
                reading = false;
            } else if (index != 0) {
                throw new qz8(index);
            } else {
                value = composite.k(serialDesc, 0);
                seenMask |= 1;
            }
        }
        composite.n(serialDesc);
        return new GenericEvent(seenMask, value);
    }

    @Override
    public final aa4[] c() {
        // Returns one element serializer, bb8.a, for the single field.
        return new aa4[]{bb8.a};
    }

    @Override
    public final co7 d() {
        return descriptor;
    }
}
