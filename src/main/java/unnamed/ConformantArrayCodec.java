/*
 * Decodes and encodes either an array of eu9 elements or one nested wn9 codec, and arrayType,
 * fixed at construction, decides which. q reads a header from the decoder passed in. When a
 * nonzero header value says data follows, q reads the payload through the f1 held in that
 * decoder's f field. r writes conformance and then elements through the encoder, followed by the
 * payload through the encoder's f. Decoding reuses whatever elements already holds and creates
 * only the missing parts, so one instance can be decoded into more than once.
 */
package unnamed;

public final class ConformantArrayCodec extends wn9 {

    public int conformance;
    /**
     * Holds an eu9[] when arrayType is 0 and a wn9 otherwise; q and r cast it to match.
     */
    public Object elements;
    public final byte arrayType;

    public ConformantArrayCodec(byte arrayType) {
        super();
        this.arrayType = arrayType;
    }

    @Override
    public final void q(f1 decoder) throws xs1 {
        int wantLength;
        switch (this.arrayType) {
            case 0:
                // Conformant array of eu9 elements
                decoder.b(4);
                // The first c() result is kept as conformance, and the second only decides whether
                // element data follows.
                this.conformance = decoder.c();
                wantLength = decoder.c();
                // A zero second value leaves elements untouched, including any array kept from an
                // earlier decode.
                if (wantLength != 0) {
                    f1 textBlockDecoder = (f1) decoder.f;
                    int rcLen = textBlockDecoder.c();
                    // rPos is taken before a(rcLen * 4) is called, so g below receives the
                    // position from before that call; three elements lead to a(12).
                    int rPos = textBlockDecoder.c;
                    textBlockDecoder.a(rcLen * 4);

                    if ((eu9[]) this.elements == null) {
                        // The bound is checked only when a new array is allocated; a reused array
                        // is indexed up to rcLen as it stands.
                        if (rcLen < 0 || rcLen > 65535) {
                            throw new xs1("invalid array conformance");
                        }
                        this.elements = new eu9[rcLen];
                    }
                    f1 strtext = textBlockDecoder.g(rPos);
                    for (int i = 0; i < rcLen; i++) {
                        eu9[] array = (eu9[]) this.elements;
                        // Existing entries are decoded into in place; only null slots get a fresh
                        // eu9 of type 0.
                        if (array[i] == null) {
                            array[i] = new eu9((byte) 0);
                        }
                        array[i].q(strtext);
                    }
                }
                return;
            default:
                // Pointer to a nested array codec
                decoder.b(4);
                this.conformance = decoder.c();
                // This value is read and discarded; in this branch r writes conformance a second
                // time.
                decoder.c();
                wantLength = decoder.c();
                if (wantLength != 0) {
                    wn9 nested = (wn9) this.elements;
                    if (nested == null) {
                        // A nested codec created here is of type 0, which never creates codecs of
                        // its own, so nesting built by q is one level deep.
                        nested = new ConformantArrayCodec((byte) 0);
                        this.elements = nested;
                    }
                    nested.q((f1) decoder.f);
                }
                return;
        }
    }

    @Override
    public final void r(f1 encoder) {
        switch (this.arrayType) {
            case 0:
                encoder.b(4);
                encoder.h(this.conformance);
                // Nothing follows the header when elements is null.
                encoder.i((eu9[]) this.elements);

                if ((eu9[]) this.elements != null) {
                    f1 textBlockEncoder = (f1) encoder.f;
                    // The loop runs to conformance, not to the array length, so elements must hold
                    // at least conformance non-null entries before r is called.
                    int count = this.conformance;
                    textBlockEncoder.h(count);
                    int offset = textBlockEncoder.c;
                    textBlockEncoder.a(count * 4);

                    f1 futureTextCoder = textBlockEncoder.g(offset);
                    for (int i = 0; i < count; i++) {
                        ((eu9[]) this.elements)[i].r(futureTextCoder);
                    }
                }
                return;
            default:
                encoder.b(4);
                encoder.h(this.conformance);
                encoder.h(this.conformance);
                encoder.i((wn9) this.elements);

                wn9 nested = (wn9) this.elements;
                if (nested != null) {
                    nested.r((f1) encoder.f);
                }
                return;
        }
    }

}
