/*
 * Encodes and decodes z19 through a descriptor with one element named "p". Encoding writes z19.a
 * as element 0. Decoding loops over element indices until -1, keeping the last value read for
 * element 0.
 */
package unnamed;

public final class UploadRespSerializer implements eb3 {
    public static final UploadRespSerializer INSTANCE = new UploadRespSerializer();
    private static final co7 descriptor;

    static {
        ge6 pluginGeneratedSerialDescriptor = new ge6("dev.carlsen.mega.dto.UploadResp", INSTANCE, 1);
        pluginGeneratedSerialDescriptor.k("p", false);
        pluginGeneratedSerialDescriptor.l(new k82((byte) 11));
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final aa4[] c() {
        // There is a single child serializer, bb8.a, matching the one element.
        return new aa4[]{bb8.a};
    }

    @Override
    public final co7 d() {
        return descriptor;
    }

    @Override
    public final void a(ra8 encoder, Object value) {
        z19 response = (z19) value;
        co7 serialDescriptor = descriptor;
        ra8 output = encoder.a(serialDescriptor);
        output.t(serialDescriptor, 0, response.a);
        output.u(serialDescriptor);
    }

    @Override
    public final Object b(qt1 decoder) {
        co7 serialDescriptor = descriptor;
        i91 input = decoder.t(serialDescriptor);
        boolean reading = true;
        int seen = 0;
        String str = null;
        while (reading) {
            int index = input.e(serialDescriptor);
            if (index == -1) {
                reading = false;
            } else if (index != 0) {
                // Any index other than 0 or -1 is rejected with qz8.
                throw new qz8(index);
            } else {
                str = input.k(serialDescriptor, 0);
                // Bit 0 of seen records that "p" was read. z19 receives this mask along with the
                // value.
                seen |= 1;
            }
        }
        input.n(serialDescriptor);
        return new z19(seen, str);
    }
}
